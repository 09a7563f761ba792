/*
 * An OK-only alert with no arguments, added under TAG only when shouldShow returns true for that
 * tag. OK just closes it; no call is made to end the other meeting.
 */
package com.belrozo.videobox.dialog.conf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells the user that another meeting of theirs is still running and must be ended before this one can go on.
 */
public class CloseOtherMeetingDialog extends ZMDialogFragment {
    public static final String TAG = "CloseOtherMeetingDialog";

    public static void show(@NonNull FragmentManager fm) {
        if (shouldShow(fm, TAG, null)) {
            new CloseOtherMeetingDialog().show(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Title and message come only from resources, so a re-created fragment shows the same
        // text.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_close_other_meeting)
                .setMessage(R.string.zm_msg_close_other_meeting)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
