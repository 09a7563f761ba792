/*
 * Gives the meeting screen its own audio model: all audio selection behaviour comes from
 * AudioSelectModel, and only the log tag differs.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.AudioSelectModel;

/**
 * How I join the meeting's audio and talk in it, in the meeting screen.
 */
public class ConfAudioModel extends AudioSelectModel {
    public ConfAudioModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfAudioModel";
    }
}
