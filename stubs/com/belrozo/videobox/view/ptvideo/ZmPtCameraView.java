// Stand-in for the native camera preview renderer (ZmPtCameraView): it keeps which camera it shows, its renderer
// type, record mode and rotation, and draws a plain fill in place of the picture.
package com.belrozo.videobox.view.ptvideo;

import android.content.Context;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.VideoRenderer;

public class ZmPtCameraView extends View {
    @Nullable
    private VideoRenderer.Type rendererType;
    private int videoRecordMode;
    @Nullable
    private String cameraId;
    private boolean previewing;
    private int rotation;

    public ZmPtCameraView(Context context) {
        this(context, null);
    }

    public ZmPtCameraView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void init(@NonNull Context context, @NonNull VideoRenderer.Type type) {
        rendererType = type;
    }

    public void setVideoRecordMode(int mode) {
        videoRecordMode = mode;
    }

    /** Shows this camera's picture; nothing before init. */
    public void startPreview(@Nullable String cameraId) {
        if (rendererType == null || cameraId == null) {
            return;
        }
        this.cameraId = cameraId;
        previewing = true;
    }

    /** Switches the preview to another camera. */
    public void setCameraId(@Nullable String cameraId) {
        this.cameraId = cameraId;
    }

    /** The camera's sensor orientation in degrees, 0 when unknown. */
    public int getCameraRotation(@Nullable String cameraId) {
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        if (manager == null || cameraId == null) {
            return 0;
        }
        try {
            Integer orientation = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_ORIENTATION);
            return orientation == null ? 0 : orientation;
        } catch (CameraAccessException | IllegalArgumentException e) {
            return 0;
        }
    }

    public void onMyVideoRotationChanged(int rotation) {
        this.rotation = rotation;
    }

    public void release() {
        previewing = false;
    }

    @Nullable
    public String getCameraId() {
        return cameraId;
    }

    public boolean isPreviewing() {
        return previewing;
    }
}
