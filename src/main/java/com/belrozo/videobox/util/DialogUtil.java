package com.belrozo.videobox.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * Plain alerts shown straight on an activity.
 */
public class DialogUtil {
    /** Shows an alert with this title, message and one button that closes it. */
    public static void show(@NonNull Activity activity, int titleRes, int messageRes, int buttonRes) {
        if (activity.isFinishing()) {
            return;
        }
        new ZMAlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(buttonRes, null)
                .create()
                .show();
    }
}
