/*
 * Adds two commands to the view-state handling it inherits. Any command whose data is a
 * ConfCmdStatus for CMD_CONF_ENDED_BY_HOST posts the forced-leave flag and the meeting-ended tip
 * on the leave slots, and still goes on to the later steps. ON_IDP_VERIFY_RESULT posts its Integer
 * result and is claimed as handled. Every other command goes to the parent's handleUICommand.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.pip.ConfStatePipModel;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.LeaveTipMsgInfo;
import us.zoom.proguard.UICommand;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's view mode (verifying, waiting to join, the meeting, on hold, ...) and the meeting's
 * failures and end by its host, in the meeting screen; and the identity provider's answer to my authentication,
 * posted on ON_IDP_VERIFY_RESULT.
 */
public class WaitingJoinViewModel extends ConfStatePipModel {
    /** The conference command telling that the host ended the meeting for everyone. */
    private static final int CMD_CONF_ENDED_BY_HOST = 1;

    public WaitingJoinViewModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        // The check is made on the payload, not on the command type, so the command that carries
        // it still continues to the steps below and to the parent.
        if (data instanceof ConfCmdStatus && ((ConfCmdStatus) data).getCmd() == CMD_CONF_ENDED_BY_HOST) {
            // The host ended the meeting: the leave panel opens, for leaving only, and can no longer be called off.
            ZmMutableLiveData<Boolean> leave = getLiveData(LeaveLiveDataType.FOREVER_LEAVE_WITH_NORMAL);
            ZmMutableLiveData<LeaveTipMsgInfo> tip = getLiveData(LeaveLiveDataType.LEAVE_TIP_HIDE_CANCEL_BUTTON);
            // Both slots must exist; with either missing nothing is posted, so the panel never
            // gets the flag without its tip.
            if (leave != null && tip != null) {
                leave.setValue(Boolean.TRUE);
                tip.setValue(new LeaveTipMsgInfo(
                        VideoBoxApplication.getNonNullInstance().getString(R.string.zm_msg_meeting_ended)));
            }
        }
        if (cmd.getCmdInfo().getType() == ZmConfUICmdType.ON_IDP_VERIFY_RESULT) {
            // A result of another type is dropped, but the command is still claimed, so the parent
            // does not see it.
            if (data instanceof Integer) {
                @SuppressWarnings("unchecked")
                ZmMutableLiveData<Integer> liveData = getLiveData(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT);
                if (liveData != null) {
                    liveData.setValue((Integer) data);
                }
            }
            return true;
        }
        // Also reached after the ended-by-host step, so the parent sees that command too.
        return super.handleUICommand(cmd, data);
    }

    @Override
    protected String getTag() {
        return "ZmWaitingJoinViewModel";
    }
}
