/*
 * Reads and writes typed values in one private SharedPreferences file, reached through the
 * application instance. Each write opens an editor, sets or removes one key and applies it, so
 * reads see the value at once while the disk write happens in the background.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * The program's own settings kept between runs (the screen name I join with, ...), in one preferences file.
 */
public class PreferenceUtil {
    public static final String SCREEN_NAME = "screen_name";
    /** The address of the server of the emoji packages ("http://host:port"). */
    public static final String EMOJI_PACKAGE_SERVER = "emoji_package_server";
    private static final String FILE = "zm_preferences";

    @Nullable
    public static String readStringValue(@NonNull String key, @Nullable String defValue) {
        // Reading a key that was stored with another type throws ClassCastException instead of
        // returning the default.
        return preferences().getString(key, defValue);
    }

    public static void saveStringValue(@NonNull String key, @Nullable String value) {
        // A null value removes the key, so a later read returns the caller's default.
        preferences().edit().putString(key, value).apply();
    }

    public static void saveBooleanValue(@NonNull String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean readBooleanValue(@NonNull String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static int readIntValue(@NonNull String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static long readLongValue(@NonNull String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void saveLongValue(@NonNull String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void removeValue(@NonNull String key) {
        preferences().edit().remove(key).apply();
    }

    @NonNull
    private static SharedPreferences preferences() {
        // The platform keeps one instance per file name, so every call here returns the same
        // store.
        return VideoBoxApplication.getNonNullInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
