/*
 * Deletes a file given by its path.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

import java.io.File;

public class ZmFileUtils {
    /** Deletes the file at the path; false when there is no path or nothing was deleted. */
    public static boolean deleteFile(@Nullable String path) {
        // The checks short-circuit, so no File is made for a null or empty path; a directory that
        // still holds files is not deleted.
        return path != null && path.length() > 0 && new File(path).delete();
    }
}
