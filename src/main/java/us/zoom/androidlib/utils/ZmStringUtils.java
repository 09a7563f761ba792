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

    /** Looks like an e-mail address: a name, one @, and a domain with a dot, without spaces. */
    public static boolean isValidEmailAddress(@Nullable String s) {
        return s != null && android.util.Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }
}
