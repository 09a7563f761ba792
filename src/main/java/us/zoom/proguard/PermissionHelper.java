/*
 * A single static call that asks MediaProjectionManager for the screen-capture consent intent and
 * starts it for a result.
 */
package us.zoom.proguard;

import android.content.Context;
import android.media.projection.MediaProjectionManager;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Asks the system for the permission to capture the screen, which sharing the screen needs; the activity gets
 * the answer under REQUEST_SHARE_SCREEN_PERMISSION.
 */
public class PermissionHelper {
    /**
     * The activity's onActivityResult must match this code to find the user's answer.
     */
    public static final int REQUEST_SHARE_SCREEN_PERMISSION = 1100;

    public static void requestPermission(@NonNull ZMActivity activity) {
        MediaProjectionManager manager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // If the service is unavailable, nothing is started and no result ever arrives under the
        // request code.
        if (manager != null) {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SHARE_SCREEN_PERMISSION);
        }
    }
}
