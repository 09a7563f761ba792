/*
 * Turns the engine's join-time UI commands into values on the join-confirmation live-data slots,
 * and carries my answers back to the engine. handleUICommand looks up each command type in
 * promptOf's table and posts the command's data, unchanged, on the matching slot. Commands with no
 * slot are left to other handlers. confirmPasswordAndName hands the password and name to the
 * default conference instance and keeps the engine's answer in confirmed, which isConfirmed
 * reports later. onMeetingStatusConfirmed reaches the view-mode model registered under
 * WaitingJoinViewModel's class name and asks it to resolve the view mode and switch to it.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.pip.ConfStatePipModel;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ConfViewState;
import us.zoom.proguard.UICommand;

/**
 * The confirmation before joining: the engine's prompts open on the join-confirmation slots, the password and
 * name I confirm go to the engine, and once the meeting's status is confirmed the screen leaves the verifying
 * view for the one the meeting is now in.
 */
public class JoinConfirmModel extends BaseConfModel {
    /**
     * Set from outside before confirming; here it is only read for the log line in
     * confirmPasswordAndName.
     */
    private boolean screenNamePrefilled;
    /**
     * Holds the engine's answer to the last confirmPasswordAndName call; false before any call and
     * after a refused one.
     */
    private boolean confirmed;

    public JoinConfirmModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmJoinConfirmModel";
    }

    /** The engine's join prompts: each opens its prompt on the join-confirmation slot. */
    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        // A command whose type is not in promptOf's table yields null, and the method returns
        // false so the dispatcher can offer the command to other models.
        ZmJoinConfirmMLiveDataType slot = promptOf(cmd.getCmdInfo().getType());
        if (slot == null) {
            return false;
        }
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<T> liveData = getLiveData(slot);
        // The command counts as handled even when no slot is registered, so true is returned
        // whether or not a value was posted.
        if (liveData != null) {
            // The data is posted as it came, null included, so each slot's observer gets the
            // engine's own payload.
            liveData.setValue(data);
        }
        return true;
    }

    @Nullable
    private static ZmJoinConfirmMLiveDataType promptOf(@NonNull ZmConfUICmdType type) {
        // One slot per command type; for example, JB_NETWORK_ERROR opens SHOW_NET_ERROR_DIALOG,
        // and any type not listed falls to default and gives null.
        switch (type) {
            case JB_CONFIRM_PRIVACY_DISCLAIMER:
                return ZmJoinConfirmMLiveDataType.SHOW_PRIVACY_DISCLAIMER;
            case JB_NETWORK_ERROR:
                return ZmJoinConfirmMLiveDataType.SHOW_NET_ERROR_DIALOG;
            case JB_CONFIRM_WEBINAR_DISCLAIMER:
                return ZmJoinConfirmMLiveDataType.SHOW_JOIN_WEBINAR_DISCLAIMER;
            case JB_CONFIRM_PLATFORM_DISCLAIMER:
                return ZmJoinConfirmMLiveDataType.SHOW_ON_ZOOM_JOIN_DISCLAIMER;
            case JB_LOGIN_TO_JOIN:
                return ZmJoinConfirmMLiveDataType.SHOW_LOGIN_WHEN_JOIN;
            case JB_CONFIRM_NAME_PASSWORD:
                return ZmJoinConfirmMLiveDataType.SHOW_NAME_PASSWORD;
            case JB_CONFIRM_CDPR:
                return ZmJoinConfirmMLiveDataType.SHOW_CDPR_CONFIRM_DIALOG;
            case JB_CONFIRM_GDPR:
                return ZmJoinConfirmMLiveDataType.SHOW_GDPR_CONFIRM_DIALOG;
            case JB_GUEST_LOGIN_TO_JOIN:
                return ZmJoinConfirmMLiveDataType.SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN;
            case JB_CONFIRM_UNMUTE_AUDIO_PRIVACY:
                return ZmJoinConfirmMLiveDataType.SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING;
            case JB_PREVIEW_VIDEO:
                return ZmJoinConfirmMLiveDataType.SHOW_PREVIEW_VIDEO_DIALOG;
            case JB_START_PREVIEW:
                return ZmJoinConfirmMLiveDataType.START_PREVIEW;
            default:
                return null;
        }
    }

    /** The name offered to me was filled in from my saved name, not typed. */
    public void setScreenNamePrefilled(boolean prefilled) {
        screenNamePrefilled = prefilled;
    }

    /** I confirm the join with this password (empty: none) and name. Returns whether the engine took them. */
    public boolean confirmPasswordAndName(@NonNull String password, @NonNull String screenName) {
        // Overwrites any earlier answer, so a refused retry after an accepted one leaves confirmed
        // false.
        confirmed = ConfInstManager.getInstance().getDefaultConfInst().setJoinPasswordAndName(password, screenName);
        ZMLog.i(getTag(), "confirmPasswordAndName confirmed=%b prefilled=%b", confirmed, screenNamePrefilled);
        return confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /** The meeting's status is confirmed: the view mode is resolved again and the screen switches to it. */
    public void onMeetingStatusConfirmed() {
        // Without a parent view model there is no model to look up, and the call does nothing.
        if (viewModel == null) {
            return;
        }
        // The lookup is by class name; if nothing is registered under WaitingJoinViewModel, the
        // screen keeps its current view.
        ConfStatePipModel stateModel = (ConfStatePipModel) viewModel.getModel(WaitingJoinViewModel.class.getName());
        if (stateModel == null) {
            return;
        }
        // The state is resolved first, so the switch uses the mode the meeting is in now rather
        // than the one last shown.
        ConfViewState state = stateModel.refreshViewModeState();
        stateModel.switchConfViewMode(state.getViewMode());
    }
}
