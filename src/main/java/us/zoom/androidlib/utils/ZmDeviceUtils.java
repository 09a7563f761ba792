/*
 * Reads device facts from Build, PackageManager, resources and WindowManager.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

public class ZmDeviceUtils {
    public static String getPreferredCpuABI() {
        // SUPPORTED_ABIS lists the device's ABIs in order of preference, so the first is the
        // preferred one; the result is an empty string when none is listed.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isFeatureTelephonySupported(Context context) {
        // A null context gives false, and so does a device without telephony.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** A tablet: the smallest side of its screen is at least 600 dp. */
    public static boolean isTabletNew(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in both
        // orientations; for example 600 counts as a tablet and 599 does not.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The rotation of the default display (Surface.ROTATION_0 .. ROTATION_270). */
    @SuppressWarnings("deprecation")
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 0 is Surface.ROTATION_0, returned when the window service is not available.
        return windowManager == null ? 0 : windowManager.getDefaultDisplay().getRotation();
    }
}
