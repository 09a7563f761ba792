/*
 * A single-button notice: OK closes it and nothing else happens. show adds it under TAG only when
 * shouldShow returns true for that tag, and it carries no arguments.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells the user that the cloud recording they stopped has ended and where it will be found.
 */
public class RecordStopDialog extends ZMDialogFragment {
    public static final String TAG = "RecordStopDialog";

    public static void show(@NonNull ZMActivity activity) {
        if (shouldShow(activity.getSupportFragmentManager(), TAG, null)) {
            new RecordStopDialog().show(activity.getSupportFragmentManager(), TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built from resources alone, so a re-created fragment shows the same title and text.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_record_title_stopped)
                .setMessage(R.string.zm_record_msg_stopped)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
