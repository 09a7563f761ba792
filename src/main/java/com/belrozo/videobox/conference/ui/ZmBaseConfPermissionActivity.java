/*
 * Lets a meeting screen ask for one permission after a delay, with the request posted to the main
 * thread.
 */
package com.belrozo.videobox.conference.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Base of the meeting's screens that ask for permissions while a meeting runs.
 */
public class ZmBaseConfPermissionActivity extends ZMActivity {
    /** Asks the user for this permission after delayMs; the answer comes to onRequestPermissionsResult. */
    public void requestPermission(@NonNull String permission, int requestCode, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The delay can outlast the screen, so a finishing activity is not asked to show the
            // permission prompt.
            if (!isFinishing()) {
                ActivityCompat.requestPermissions(this, new String[] {permission}, requestCode);
            }
        }, delayMs);
    }
}
