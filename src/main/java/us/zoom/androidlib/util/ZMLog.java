/*
 * Thin wrappers over android.util.Log; every level passes its message through format, so a bad
 * pattern never throws at the caller.
 */
package us.zoom.androidlib.util;

import android.util.Log;

/**
 * The app's log: android.util.Log with a printf-style message, formatted only when arguments are given.
 */
public class ZMLog {
    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(String tag, Throwable t, String msg, Object... args) {
        Log.e(tag, format(msg, args), t);
    }

    private static String format(String msg, Object... args) {
        // A null message is logged as an empty line and never reaches Log as null.
        if (msg == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        // Formats with the default locale. A pattern that does not fit its arguments, such as "%d"
        // with "x", throws, and the raw pattern is logged in its place.
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
