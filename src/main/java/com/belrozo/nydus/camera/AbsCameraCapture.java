/*
 * Base for camera capture objects: subclasses start capturing, reporting the outcome as a boolean,
 * and stop it.
 */
package com.belrozo.nydus.camera;

/**
 * A camera that captures frames for the meeting: it can be stopped and started again.
 */
public abstract class AbsCameraCapture {
    public abstract boolean startCapture();

    /** Stops capturing; release also frees the camera device. */
    public abstract void stopCapture(boolean release);
}
