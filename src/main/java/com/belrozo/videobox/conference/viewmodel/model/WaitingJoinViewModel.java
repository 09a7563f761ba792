package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.pip.ConfStatePipModel;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UICommand;

/**
 * The meeting screen's view mode (verifying, waiting to join, the meeting, on hold, ...) and the meeting's
 * failures, in the meeting screen; and the identity provider's answer to my authentication, posted on
 * ON_IDP_VERIFY_RESULT.
 */
public class WaitingJoinViewModel extends ConfStatePipModel {
    public WaitingJoinViewModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        if (cmd.getCmdInfo().getType() == ZmConfUICmdType.ON_IDP_VERIFY_RESULT) {
            if (data instanceof Integer) {
                @SuppressWarnings("unchecked")
                ZmMutableLiveData<Integer> liveData = getLiveData(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT);
                if (liveData != null) {
                    liveData.setValue((Integer) data);
                }
            }
            return true;
        }
        return super.handleUICommand(cmd, data);
    }

    @Override
    protected String getTag() {
        return "ZmWaitingJoinViewModel";
    }
}
