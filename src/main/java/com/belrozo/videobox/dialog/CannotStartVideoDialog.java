/*
 * Alert dialog telling the user their video cannot be started. show puts the reason into the
 * arguments, stops when shouldShow says no and otherwise shows the fragment under TAG.
 * onCreateDialog picks one of two messages from the reason, and dismissDialog closes the dialog by
 * the same TAG.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells the user they cannot start their video: reason 1 the host stopped it, any other the meeting does not
 * let them now. Closed when the user goes on hold.
 */
public class CannotStartVideoDialog extends ZMDialogFragment {
    /** The host stopped my video. */
    public static final int REASON_STOPPED_BY_HOST = 1;
    public static final String TAG = "CannotStartVideoDialog";
    private static final String ARG_REASON = "reason";

    public static void show(@NonNull FragmentManager fm, int reason) {
        Bundle args = new Bundle();
        args.putInt(ARG_REASON, reason);
        // The arguments are built before this check because shouldShow is given them along with
        // the tag.
        if (!shouldShow(fm, TAG, args)) {
            return;
        }
        CannotStartVideoDialog dialog = new CannotStartVideoDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    public static boolean dismissDialog(@NonNull FragmentManager fm) {
        return dismiss(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Only REASON_STOPPED_BY_HOST picks the host message; any other reason, such as 0 or 2,
        // shows the general one.
        boolean byHost = requireArguments().getInt(ARG_REASON) == REASON_STOPPED_BY_HOST;
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(byHost ? R.string.zm_msg_cannot_start_video_stopped_by_host
                        : R.string.zm_msg_cannot_start_video)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
