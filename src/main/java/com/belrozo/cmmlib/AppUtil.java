package com.belrozo.cmmlib;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * Where the program keeps its files.
 */
public class AppUtil {
    /** The program's cache folder: files it can download again. */
    @NonNull
    public static String getCachePath() {
        return VideoBoxApplication.getNonNullInstance().getCacheDir().getAbsolutePath();
    }
}
