/*
 * A dialog fragment added through the static show method under the tag TAG. onCreateDialog builds
 * an alert with a title, a message and a single Done button.
 */
package com.belrozo.videobox.confapp.meeting.actionsheet;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The device check offered when a meeting starts: asks the user to check their speaker and microphone.
 */
public class DeviceTestActionSheet extends ZMDialogFragment {
    public static final String TAG = "DeviceTestActionSheet";

    public static void show(@NonNull FragmentManager fm) {
        // Adds a new sheet only when shouldShow returns true for this tag; otherwise the call does
        // nothing.
        if (shouldShow(fm, TAG, null)) {
            new DeviceTestActionSheet().show(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The Done button gets a null listener, so no code of this class runs when it is tapped.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_device_test)
                .setMessage(R.string.zm_msg_device_test)
                .setPositiveButton(R.string.zm_btn_done, null)
                .create();
    }
}
