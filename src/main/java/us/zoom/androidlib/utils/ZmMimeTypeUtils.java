/*
 * Tells whether the Play Store app is installed.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ZmMimeTypeUtils {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean hasGooglePlayStoreApp(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // becomes false.
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
