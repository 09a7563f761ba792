/*
 * Reads the backsplash path from the meeting context and decides what the video effects preview
 * shows, falling back from the backsplash to the selected camera and then to the device's first
 * camera. refreshBacksplash uses the same path check to skip a download when the image is already
 * there; the result arrives later from the engine.
 */
package com.belrozo.videobox.utils.meeting;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.VideoSessionMgr;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * The meeting's backsplash: the image its account shows behind the meeting's video.
 */
public class BacksplashUtil {
    /**
     * The path of the backsplash image the engine downloaded; empty while the meeting has none.
     */
    @NonNull
    public static String getBacksplash() {
        IDefaultConfContext context = ConfInstManager.getInstance().getConfContext();
        String path = context == null ? null : context.getBacksplashPath();
        // A missing context and a null path both become "", so callers test isEmpty instead of
        // null.
        return path == null ? "" : path;
    }

    /**
     * What the video effects preview shows: the backsplash when it is wanted and the meeting has one, else my
     * camera (the one my video is sent from, or the device's first); null when there is neither.
     */
    @Nullable
    public static String getPreviewSource(boolean withBacksplash) {
        String backsplash = getBacksplash();
        // With withBacksplash false, a backsplash that is present is ignored and a camera is
        // chosen.
        if (withBacksplash && !backsplash.isEmpty()) {
            return backsplash;
        }
        // A missing video object is treated like having no selected camera.
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst().getVideoObj();
        String camera = videoSessionMgr == null ? null : videoSessionMgr.getSelectedCamera();
        if (camera != null) {
            return camera;
        }
        Context context = VideoBoxApplication.getGlobalContext();
        CameraManager cameraManager = context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Unlike CameraUtil.getDefaultCameraId, the lens facing is not checked: the first
            // listed id wins. With no camera service the list is empty, and the result is null.
            String[] ids = cameraManager == null ? new String[0] : cameraManager.getCameraIdList();
            return ids.length == 0 ? null : ids[0];
        } catch (CameraAccessException e) {
            return null;
        }
    }

    /**
     * Asks the engine for the backsplash of this meeting (0: the running one) again, unless the image is here and
     * force is false; the engine answers with BACKSPLASH_DOWNLOAD_RESULT.
     */
    public static void refreshBacksplash(long meetingNumber, boolean force) {
        // Example: force false with a path present skips the request, while force true, or no path
        // yet, always asks.
        if (!force && !getBacksplash().isEmpty()) {
            return;
        }
        ConfInstManager.getInstance().getDefaultConfInst().downloadBacksplash(meetingNumber);
    }
}
