/*
 * Shows one join-or-leave message as a small non-modal dialog at the bottom of the screen. show()
 * first dismisses any tip found under the shared tag, then adds a new fragment whose arguments
 * carry the message, the duration and the raise-hand flag. onCreateDialog reads those arguments
 * back to fill the layout, place the window and schedule the tip's own dismissal.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * The short note that someone joined or left the meeting: one at a time, at the bottom of the meeting screen,
 * gone after its duration. While attendees may raise their hands it stands higher, clear of the raise-hand
 * button.
 */
public class UserJoinLeaveTip extends ZMDialogFragment {
    private static final String TAG = "UserJoinLeaveTip";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_DURATION = "duration";
    private static final String ARG_RAISE_HAND_ALLOWED = "raiseHandAllowed";
    private static final int BOTTOM_MARGIN_DP = 16;
    private static final int RAISE_HAND_BOTTOM_MARGIN_DP = 72;

    /** Shows the note, replacing one already shown. */
    public static void show(@NonNull FragmentManager fm, @NonNull String message, long duration, boolean raiseHandAllowed) {
        // Dismissing first keeps the newest message as the only one up under TAG.
        dismiss(fm);
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putLong(ARG_DURATION, duration);
        args.putBoolean(ARG_RAISE_HAND_ALLOWED, raiseHandAllowed);
        UserJoinLeaveTip tip = new UserJoinLeaveTip();
        tip.setArguments(args);
        // The tip is added without a container and committed allowing state loss, so this can be
        // called after the activity saved its state; a tip added then may be lost on restore.
        fm.beginTransaction().add(tip, TAG).commitAllowingStateLoss();
    }

    public static void dismiss(@NonNull FragmentManager fm) {
        Fragment shown = fm.findFragmentByTag(TAG);
        // The instanceof check also covers null, when no tip is shown.
        if (shown instanceof UserJoinLeaveTip) {
            ((UserJoinLeaveTip) shown).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.zm_conf_tip);
        // The shared tip layout has an icon and a title; this note uses only the message line.
        dialog.findViewById(R.id.imgIcon).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtTitle).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.txtMessage)).setText(args.getString(ARG_MESSAGE));
        Window window = dialog.getWindow();
        if (window != null) {
            // The note does not take the focus or the touches of the meeting screen under it.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The offset is in dp converted to pixels: 72 dp when raising hands is allowed, else
            // 16 dp, measured up from the bottom edge set by the BOTTOM gravity.
            lp.y = ZmUIUtils.dip2px(requireContext(),
                    args.getBoolean(ARG_RAISE_HAND_ALLOWED) ? RAISE_HAND_BOTTOM_MARGIN_DP : BOTTOM_MARGIN_DP);
            window.setAttributes(lp);
        }
        long duration = args.getLong(ARG_DURATION);
        // A duration of 0 or less schedules nothing, so the tip stays until dismiss() or the next
        // show() removes it.
        if (duration > 0) {
            // The delay is posted through the message view in milliseconds, as View.postDelayed
            // takes it; for example, 3000 closes the tip three seconds later.
            dialog.findViewById(R.id.txtMessage).postDelayed(this::dismissAllowingStateLoss, duration);
        }
        return dialog;
    }
}
