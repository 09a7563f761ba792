package com.belrozo.nydus.camera;

import android.hardware.camera2.CameraCharacteristics;

/**
 * What the camera module tells of a camera: which way it faces.
 */
public class ZMCameraCharacteristic {
    /** The camera faces the user (the same value as the platform's LENS_FACING_FRONT). */
    public static final int FACING_FRONT = CameraCharacteristics.LENS_FACING_FRONT;
}
