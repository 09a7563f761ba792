package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.MMZoomFile;

/**
 * Picture and camera helpers.
 */
public class CameraUtil {
    /** Picture files (types 1 and 4) have their preview fetched without being asked. */
    public static boolean shouldAutoDownload(@NonNull MMZoomFile file) {
        return file.getFileType() == 1 || file.getFileType() == 4;
    }
}
