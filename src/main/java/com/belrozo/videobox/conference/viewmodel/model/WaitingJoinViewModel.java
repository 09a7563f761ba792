package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.ConfStatePipModel;

/**
 * The meeting screen's view mode (verifying, waiting to join, the meeting, on hold, ...) and the meeting's
 * failures, in the meeting screen.
 */
public class WaitingJoinViewModel extends ConfStatePipModel {
    public WaitingJoinViewModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmWaitingJoinViewModel";
    }
}
