/*
 * Picks the window type for a window drawn over other apps.
 */
package us.zoom.androidlib.utils;

import android.view.WindowManager;

public class ZmCommonUtils {
    /** The window type for a window above other apps: on Android 8 and later only the application overlay is allowed. */
    public static int getSystemAlertWindowType(int type) {
        // Before Android 8 the type the caller passed is returned unchanged.
        return ZmOsUtils.isAtLeastO() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : type;
    }
}
