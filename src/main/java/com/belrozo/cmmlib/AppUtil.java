/*
 * Supplies file locations: the cache folder comes from the running application instance, and
 * createTempFile makes a new, uniquely named empty file in any folder. It reports failure as null
 * rather than by throwing.
 */
package com.belrozo.cmmlib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;
import java.io.IOException;

/**
 * Where the program keeps its files.
 */
public class AppUtil {
    /** The program's cache folder: files it can download again. */
    @NonNull
    public static String getCachePath() {
        return VideoBoxApplication.getNonNullInstance().getCacheDir().getAbsolutePath();
    }

    /**
     * Creates a new empty file named prefix + a unique part + "." + ext in the folder (made when missing) and
     * returns its path; null when it cannot be made.
     */
    @Nullable
    public static String createTempFile(@NonNull String prefix, @NonNull String dir, @NonNull String ext) {
        File folder = new File(dir);
        // A folder that is missing and can't be made gives null before any file is tried. So does
        // a path that names a plain file, since isDirectory and mkdirs are then both false.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        try {
            // File.createTempFile both picks the unique part and creates the file, so two calls
            // never return the same path.
            return File.createTempFile(prefix, "." + ext, folder).getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
