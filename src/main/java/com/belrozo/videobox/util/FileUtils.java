/*
 * Tells whether a path names an existing regular file. A null or empty path is rejected before any
 * disk check, and a directory gives false.
 */
package com.belrozo.videobox.util;

import androidx.annotation.Nullable;

import java.io.File;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * File helpers.
 */
public class FileUtils {
    /** A file is there at this path. */
    public static boolean fileExists(@Nullable String path) {
        return !ZmStringUtils.isEmptyOrNull(path) && new File(path).isFile();
    }
}
