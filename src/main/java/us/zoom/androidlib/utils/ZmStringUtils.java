package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmStringUtils {
    public static boolean isEmptyOrNull(@Nullable String s) {
        return s == null || s.length() == 0;
    }

    /** Both null, or equal. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    @NonNull
    public static String safeString(@Nullable String s) {
        return s == null ? "" : s;
    }

    /** Null, empty or only white space. */
    public static boolean isEmptyOrSpace(@Nullable String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Equal and not null. */
    public static boolean isSameStringForNotAllowNull(@Nullable String a, @Nullable String b) {
        return a != null && a.equals(b);
    }
}
