package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.ConfStatePipModel;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ConfViewState;

/**
 * The confirmation before joining: the password and name I confirm go to the engine, and once the meeting's
 * status is confirmed the screen leaves the verifying view for the one the meeting is now in.
 */
public class JoinConfirmModel extends BaseConfModel {
    private boolean screenNamePrefilled;
    private boolean confirmed;

    public JoinConfirmModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmJoinConfirmModel";
    }

    /** The name offered to me was filled in from my saved name, not typed. */
    public void setScreenNamePrefilled(boolean prefilled) {
        screenNamePrefilled = prefilled;
    }

    /** I confirm the join with this password (empty: none) and name. Returns whether the engine took them. */
    public boolean confirmPasswordAndName(@NonNull String password, @NonNull String screenName) {
        confirmed = ConfInstManager.getInstance().getDefaultConfInst().setJoinPasswordAndName(password, screenName);
        ZMLog.i(getTag(), "confirmPasswordAndName confirmed=%b prefilled=%b", confirmed, screenNamePrefilled);
        return confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /** The meeting's status is confirmed: the view mode is resolved again and the screen switches to it. */
    public void onMeetingStatusConfirmed() {
        if (viewModel == null) {
            return;
        }
        ConfStatePipModel stateModel = (ConfStatePipModel) viewModel.getModel(WaitingJoinViewModel.class.getName());
        if (stateModel == null) {
            return;
        }
        ConfViewState state = stateModel.refreshViewModeState();
        stateModel.switchConfViewMode(state.getViewMode());
    }
}
