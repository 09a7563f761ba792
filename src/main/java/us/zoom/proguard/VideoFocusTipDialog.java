/*
 * Shows a one-button alert about focus mode, with a message that depends on a type passed through
 * the fragment arguments. show() builds those arguments first, so the inherited shouldShow check
 * can decide from the tag and arguments whether a new dialog is needed.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells the user about focus mode (only hosts and co-hosts see everyone's video) when no tip can be shown:
 * type 4 says focus mode is ending, any other that it started.
 */
public class VideoFocusTipDialog extends ZMDialogFragment {
    /** Focus mode is ending. */
    public static final int TYPE_ENDING = 4;
    private static final String TAG = "VideoFocusTipDialog";
    private static final String ARG_TYPE = "type";

    public VideoFocusTipDialog() {
        // Set in the constructor, so back closes the alert just as OK does.
        setCancelable(true);
    }

    public static void show(@NonNull FragmentManager fm, int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        // When the check says no, nothing is added and the call returns quietly.
        if (!shouldShow(fm, TAG, args)) {
            return;
        }
        VideoFocusTipDialog dialog = new VideoFocusTipDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Only 4 chooses the ending text; for example, 1 or 0 shows the started text.
        int type = requireArguments().getInt(ARG_TYPE);
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_focus_mode)
                .setMessage(type == TYPE_ENDING ? R.string.zm_tip_focus_mode_is_ending_293661
                        : R.string.zm_msg_focus_mode_started)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
