/*
 * Registers the PiP window's models in dispatch order, with ConfStatePipModel first so that it
 * sees every command before the rest.
 */
package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.DisplayModel;
import com.belrozo.videobox.conference.viewmodel.model.PipVideoStateModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.AudioSelectModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.ConfStatePipModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.DashboardConfPipModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.ImmersivePipModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.UserConfPipModel;

/**
 * The view model of the picture-in-picture window: the basic models of the meeting, those that the full models
 * extend registered under the full models' keys.
 */
public class ZmConfPipViewModel extends ZmBaseConfViewModel {
    public ZmConfPipViewModel() {
        addModel(new ConfStatePipModel(this));
        // A lookup by CoHostModel's class name returns PipCoHostModel on this window and
        // CoHostModel on the meeting screen; the same holds for the two keys below.
        addModel(CoHostModel.class.getName(), new PipCoHostModel(this));
        addModel(new UserConfPipModel(this));
        addModel(PipVideoStateModel.class.getName(), new PipVideoModel(this));
        addModel(ConfAudioModel.class.getName(), new AudioSelectModel(this));
        // These last four use the same classes and keys as on the meeting screen.
        addModel(new DashboardConfPipModel(this));
        addModel(new ImmersivePipModel(this));
        addModel(new AttendeeVideoModel(this));
        addModel(new DisplayModel(this));
    }

    @Override
    protected String getTag() {
        return "ZmConfPipViewModel";
    }
}
