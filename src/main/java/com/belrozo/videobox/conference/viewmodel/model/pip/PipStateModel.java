/*
 * Keeps whether my own video is held off and changes it through the default conference instance's
 * video manager. setEnabled asks the manager to stop or start the video, and it updates anything
 * only when that call reports success. On success it changes the held-off flag and the shared
 * conference data, and on a start it also posts MY_VIDEO_STARTED. A refused or failed call leaves
 * all of them as they were.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * Whether my video is held off (muted) or sending. Starting it needs the privilege to send video; a start
 * posts MY_VIDEO_STARTED.
 */
public class PipStateModel extends PipDeviceModel {
    /**
     * Starts true, so my video counts as held off until a start succeeds.
     */
    private boolean videoMuted = true;

    public PipStateModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmPipStateModel";
    }

    /** True while my video is held off. */
    public boolean isEnabled() {
        return videoMuted;
    }

    /** True holds my video off (stops it); false starts it. */
    public void setEnabled(boolean muted) {
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        boolean done;
        if (muted) {
            done = videoMgr.stopMyVideo();
        } else {
            // Without the send privilege the start is never tried and done stays false, so nothing
            // below runs.
            done = videoMgr.hasSendVideoPrivilege() && videoMgr.startMyVideo();
        }
        ZMLog.i(getTag(), "setEnabled muted=%b done=%b", muted, done);
        if (!done) {
            return;
        }
        // Reached only after the manager accepted the change, so this flag and ConfDataHelper stay
        // in step with it.
        videoMuted = muted;
        ConfDataHelper.getInstance().setMyVideoStarted(!muted);
        // Only a start is posted; a successful stop posts nothing to MY_VIDEO_STARTED.
        if (!muted) {
            @SuppressWarnings("unchecked")
            ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.MY_VIDEO_STARTED);
            // A null live data skips the post, but the flag and ConfDataHelper are already
            // updated.
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        }
    }
}
