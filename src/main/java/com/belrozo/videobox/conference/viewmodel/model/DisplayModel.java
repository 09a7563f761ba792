/*
 * Turns display, orientation and scene changes into a relayout by asking the parent view model's
 * AttendeeVideoModel to refresh its scene. It also reports far-end camera control to the screen. A
 * display change posts a signal first, and an orientation change relays only when it differs from
 * the cached value. Camera-control commands carry a user id that is resolved to a screen name for
 * the matching live data, and the camera queries read the default conference instance's video
 * object on every call.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.utils.meeting.ZmVideoUtils;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UICommand;

/**
 * The display the meeting is shown on: a change of the display (a fold, another screen) is posted on
 * ON_FOLD_STATUS_CHANGE, and the scene is laid out again for it and for a new orientation; and the control of my
 * camera by another user (far-end camera control).
 */
public class DisplayModel extends BaseConfModel {
    /**
     * Starts undefined, so the first real orientation always differs and triggers a relayout.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public DisplayModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmDisplayModel";
    }

    public void onDisplayChanged() {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
        // The signal is posted before the relayout is asked for.
        refreshScene();
    }

    /** newOrientation: Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public void onOrientationChanged(int newOrientation) {
        // A repeated notice of the same orientation, for example two PORTRAIT notices in a row,
        // returns without a relayout.
        if (newOrientation == orientation) {
            return;
        }
        orientation = newOrientation;
        refreshScene();
    }

    /** A user took control of my camera from afar, or gave it up: the screen is told who. */
    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        if (type != ZmConfUICmdType.FECC_USER_CONTROL_MY_CAM && type != ZmConfUICmdType.FECC_GIVE_UP) {
            return false;
        }
        // Non-Long data, or an id not in the user list, leaves user null: nothing is posted,
        // though the command is still consumed.
        CmmUser user = data instanceof Long
                ? ConfInstManager.getInstance().getUserList().getUserById((Long) data) : null;
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<String> liveData = getLiveData(type == ZmConfUICmdType.FECC_GIVE_UP
                ? ZmConfLiveDataType.FECC_GIVE_UP : ZmConfLiveDataType.FECC_USER_CONTROL_MY_CAM);
        if (liveData != null && user != null) {
            liveData.setValue(user.getScreenName());
        }
        return true;
    }

    /** Someone controls my camera from afar (far-end camera control). */
    public boolean isCameraControlled() {
        // A controller id of 0 means nobody has control; any other id means someone does.
        return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().getMyCameraControllerId() != 0;
    }

    /** I take the control of my camera back; false when nobody had it. */
    public boolean stopCameraControl() {
        return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().stopMyCameraControl();
    }

    /** The meeting screen shows another scene: it is laid out for it. */
    public void onSceneChanged() {
        refreshScene();
    }

    /** I may switch my camera: my video is sending, the device has another camera, and nobody controls mine. */
    public boolean canSwitchCamera() {
        // The checks stop at the first false, so the camera count and the control state are read
        // only while video is started.
        return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().isVideoStarted()
                && ZmVideoUtils.getCameraCount() > 1 && !isCameraControlled();
    }

    private void refreshScene() {
        // With no parent view model there is no scene to refresh, so the change only updates local
        // state or posts.
        if (viewModel == null) {
            return;
        }
        // Models are looked up by class name, and the cast relies on that key holding an
        // AttendeeVideoModel; a missing one is skipped.
        AttendeeVideoModel videoModel = (AttendeeVideoModel) viewModel.getModel(AttendeeVideoModel.class.getName());
        if (videoModel != null) {
            videoModel.refreshScene();
        }
    }
}
