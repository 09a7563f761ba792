/*
 * Declares how a local camera unit is started by client id and how it learns that my video's
 * rotation changed.
 */
package com.belrozo.videobox.confapp.meeting.scene;

/**
 * A render unit that shows a camera of this device (my preview).
 */
public interface IZmCameraSubscribingRenderUnit {
    boolean startRunning(String clientId);

    void onMyVideoRotationChanged(int rotation);
}
