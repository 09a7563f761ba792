/*
 * Builds the meeting screen's view model by registering its full set of models, each under its own
 * class name, and gives it the tag of the base class. The order of the addModel calls is the order
 * in which engine commands and user callbacks reach the models, so an earlier model can consume
 * one before later models see it. Every model receives this view model and posts to its live-data
 * store.
 */
package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.BOViewModel;
import com.belrozo.videobox.conference.viewmodel.model.CaptionViewModel;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfActionViewModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfAppModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfRecordModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfSettingsModel;
import com.belrozo.videobox.conference.viewmodel.model.DisplayModel;
import com.belrozo.videobox.conference.viewmodel.model.HostRefreshModel;
import com.belrozo.videobox.conference.viewmodel.model.JoinConfirmModel;
import com.belrozo.videobox.conference.viewmodel.model.KubiModel;
import com.belrozo.videobox.conference.viewmodel.model.LiveStreamModel;
import com.belrozo.videobox.conference.viewmodel.model.PipVideoStateModel;
import com.belrozo.videobox.conference.viewmodel.model.UserEventsModel;
import com.belrozo.videobox.conference.viewmodel.model.WaitingJoinViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.DashboardConfPipModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.ImmersivePipModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.UserSceneModel;

/**
 * The view model of the meeting screen: all of the meeting's models.
 */
public class ZmConfMainViewModel extends ZmBaseConfViewModel {
    public ZmConfMainViewModel() {
        // First in line: it sees each command before any other model of the meeting screen.
        addModel(new WaitingJoinViewModel(this));
        addModel(new CoHostModel(this));
        addModel(new UserEventsModel(this));
        addModel(new PipVideoStateModel(this));
        addModel(new ConfAudioModel(this));
        // The same PiP model classes are registered here as on the PiP window, so a lookup by
        // their class name succeeds on either activity.
        addModel(new DashboardConfPipModel(this));
        addModel(new ImmersivePipModel(this));
        addModel(new AttendeeVideoModel(this));
        addModel(new DisplayModel(this));
        addModel(new HostRefreshModel(this));
        addModel(new ConfSettingsModel(this));
        addModel(new ConfParamsModel(this));
        addModel(new ConfRecordModel(this));
        addModel(new JoinConfirmModel(this));
        addModel(new SceneViewModel(this));
        addModel(new UserSceneModel(this));
        addModel(new CaptionViewModel(this));
        addModel(new ConfActionViewModel(this));
        addModel(new ConfAppModel(this));
        addModel(new KubiModel(this));
        addModel(new BOViewModel(this));
        // Last in line: it receives only the commands and user callbacks that no earlier model
        // consumed.
        addModel(new LiveStreamModel(this));
    }

    @Override
    protected String getTag() {
        return "ZmConfMainViewModel";
    }
}
