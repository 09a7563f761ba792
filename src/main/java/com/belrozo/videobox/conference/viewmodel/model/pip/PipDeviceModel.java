/*
 * Reacts to a change in the set of cameras by checking whether my running video still has a
 * camera. update reads the camera count and the default instance's video state and logs both. It
 * may stop the video only when stopVideo is set.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;
import com.belrozo.videobox.utils.meeting.ZmVideoUtils;

import us.zoom.androidlib.util.ZMLog;

/**
 * My devices as the meeting uses them: when the cameras change (one came or went), my video cannot go on without
 * a camera.
 */
public class PipDeviceModel extends BaseConfModel {
    public PipDeviceModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmPipDeviceModel";
    }

    /** The cameras changed: with none left, my video stops (stopVideo false only looks). */
    public void update(boolean stopVideo) {
        int cameraCount = ZmVideoUtils.getCameraCount();
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        ZMLog.i(getTag(), "update cameras=%d videoStarted=%b", cameraCount, videoMgr.isVideoStarted());
        // All four conditions must hold in this order: the stop is tried only with the flag set,
        // zero cameras and video running. The cached started flag is cleared only when stopMyVideo
        // reports success, so a failed stop leaves it set.
        if (stopVideo && cameraCount == 0 && videoMgr.isVideoStarted() && videoMgr.stopMyVideo()) {
            ConfDataHelper.getInstance().setMyVideoStarted(false);
        }
    }
}
