/*
 * Builds one-button alerts on an activity, and bare AlertDialogs sized to a share of the screen's
 * width.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * Plain alerts shown straight on an activity.
 */
public class DialogUtil {
    /** Shows an alert with this title, message and one button that closes it. */
    public static void show(@NonNull Activity activity, int titleRes, int messageRes, int buttonRes) {
        // A finishing activity gets no dialog, since its window is going away.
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

    /**
     * An empty alert dialog, for a dialog fragment to put its view in, as wide as this share of the screen's
     * width.
     */
    @NonNull
    public static AlertDialog createDialog(@NonNull Context context, final float widthRatio) {
        // The width is fixed here from the screen width at creation: for example, 1080 pixels at
        // 0.8 gives 864. It is not worked out again if the screen turns later.
        final int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        return new AlertDialog(context) {
            @Override
            protected void onStart() {
                super.onStart();
                // The size is set in onStart, after super has set the window up, so each show uses
                // the computed width and a height that fits the content.
                Window window = getWindow();
                if (window != null) {
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        };
    }
}
