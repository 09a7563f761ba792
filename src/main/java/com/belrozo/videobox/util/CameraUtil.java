/*
 * Decides which chat files get their preview fetched at once, and picks a camera id through the
 * platform CameraManager, preferring the front lens.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.view.mm.MMZoomFile;

/**
 * Picture and camera helpers.
 */
public class CameraUtil {
    /** Picture files (types 1 and 4) have their preview fetched without being asked. */
    public static boolean shouldAutoDownload(@NonNull MMZoomFile file) {
        return file.getFileType() == 1 || file.getFileType() == 4;
    }

    /** The id of the front camera, else of the first camera; null when the device has none. */
    @Nullable
    public static String getDefaultCameraId() {
        Context context = VideoBoxApplication.getGlobalContext();
        // Without an application context or a camera service there is no camera to pick.
        CameraManager manager = context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            String[] ids = manager.getCameraIdList();
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // A camera that does not report which way its lens faces is passed over, not taken
                // as front.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return id;
                }
            }
            // Example: ids "0" (back) and "1" (front) give "1". With no front camera the result is
            // the first id, "0", and with no cameras it is null.
            return ids.length > 0 ? ids[0] : null;
        } catch (CameraAccessException e) {
            // An error from the camera service, while listing the ids or reading their
            // characteristics, also gives null.
            return null;
        }
    }
}
