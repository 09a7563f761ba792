/*
 * Alert dialog with a fixed message and an OK button. show adds it under TAG only when shouldShow
 * allows it, and passes no arguments.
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
 * Tells the user they cannot unmute themselves: the host muted them and does not let participants unmute.
 */
public class CannotUnmuteDialog extends ZMDialogFragment {
    public static final String TAG = "CannotUnmuteDialog";

    public static void show(@NonNull FragmentManager fm) {
        if (shouldShow(fm, TAG, null)) {
            new CannotUnmuteDialog().show(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The OK button is given no listener of its own.
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(R.string.zm_msg_cannot_unmute)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
