package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;

/**
 * The co-hosts of the meeting and what my role allows me, in the meeting screen.
 */
public class CoHostModel extends PipCoHostModel {
    public CoHostModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmCoHostModel";
    }
}
