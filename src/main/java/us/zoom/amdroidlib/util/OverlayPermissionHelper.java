/*
 * A single process-wide instance records whether the app may draw over other apps. beforeRequest
 * and afterRequest both read the system's current answer into the same field, so
 * isPermissionGranted reflects whichever of them ran last.
 */
package us.zoom.amdroidlib.util;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

/**
 * Remembers whether drawing over other apps was allowed before and after the user was sent to the system's
 * overlay permission screen.
 */
public class OverlayPermissionHelper {
    private static final OverlayPermissionHelper instance = new OverlayPermissionHelper();
    private boolean granted;

    public static OverlayPermissionHelper getInstance() {
        return instance;
    }

    /** The system has a per-app overlay permission (Android 6 and later). */
    public boolean isAvailable() {
        // Settings.canDrawOverlays, used by both calls below, exists from API 23 (M).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void beforeRequest(Activity activity) {
        granted = Settings.canDrawOverlays(activity);
    }

    public void afterRequest(Activity activity) {
        granted = Settings.canDrawOverlays(activity);
    }

    /** The permission is there after the last request. */
    public boolean isPermissionGranted() {
        return granted;
    }
}
