/*
 * Extends the picture-in-picture video model with handling for a request to start my video.
 * onVideoRequestUnmuteByHost first reads the default instance's video state. It then looks up the
 * requester in the event's own conference instance to pick the message, and posts that string
 * resource id on SHOW_ASK_START_VIDEO_DLG.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.videomeetings.R;

/**
 * My video in the meeting screen: adds the host's request that I start it.
 */
public class PipVideoStateModel extends PipVideoModel {
    public PipVideoStateModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmPipVideoStateModel";
    }

    /**
     * The host or a co-host (the event's user) asks me to start my video: unless it runs already or I may not
     * send video, I am asked (SHOW_ASK_START_VIDEO_DLG with the question's text).
     */
    public void onVideoRequestUnmuteByHost(@NonNull UserCmdEvent event) {
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoMgr.isVideoStarted() || !videoMgr.hasSendVideoPrivilege()) {
            return;
        }
        // The requester is looked up in the instance the event came from, not in the default one
        // used just above.
        CmmUser requester = ConfInstManager.getInstance().getConfInst(event.getInstType()).getUserById(event.getUserId());
        // Only a co-host who is not also host gets the co-host text; a host, or a requester who
        // cannot be found, gets the host text.
        int messageRes = requester != null && requester.isCoHost() && !requester.isHost()
                ? R.string.zm_msg_cohost_ask_start_video : R.string.zm_msg_host_ask_start_video;
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Integer> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_ASK_START_VIDEO_DLG);
        if (liveData != null) {
            liveData.setValue(messageRes);
        }
    }
}
