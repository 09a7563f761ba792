/*
 * Lists the device's cameras through the camera2 CameraManager and ties them to the default
 * conference instance's video session: which camera my video uses, which way it faces, and moving
 * to the next one. Camera ids are fetched again by getCameraIds each time they are needed. Any
 * failure to reach the camera service ends as an empty list or a facing of -1 rather than an
 * exception. The default camera is the first front-facing one, else the first listed.
 * refreshVideoState reaches the meeting windows through their view models instead.
 */
package com.belrozo.videobox.utils.meeting;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;

/**
 * The device's cameras as my video uses them, and the meeting's video layout.
 */
public class ZmVideoUtils {
    private static final String TAG = "ZmVideoUtils";

    public static int getCameraCount() {
        // 0 when the camera service is missing or cannot be read.
        return getCameraIds().size();
    }

    /**
     * Which way the camera faces (CameraCharacteristics.LENS_FACING_*, -1 when unknown): the default camera
     * (the first front one) when useDefault, else the one my video is sent from.
     */
    public static int getCameraFacing(boolean useDefault) {
        String cameraId = useDefault ? getDefaultCameraId() : getCurrentCameraId();
        return cameraId == null ? -1 : getFacing(cameraId);
    }

    /** My video is sent from the device's next camera from now on; false when there is no other. */
    public static boolean switchToNextCamera() {
        List<String> ids = getCameraIds();
        String current = getCurrentCameraId();
        // With fewer than two cameras there is nothing to switch to, and the session is not
        // touched.
        if (ids.size() < 2 || current == null) {
            return false;
        }
        // Example: ids 0, 1 and 2 with current 2 give index (2 + 1) % 3 = 0, wrapping round to
        // camera 0. The current id is either checked against the camera list or taken from it.
        String next = ids.get((ids.indexOf(current) + 1) % ids.size());
        return getVideoMgr().switchToCamera(next);
    }

    /** The meeting's videos are laid out again (in each meeting window). */
    public static void refreshVideoState() {
        for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
            // View models without an attendee video model are skipped.
            AttendeeVideoModel model = (AttendeeVideoModel) viewModel.getModel(AttendeeVideoModel.class.getName());
            if (model != null) {
                model.refreshVideoList(true);
            }
        }
    }

    /** The camera my video is sent from: the one chosen, else the default one; null without cameras. */
    @Nullable
    private static String getCurrentCameraId() {
        String selected = getVideoMgr().getSelectedCamera();
        // A selected id missing from the device's list is ignored in favour of the default camera.
        return selected != null && getCameraIds().contains(selected) ? selected : getDefaultCameraId();
    }

    @Nullable
    private static String getDefaultCameraId() {
        List<String> ids = getCameraIds();
        for (String id : ids) {
            if (getFacing(id) == CameraCharacteristics.LENS_FACING_FRONT) {
                return id;
            }
        }
        // With no front camera, the first listed camera is used. With no cameras at all, the
        // result is null.
        return ids.isEmpty() ? null : ids.get(0);
    }

    private static int getFacing(@NonNull String cameraId) {
        CameraManager manager = getCameraManager();
        if (manager == null) {
            return -1;
        }
        try {
            Integer facing = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
            // A missing LENS_FACING entry is reported as -1, like the failures caught below, which
            // are logged.
            return facing == null ? -1 : facing;
        } catch (CameraAccessException | IllegalArgumentException e) {
            ZMLog.e(TAG, e, "getFacing " + cameraId);
            return -1;
        }
    }

    @NonNull
    private static List<String> getCameraIds() {
        CameraManager manager = getCameraManager();
        if (manager == null) {
            return Collections.emptyList();
        }
        try {
            // If access fails, the error is logged and the device is treated as having no cameras.
            return Arrays.asList(manager.getCameraIdList());
        } catch (CameraAccessException e) {
            ZMLog.e(TAG, e, "getCameraIdList");
            return Collections.emptyList();
        }
    }

    @Nullable
    private static CameraManager getCameraManager() {
        return (CameraManager) VideoBoxApplication.getGlobalContext().getSystemService(Context.CAMERA_SERVICE);
    }

    @NonNull
    private static VideoSessionMgr getVideoMgr() {
        return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
    }
}
