/*
 * Alert dialog reporting the outcome of a free-meeting upgrade. show stores the result code in the
 * arguments, checks shouldShow with them and shows the dialog under TAG. onCreateDialog turns the
 * code into an in-progress or a failure message, and dismissDialog closes the dialog by TAG.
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
 * The server's answer to upgrading this free meeting: 0 the upgrade is under way (the dialog goes when the
 * meeting is upgraded), anything else the error code of a failed upgrade.
 */
public class FreeMeetingUpgradeDialog extends ZMDialogFragment {
    public static final String TAG = "FreeMeetingUpgradeDialog";
    private static final String ARG_RESULT = "result";

    public static void show(@NonNull FragmentManager fm, int result) {
        Bundle args = new Bundle();
        args.putInt(ARG_RESULT, result);
        // shouldShow receives the new arguments, so the decision can depend on the result code as
        // well as the tag.
        if (!shouldShow(fm, TAG, args)) {
            return;
        }
        FreeMeetingUpgradeDialog dialog = new FreeMeetingUpgradeDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    /**
     * Closes the dialog found under TAG and returns what dismiss returns.
     */
    public static boolean dismissDialog(@NonNull FragmentManager fm) {
        return dismiss(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A result of 0 picks the in-progress message; any other value, such as 3, is formatted
        // into the failure message as its code.
        int result = requireArguments().getInt(ARG_RESULT);
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_upgrade_free_meeting)
                .setMessage(result == 0 ? getString(R.string.zm_msg_upgrade_free_meeting_in_progress)
                        : getString(R.string.zm_msg_upgrade_free_meeting_failed, result))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
