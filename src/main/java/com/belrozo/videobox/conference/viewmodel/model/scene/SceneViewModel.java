/*
 * Connects scene changes of the meeting screen to the attendee video model and to the scene's
 * fragments. refreshScene forwards to AttendeeVideoModel, found through the shared view model's
 * model registry, so it does nothing until both exist. onConfViewModeChanged reduces every view
 * mode to silent or not and posts CONF_SILENT_MODE_SCENE_CHANGED only when that answer flips.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;

import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * The scene of the meeting screen: asks for it to be laid out again when something around it changed, and tells
 * its fragments when the silent view takes it.
 */
public class SceneViewModel extends BaseConfModel {
    /** The silent view (on hold, waiting) has the screen in place of the scene. */
    private boolean inSilentScene;

    public SceneViewModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmSceneViewModel";
    }

    /**
     * The scene's surroundings changed (the join confirmed, a bar shown or hidden, a fold): the attendee video
     * model, which keeps the scene, reads its state again and tells the screen.
     */
    public void refreshScene() {
        // With no view model there is no registry to find the attendee video model in, so the
        // refresh is dropped.
        if (viewModel == null) {
            return;
        }
        // A registry with no AttendeeVideoModel gives null, and the refresh is dropped as well.
        AttendeeVideoModel videoModel = (AttendeeVideoModel) viewModel.getModel(AttendeeVideoModel.class.getName());
        if (videoModel != null) {
            videoModel.refreshScene();
        }
    }

    /**
     * The silent view took the screen from the scene (true) or gave it back (false): posted as
     * CONF_SILENT_MODE_SCENE_CHANGED, on which the scene's fragments pause or resume.
     */
    @Override
    public void onConfViewModeChanged(@NonNull ZmConfViewMode mode) {
        // Every mode other than SILENT_VIEW counts as the scene holding the screen.
        boolean silent = mode == ZmConfViewMode.SILENT_VIEW;
        // A move between two non-silent modes, or a repeated SILENT_VIEW, posts nothing. The field
        // starts false, so a first non-silent mode is not posted either.
        if (silent == inSilentScene) {
            return;
        }
        // Updated before the post, so when the live data is missing a later repeat is still
        // dropped.
        inSilentScene = silent;
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.CONF_SILENT_MODE_SCENE_CHANGED);
        if (liveData != null) {
            liveData.setValue(silent);
        }
    }
}
