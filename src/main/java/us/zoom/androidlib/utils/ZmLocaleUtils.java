/*
 * Returns the JVM's default locale.
 */
package us.zoom.androidlib.utils;

import java.util.Locale;

public class ZmLocaleUtils {
    public static Locale getLocalDefault() {
        return Locale.getDefault();
    }
}
