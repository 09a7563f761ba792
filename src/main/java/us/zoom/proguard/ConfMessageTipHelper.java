package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;

/**
 * The meeting screen's message tip: one message at a time (e.g. "waiting for the host to join"), that leaves the
 * screen usable around it. With the toolbar hidden by the scene it sits at the top of the screen, otherwise in
 * the middle, clear of the bars.
 */
public class ConfMessageTipHelper {
    public static final String TAG = "ConfMessageTip";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_DURATION = "duration";
    private static final String ARG_TOOLBAR_HIDDEN = "toolbarHidden";

    /** Replaces the message tip with this message for duration ms (0: until taken away). */
    public static void show(@NonNull FragmentManager fm, @NonNull String message, long duration,
            boolean toolbarHidden) {
        dismiss(fm);
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putLong(ARG_DURATION, duration);
        args.putBoolean(ARG_TOOLBAR_HIDDEN, toolbarHidden);
        MessageTip tip = new MessageTip();
        tip.setArguments(args);
        fm.beginTransaction().add(tip, TAG).commitAllowingStateLoss();
    }

    /** Takes the message tip away; false when there is none. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        Fragment tip = fm.findFragmentByTag(TAG);
        if (!(tip instanceof MessageTip)) {
            return false;
        }
        ((MessageTip) tip).dismissAllowingStateLoss();
        return true;
    }

    /** The message tip's window. */
    public static class MessageTip extends ZMTipFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle args = requireArguments();
            Dialog dialog = new Dialog(requireContext());
            TextView text = new TextView(requireContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setText(args.getString(ARG_MESSAGE));
            dialog.setContentView(text);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity((args.getBoolean(ARG_TOOLBAR_HIDDEN) ? Gravity.TOP : Gravity.CENTER_VERTICAL)
                        | Gravity.CENTER_HORIZONTAL);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            long duration = args.getLong(ARG_DURATION);
            if (duration > 0) {
                text.postDelayed(this::dismissAllowingStateLoss, duration);
            }
            return dialog;
        }
    }
}
