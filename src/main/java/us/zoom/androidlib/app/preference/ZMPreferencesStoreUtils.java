/*
 * Reads and writes an int in a named SharedPreferences file, and both calls open the file in the
 * mode that mode() picks.
 */
package us.zoom.androidlib.app.preference;

import android.content.Context;

/**
 * Integer values kept in a named SharedPreferences file.
 */
public class ZMPreferencesStoreUtils {
    public static int getInt(Context context, String file, String key, int defValue, boolean multiProcess) {
        return context.getSharedPreferences(file, mode(multiProcess)).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value, boolean multiProcess) {
        // apply() writes to disk in the background and returns at once, so a getInt right after it
        // already sees the new value.
        context.getSharedPreferences(file, mode(multiProcess)).edit().putInt(key, value).apply();
    }

    /**
     * The suppression covers the deprecated multi-process constant, which is used only when
     * multiProcess is set.
     */
    @SuppressWarnings("deprecation")
    private static int mode(boolean multiProcess) {
        return multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    }
}
