/*
 * Checks the device maker against a fixed set of names.
 */
package us.zoom.androidlib.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ZmDeviceWhitelistUtils {
    /** Makers whose phones let the ringer be silenced while a meeting's audio keeps running. */
    private static final Set<String> RINGER_MODE_WHITE_LIST = new HashSet<>(Arrays.asList("samsung", "google"));

    public static boolean isInRingerModeWhiteList() {
        // Lower-casing with Locale.US makes the match ignore case without locale surprises such as
        // the Turkish dotless i; for example "Samsung" matches.
        return Build.MANUFACTURER != null
                && RINGER_MODE_WHITE_LIST.contains(Build.MANUFACTURER.toLowerCase(Locale.US));
    }
}
