/*
 * Tells whether a camera faces the user by parsing its id string as a number and reading that
 * camera's info from the platform's older camera API.
 */
package com.belrozo.nydus.camera;

import android.hardware.Camera;

/**
 * Facts about the device's cameras, known by their numeric ids.
 */
public class ZMCameraMgr {
    /** True when the camera with this id faces the user; false for an unknown or non-numeric id. */
    @SuppressWarnings("deprecation")
    public static boolean isFrontCamera(String deviceId) {
        int cameraId;
        try {
            cameraId = Integer.parseInt(deviceId);
        } catch (NumberFormatException e) {
            return false;
        }
        // Ids run from 0 to the camera count minus one, so getCameraInfo is only asked about a
        // camera that exists. For example, id "2" on a device with two cameras gives false.
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
