/*
 * String tests and helpers that accept null.
 */
package us.zoom.androidlib.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class ZmStringUtils {
    public static boolean isEmptyOrNull(@Nullable String s) {
        // Only null and "" count, so "  " is not empty here, unlike in isEmptyOrSpace.
        return s == null || s.length() == 0;
    }

    /** Both null, or equal. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        // For example (null, null) gives true, and (null, "") gives false.
        return a == null ? b == null : a.equals(b);
    }

    @NonNull
    public static String safeString(@Nullable String s) {
        return s == null ? "" : s;
    }

    /** Null, empty or only white space. */
    public static boolean isEmptyOrSpace(@Nullable String s) {
        // trim drops every character at or below a space, so "\t\n" counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /** Equal and not null. */
    public static boolean isSameStringForNotAllowNull(@Nullable String a, @Nullable String b) {
        // Unlike isSameString, two nulls give false.
        return a != null && a.equals(b);
    }

    /** The items joined by the separator ("" for none). */
    @NonNull
    public static String parseListAsStringWithSeperator(@Nullable List<String> items, @NonNull String separator) {
        // An empty list also gives ""; for example [a, b] with ", " gives "a, b".
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /** Looks like an e-mail address: a name, one @, and a domain with a dot, without spaces. */
    public static boolean isValidEmailAddress(@Nullable String s) {
        return s != null && android.util.Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }
}
