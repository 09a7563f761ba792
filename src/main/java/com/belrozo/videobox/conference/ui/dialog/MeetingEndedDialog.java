/*
 * Shows a one-button notice that the meeting has ended, and offers a static way to close it by its
 * tag. OK only closes the dialog, because its click listener is null.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells the user the meeting has ended (e.g. while waiting for its host). Closed when a host key is accepted.
 */
public class MeetingEndedDialog extends ZMDialogFragment {
    public static final String TAG = "MeetingEndedDialog";

    /**
     * Removes the dialog shown under TAG from fm through the base class's dismiss helper and
     * returns that helper's result.
     */
    public static boolean dismissDialog(@NonNull FragmentManager fm) {
        return dismiss(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(R.string.zm_msg_meeting_ended)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
