package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * The parameters the meeting was launched with (ConfParams) and the meeting screen's own UI parameters; and the
 * waiting-room notice's "see the waiting room" action, which opens the participant list (SHOW_PLIST).
 */
public class ConfParamsModel extends BaseConfModel {
    @NonNull
    private ConfParams confParams = new ConfParams();
    @NonNull
    private final ConfUIParams confUIParams = new ConfUIParams();

    /** The meeting screen's UI parameters. */
    public static class ConfUIParams {
        private boolean videoTipAllowed = true;

        /** Video tips (e.g. "X will start video later") may be shown over the meeting. */
        public boolean isVideoTipAllowed() {
            return videoTipAllowed;
        }

        public void setVideoTipAllowed(boolean allowed) {
            videoTipAllowed = allowed;
        }
    }

    public ConfParamsModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfParamsModel";
    }

    @NonNull
    public ConfParams getConfParams() {
        return confParams;
    }

    @NonNull
    public ConfUIParams getConfUIParams() {
        return confUIParams;
    }

    /** The host wants to see who waits: the participant list is opened. */
    public void handleWaitingRoomAction() {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.SHOW_PLIST);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }
}
