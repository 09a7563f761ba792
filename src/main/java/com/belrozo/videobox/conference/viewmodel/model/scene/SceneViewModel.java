package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;

/**
 * The scene of the meeting screen: asks for it to be laid out again when something around it changed.
 */
public class SceneViewModel extends BaseConfModel {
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
        if (viewModel == null) {
            return;
        }
        AttendeeVideoModel videoModel = (AttendeeVideoModel) viewModel.getModel(AttendeeVideoModel.class.getName());
        if (videoModel != null) {
            videoModel.refreshScene();
        }
    }
}
