/*
 * Tracks the view mode of a picture-in-picture conference view model and turns conference status
 * events into live-data updates that the screen observes. handleUICommand lets the base class try
 * first, then sends in-conference status codes to onInConfStatusChanged and command results to
 * onConfStatusChanged, and these publish conf-ready, silent-mode and sharing events.
 * refreshViewModeState builds a ConfViewState from the connection, silent mode, launch reason and
 * conference status. It stores the resolved mode in confViewMode, which updateConfViewMode,
 * switchConfViewMode and handleSilentModeChanged also write. onConfFail picks between a leave
 * dialog and an error-code leave, and saveState and restoreState carry one flag through a Bundle.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import android.os.Bundle;

import com.belrozo.videobox.AppConfig;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ConfUiData;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ZmConfPipViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.share.ShareManager;
import com.belrozo.videobox.utils.meeting.MeetingShareUtils;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfSessionReadyEvent;
import us.zoom.proguard.ConfStateSaver;
import us.zoom.proguard.ConfViewState;
import us.zoom.proguard.LeaveCodeMapper;
import us.zoom.proguard.LeaveErrorInfo;
import us.zoom.proguard.LeaveInfo;
import us.zoom.proguard.UICommand;
import us.zoom.videomeetings.R;

public class ConfStatePipModel extends BaseConfModel implements ConfStateSaver {
    /**
     * Last stored view mode, starting as verifying; refreshViewModeState passes it as the fallback
     * that resolveViewModeState returns when it lacks the objects it needs.
     */
    protected ZmConfViewMode confViewMode = ZmConfViewMode.VERIFYING_MEETING_VIEW;
    /**
     * In this class only restoreState writes this flag, and saveState persists it; it defaults to
     * false.
     */
    protected boolean notMainMeetingUi = false;
    /**
     * Bundle key shared by saveState and restoreState; both must use the same key for the flag to
     * survive.
     */
    private static String notMainMeetingUiKey = "isNotMainMeetingUIWhenConfSeesionReadyKey";

    public ConfStatePipModel(ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    /**
     * Computes a fresh state from the current conference objects, not from the previous state;
     * zmConfViewMode is used only as a fallback when the own user (connected) or either conference
     * context (not connected) is null. A connected conference never shows progress or banner; an
     * unconnected one shows progress unless a launch-reason banner or the call-connecting branch
     * turns it off.
     */
    private ConfViewState resolveViewModeState(ZmConfViewMode zmConfViewMode) {
        ConfViewState confViewState = new ConfViewState();
        if (ConfInstManager.getInstance().getDefaultConfInst().isConfConnected()) {
            confViewState.setShowProgress(false);
            confViewState.setShowBanner(false);
            // Silent mode is checked first. A pending call join takes priority over direct share,
            // so a connected call that is still joining shows the connecting view.
            if (MeetingUtil.isSilentMode()) {
                confViewState.setViewMode(ZmConfViewMode.SILENT_VIEW);
            } else if (ConfStatusMgr.getInstance().isCallPendingJoin()) {
                confViewState.setViewMode(ZmConfViewMode.CALL_CONNECTING_VIEW);
            } else if (MeetingUtil.isDirectShareClient()) {
                confViewState.setViewMode(ZmConfViewMode.PRESENT_ROOM_LAYER);
            } else {
                // Only a normal connected meeting fills the muted and video-off flags; the silent,
                // pending-call and direct-share views leave them at their defaults.
                CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
                if (myself == null) {
                    confViewState.setViewMode(zmConfViewMode);
                } else {
                    ConfAppProtos.CmmAudioStatus audioStatusObj = myself.getAudioStatusObj();
                    // Without an audio status object the muted flag keeps its ConfViewState
                    // default.
                    if (audioStatusObj != null) {
                        confViewState.setMuted(audioStatusObj.getIsMuted());
                    }
                    confViewState.setVideoOff(!ConfDataHelper.getInstance().isMyVideoStarted());
                    confViewState.setViewMode(ZmConfViewMode.CONF_VIEW);
                }
            }
        } else {
            confViewState.setShowProgress(true);
            // Silent mode wins here before either context is read, so it applies even when the
            // contexts are null.
            if (MeetingUtil.isSilentMode()) {
                confViewState.setViewMode(ZmConfViewMode.SILENT_VIEW);
            } else {
                IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
                IConfContext confContext = ConfInstManager.getInstance().getConfContext();
                if (defaultConfContext == null || confContext == null) {
                    confViewState.setViewMode(zmConfViewMode);
                } else {
                    boolean isDirectStart = defaultConfContext.isDirectStart();
                    int launchReason = defaultConfContext.getLaunchReason();
                    ZMLog.i(getTag(), "isDirectStart=%b, launchReason=%d", isDirectStart, launchReason);
                    // Launch reasons 7 and 8 replace the progress spinner with a banner of webinar
                    // role-change strings. Reason 10 attaches enabled join info with the context's
                    // join reason, and 11 attaches disabled join info with reason 0. These
                    // branches only add fields; the view mode is still chosen below.
                    if (launchReason == 7) {
                        confViewState.setShowProgress(false);
                        confViewState.setShowBanner(true);
                        confViewState.setTitleRes(R.string.zm_webinar_msg_host_change_you_to_panelist);
                        confViewState.setMessageRes(R.string.zm_webinar_msg_connecting_as_panelist);
                    } else if (launchReason == 8) {
                        confViewState.setShowProgress(false);
                        confViewState.setShowBanner(true);
                        confViewState.setTitleRes(R.string.zm_webinar_msg_host_change_you_to_attendee);
                        confViewState.setMessageRes(R.string.zm_webinar_msg_connecting_as_attendee);
                    } else if (launchReason == 10) {
                        ConfViewState.JoinInfo joinInfo = new ConfViewState.JoinInfo();
                        joinInfo.setEnabled(true);
                        joinInfo.setReason(defaultConfContext.getBOJoinReason());
                        confViewState.setJoinInfo(joinInfo);
                    } else if (launchReason == 11) {
                        ConfViewState.JoinInfo joinInfo = new ConfViewState.JoinInfo();
                        joinInfo.setEnabled(false);
                        joinInfo.setReason(0);
                        confViewState.setJoinInfo(joinInfo);
                    }
                    // Entered for a direct start, or for any launch reason other than 2, 3 or 4;
                    // for example, reason 3 without direct start goes to the else-if branch
                    // further down.
                    if (isDirectStart || !(launchReason == 2 || launchReason == 4 || launchReason == 3)) {
                        // Before the conference is initialized the status code is never read and
                        // the view stays on verifying.
                        if (ConfStatusMgr.getInstance().isConfInitialized()) {
                            int confStatus = ConfInstManager.getInstance().getConfStatus().getConfStatusCode();
                            ZMLog.i(getTag(), "confStatus=%d", confStatus);
                            // The context is fetched again here; a call context launched with
                            // reason 1 skips the status checks and gets the call-connecting view
                            // with progress turned off.
                            IDefaultConfContext currentContext = ConfInstManager.getInstance().getDefaultConfContext();
                            if (currentContext == null || !currentContext.isCall() || launchReason != 1) {
                                // Status 8 or 9 gives the waiting view for any launch reason.
                                // Otherwise reason 1 verifies only when a conference number above
                                // 0 is known, and a conference that is leaving shows the
                                // conference view instead of verifying.
                                if (confStatus == 8 || confStatus == 9) {
                                    confViewState.setViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
                                } else if (launchReason == 1) {
                                    if (defaultConfContext.getConfNumber() > 0) {
                                        confViewState.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
                                    } else {
                                        confViewState.setViewMode(ZmConfViewMode.CONF_VIEW);
                                    }
                                } else if (ConfStatusMgr.getInstance().isConfLeaving()) {
                                    confViewState.setViewMode(ZmConfViewMode.CONF_VIEW);
                                } else {
                                    confViewState.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
                                }
                            } else {
                                confViewState.setViewMode(ZmConfViewMode.CALL_CONNECTING_VIEW);
                                confViewState.setShowProgress(false);
                            }
                        } else {
                            confViewState.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
                        }
                    } else if (ConfStatusMgr.getInstance().isConfInitialized()) {
                        int confStatus2 = ConfInstManager.getInstance().getConfStatus().getConfStatusCode();
                        IDefaultConfContext currentContext = ConfInstManager.getInstance().getDefaultConfContext();
                        if (currentContext == null || currentContext.isCall() || !(confStatus2 == 3 || confStatus2 == 4 || confStatus2 == 5)) {
                            if (confStatus2 == 8 || confStatus2 == 9) {
                                confViewState.setViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
                            } else {
                                confViewState.setViewMode(ZmConfViewMode.CONF_VIEW);
                            }
                        } else {
                            confViewState.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
                        }
                    } else {
                        confViewState.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
                    }
                }
            }
        }
        return confViewState;
    }

    /**
     * Runs when the in-conference status becomes 13. A requested meeting move is started first,
     * with the number and password from the context's meeting item; then CONF_READY and the
     * session-ready event are published. The event's second value records whether a call join is
     * still pending.
     */
    private void onConfReady() {
        MeetingInfoProtos.MeetingInfoProto meetingItem;
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        if (context != null && MeetingUtil.isNeedMoveMeeting() && (meetingItem = context.getMeetingItem()) != null) {
            PTAppDelegation.getInstance().moveMeeting(true, meetingItem.getMeetingNumber(), meetingItem.getPassword());
        }
        ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfLiveDataType.CONF_READY);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
        // The meeting screen's bars follow the session that is now ready (the main session again after the rooms).
        ZmMutableLiveData<ConfSessionReadyEvent> sessionReady = getLiveData(ZmConfLiveDataType.CONF_SESSION_READY_UI);
        if (sessionReady != null) {
            sessionReady.setValue(new ConfSessionReadyEvent(true, ConfStatusMgr.getInstance().isCallPendingJoin(), null));
        }
    }

    public void updateConfViewMode(ZmConfViewMode zmConfViewMode) {
        this.confViewMode = zmConfViewMode;
        ZmMutableLiveData<ZmConfViewMode> liveData = (ZmMutableLiveData<ZmConfViewMode>) getLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED);
        if (liveData != null && liveData.getValue() != zmConfViewMode) {
            // A leave panel opened in the view left closes, and leaving the connecting view stops its tone.
            ZmMutableLiveData<Boolean> hideLeave = getLiveData(LeaveLiveDataType.LEAVE_HIDE_LEAVE_MEETING);
            ZmMutableLiveData<Boolean> stopTone = getLiveData(ZmConfLiveDataType.STOP_PLAY_DUDU_VOICE);
            if (hideLeave != null) {
                hideLeave.setValue(Boolean.TRUE);
            }
            // getValue is read before the setValue below, so it still holds the previous mode;
            // this is how the check tells that the view is leaving CALL_CONNECTING_VIEW rather
            // than entering it.
            if (stopTone != null && liveData.getValue() == ZmConfViewMode.CALL_CONNECTING_VIEW) {
                stopTone.setValue(Boolean.TRUE);
            }
        }
        // The value is set even when the mode is unchanged, so observers get the repeat, but the
        // side effects above run only on a real change.
        if (liveData != null) {
            liveData.setValue(zmConfViewMode);
        }
    }

    /** The screen switches to this view mode: the meeting screen takes it as a view-mode change. */
    public void switchConfViewMode(ZmConfViewMode zmConfViewMode) {
        // Unlike updateConfViewMode, this publishes with no change check and also forwards the
        // mode to the state manager's message dispatcher.
        this.confViewMode = zmConfViewMode;
        ZmMutableLiveData<ZmConfViewMode> liveData = (ZmMutableLiveData<ZmConfViewMode>) getLiveData(ZmConfLiveDataType.SWITCH_CONF_VIEW_MODE);
        if (liveData != null) {
            liveData.setValue(zmConfViewMode);
        }
        ConfStateManager.getInstance().getMessageDispatcher().onConfViewModeChanged(zmConfViewMode);
    }

    /**
     * Resolves with the stored mode as fallback and keeps the resolved mode, so the next call
     * falls back to the latest result; nothing is published, and callers use the returned state
     * directly.
     */
    public ConfViewState refreshViewModeState() {
        ConfViewState resolveViewModeState = resolveViewModeState(this.confViewMode);
        this.confViewMode = resolveViewModeState.getViewMode();
        return resolveViewModeState;
    }

    /**
     * Switches to one mode after a silent-mode change and returns true only when it switched. The
     * checks run in order: silent mode, then direct-share client, then connected with no pending
     * call join. In an end-to-end encrypted meeting silent mode counts only while the status is 14
     * or 15; for example, encrypted and silent at status 13, not direct share, and connected →
     * conference view.
     */
    public boolean handleSilentModeChanged() {
        boolean isSilentMode = MeetingUtil.isSilentMode();
        boolean isDirectShareClient = MeetingUtil.isDirectShareClient();
        boolean handled = false;
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        boolean isE2EEncMeeting = context != null ? context.isE2EEncMeeting() : false;
        int confStatus = ConfInstManager.getInstance().getConfStatus().getConfStatusCode();
        ZMLog.d(getTag(), "handleCmdConfSilentModeChanged: inSilentMode:" + isSilentMode + ", isDirectShareClient:" + isDirectShareClient + ", isE2EEncMeeting:" + isE2EEncMeeting + ", confStatus:" + confStatus);
        // With no view model it returns false before any switch, though the values above have
        // already been read and logged.
        if (this.viewModel == null) {
            return false;
        }
        if ((isE2EEncMeeting && ((confStatus == 14 || confStatus == 15) && isSilentMode)) || (!isE2EEncMeeting && isSilentMode)) {
            this.confViewMode = ZmConfViewMode.SILENT_VIEW;
            switchConfViewMode(ZmConfViewMode.SILENT_VIEW);
            handled = true;
        } else if (isDirectShareClient) {
            this.confViewMode = ZmConfViewMode.PRESENT_ROOM_LAYER;
            switchConfViewMode(ZmConfViewMode.PRESENT_ROOM_LAYER);
            handled = true;
        } else if (!ConfStatusMgr.getInstance().isCallPendingJoin() && ConfInstManager.getInstance().getDefaultConfInst().isConfConnected()) {
            this.confViewMode = ZmConfViewMode.CONF_VIEW;
            switchConfViewMode(ZmConfViewMode.CONF_VIEW);
            // Only the conference-view branch shows the video layout; a missing video model is
            // passed to ZmExceptionDumpUtils instead.
            AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) this.viewModel.getModel(AttendeeVideoModel.class.getName());
            if (attendeeVideoModel != null) {
                attendeeVideoModel.showVideoLayout();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("handleCmdConfSilentModeChanged");
            }
            handled = true;
        }
        // The layout is updated on every path past the view-model check, including when nothing
        // was switched.
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) this.viewModel.getModel(AttendeeVideoModel.class.getName());
        if (attendeeVideoModel != null) {
            attendeeVideoModel.updateVideoLayout();
        }
        return handled;
    }

    /**
     * Only SILENT_VIEW is forwarded, to the co-host model. That model is looked up under
     * CoHostModel's class name but cast to PipCoHostModel, so the view model must register a
     * PipCoHostModel under that key.
     */
    @Override
    public void onConfViewModeChanged(ZmConfViewMode zmConfViewMode) {
        ZmBaseConfViewModel zmBaseConfViewModel = this.viewModel;
        if (zmBaseConfViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onConfViewModeChanged");
            return;
        }
        if (zmConfViewMode == ZmConfViewMode.SILENT_VIEW) {
            PipCoHostModel pipCoHostModel = (PipCoHostModel) zmBaseConfViewModel.getModel(CoHostModel.class.getName());
            if (pipCoHostModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("onConfViewModeChanged");
                return;
            }
            pipCoHostModel.onConfViewModeChanged(zmConfViewMode);
        }
    }

    /**
     * The return value tells whether the command was consumed. Launch-param-ready always returns
     * true, and so does a status change whose payload is not an Integer. A command-status change
     * whose payload is not a ConfCmdStatus returns false. The backstage event is published only
     * for a ZmConfPipViewModel and returns false either way.
     */
    @Override
    public <T> boolean handleUICommand(UICommand<T> uICommand, T t) {
        if (super.handleUICommand(uICommand, t)) {
            return true;
        }
        ZmConfUICmdType commandType = uICommand.getCmdInfo().getType();
        ZMLog.d(getTag(), "handleUICommand type=%s", commandType.name());
        if (commandType == ZmConfUICmdType.LAUNCH_CONF_PARAM_READY) {
            ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfLiveDataType.UPDATE_UI_STATUS);
            if (liveData != null) {
                liveData.setValue(Boolean.FALSE);
            }
            return true;
        } else if (commandType == ZmConfUICmdType.CONF_STATUS_CHANGED) {
            if (t instanceof Integer) {
                return onInConfStatusChanged((Integer) t);
            }
            return true;
        } else if (commandType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (t instanceof ConfCmdStatus) {
                return onConfStatusChanged((ConfCmdStatus) t);
            }
            return false;
        } else if (commandType != ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE || !(this.viewModel instanceof ZmConfPipViewModel)) {
            return false;
        } else {
            // The payload is cast to ConfUiData unchecked, so this command must carry a ConfUiData
            // or the cast throws.
            ZmMutableLiveData<ConfUiData> liveData = (ZmMutableLiveData<ConfUiData>) getLiveData(ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE);
            if (liveData != null) {
                liveData.setValue((ConfUiData) t);
            }
            return false;
        }
    }

    /**
     * Chooses how a failed conference is reported from the result code ret. In SDK mode, code 10
     * sends leave reason 6, and codes 23 and 1139 send reason 29; each then opens the leave dialog
     * and returns. Otherwise, unless the conference parameters suppress error messages, 16 fires
     * the token-expired event and 62 the real-name dialog. Code 23 leaves with an error only when
     * not authenticating, and any other code leaves with an error.
     */
    public void onConfFail(long ret) {
        ZMLog.i(getTag(), "onConfFail, ret=%d", ret);
        LeaveInfo leaveInfo = new LeaveInfo();
        ZmMutableLiveData<LeaveInfo> liveData = getLiveData(LeaveLiveDataType.LEAVE_CALL_WITH_INFO);
        VideoBoxApplication.getInstance();
        if (AppConfig.isSDKMode()) {
            if (ret == 10) {
                ConfInstManager.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(6), true);
                leaveInfo.setShowDialog(true);
                if (liveData != null) {
                    liveData.setValue(leaveInfo);
                }
                return;
            } else if (ret == 23 || ret == 1139) {
                ConfInstManager.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(29), true);
                leaveInfo.setShowDialog(true);
                if (liveData != null) {
                    liveData.setValue(leaveInfo);
                }
                return;
            }
        }
        ConfParams confParams = null;
        ZmBaseConfViewModel zmBaseConfViewModel = this.viewModel;
        if (zmBaseConfViewModel != null) {
            ConfParamsModel confParamsModel = (ConfParamsModel) zmBaseConfViewModel.getModel(ConfParamsModel.class.getName());
            if (confParamsModel != null) {
                confParams = confParamsModel.getConfParams();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("onConfFail");
            }
        }
        // With no view model or no params model, confParams stays null and the error-code path is
        // taken.
        if (confParams == null || !confParams.isMbNoMeetingErrorMsg()) {
            int errorCode = (int) ret;
            if (ret == 16) {
                ZmMutableLiveData<Boolean> tokenExpiredLiveData = (ZmMutableLiveData<Boolean>) getLiveData(LeaveLiveDataType.CONF_CANNOT_START_TOKENEXPIRE);
                if (tokenExpiredLiveData != null) {
                    tokenExpiredLiveData.setValue(Boolean.TRUE);
                }
            } else if (ret == 62) {
                ZmMutableLiveData<Boolean> realNameLiveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfDialogLiveDataType.SHOW_REAL_NAME_CONFIRM_DIALOG);
                if (realNameLiveData != null) {
                    realNameLiveData.setValue(Boolean.TRUE);
                }
            } else if (23 == errorCode) {
                // While authenticating, no leave is published; PTAppDelegation is told to check a
                // call switch instead.
                if (!PTAppDelegation.getInstance().isAuthenticating()) {
                    ZMLog.i(getTag(), "onConfFail isAuthenticating = false");
                    onLeaveWithError(new LeaveErrorInfo(errorCode, false));
                    return;
                }
                ZMLog.i(getTag(), "onConfFail isAuthenticating = true");
                PTAppDelegation.getInstance().setNeedCheckSwitchCall(true);
            } else {
                onLeaveWithError(new LeaveErrorInfo(errorCode, true));
            }
        } else {
            // Error messages are suppressed here. LeaveCodeMapper maps the code to a leave reason,
            // which is sent with a third flag true only for code 1, and the plain leave dialog is
            // shown.
            int code = (int) ret;
            ConfInstManager.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(LeaveCodeMapper.toLeaveReason(code)), true, code == 1);
            leaveInfo.setShowDialog(true);
            if (liveData != null) {
                liveData.setValue(leaveInfo);
            }
        }
    }

    /**
     * Nothing happens when LEAVE_WITH_ERROR_CODE has no live data.
     */
    public void onLeaveWithError(LeaveErrorInfo leaveErrorInfo) {
        ZmMutableLiveData<LeaveErrorInfo> liveData = getLiveData(LeaveLiveDataType.LEAVE_WITH_ERROR_CODE);
        if (liveData != null) {
            liveData.setValue(leaveErrorInfo);
        }
    }

    /**
     * Dispatches on the command id, and each id's live data is looked up by that same number. A
     * known id returns true even when its live data is missing, and an unknown id returns false. 2
     * and 181 forward the raw value, 144 publishes whether the value is 0, and 218 ignores the
     * value and publishes whether sharing can be sent now.
     */
    private boolean onConfStatusChanged(ConfCmdStatus confCmdResult) {
        ZMLog.i(getTag(), "onConfStatusChanged2, result=%s", confCmdResult.toString());
        switch (confCmdResult.getCmd()) {
            case 2:
                ZmMutableLiveData<Long> liveData = (ZmMutableLiveData<Long>) getLiveDataById(2);
                if (liveData == null) {
                    return true;
                }
                liveData.setValue(confCmdResult.getValue());
                return true;
            case 43:
                // Value 1 means entering silent mode. The notification goes out before
                // handleSilentModeChanged, so observers see the silent-mode event before the view
                // mode switches.
                notifySilentModeChanged(confCmdResult.getValue() == 1);
                handleSilentModeChanged();
                return true;
            case 144:
                ZmMutableLiveData<Boolean> zmMutableLiveData = (ZmMutableLiveData<Boolean>) getLiveDataById(144);
                if (zmMutableLiveData == null) {
                    return true;
                }
                zmMutableLiveData.setValue(confCmdResult.getValue() == 0);
                return true;
            case 181:
                ZmMutableLiveData<Long> liveData2 = (ZmMutableLiveData<Long>) getLiveDataById(181);
                if (liveData2 == null) {
                    return true;
                }
                liveData2.postValue(confCmdResult.getValue());
                return true;
            case 218:
                boolean canSendSharing = MeetingShareUtils.canSendSharing(this.viewModel instanceof ZmConfPipViewModel);
                ZMLog.i(getTag(), "CMD_CONF_SHARE_EXTERNAL_LIMIT_STATUS_CHANGED %s,sendSharing=%b", confCmdResult.toString(), canSendSharing);
                ZmMutableLiveData<Boolean> liveDataById = (ZmMutableLiveData<Boolean>) getLiveDataById(218);
                if (liveDataById == null) {
                    return true;
                }
                liveDataById.postValue(canSendSharing);
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for the statuses this class claims. 13 marks the conference ready, 14 may
     * announce silent mode, and 23 is claimed with no action; every other status returns false.
     * Status 14 announces silent mode only in an end-to-end encrypted meeting already in silent
     * mode, in line with the 14-or-15 rule in handleSilentModeChanged.
     */
    protected boolean onInConfStatusChanged(int status) {
        ZMLog.i(getTag(), "onInConfStatusChanged, status=%d", status);
        if (status == 13) {
            onConfReady();
        } else if (status != 14) {
            return status == 23;
        } else {
            IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
            if (context != null && context.isE2EEncMeeting() && context.inSilentMode()) {
                notifySilentModeChanged(true);
            }
        }
        return true;
    }

    /**
     * Entering carries the current share source on CONF_ENTER_SILENT_MODE.
     * CONF_SILENT_MODE_CHANGED fires on both entering and leaving with a fixed TRUE, so its value
     * does not say which direction it went.
     */
    private void notifySilentModeChanged(boolean enterSilentMode) {
        if (enterSilentMode) {
            ZmMutableLiveData<Integer> liveData = (ZmMutableLiveData<Integer>) getLiveData(ZmConfLiveDataType.CONF_ENTER_SILENT_MODE);
            if (liveData != null) {
                liveData.setValue(ShareManager.getInstance().getShareSource());
            }
        }
        ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfLiveDataType.CONF_SILENT_MODE_CHANGED);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }

    /**
     * A null bundle is ignored and nothing is saved.
     */
    @Override
    public void saveState(Bundle bundle) {
        if (bundle != null) {
            bundle.putBoolean(notMainMeetingUiKey, this.notMainMeetingUi);
        }
    }

    /**
     * A null bundle resets the flag to false, the same default getBoolean gives when the key is
     * absent.
     */
    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            this.notMainMeetingUi = bundle.getBoolean(notMainMeetingUiKey, false);
        } else {
            this.notMainMeetingUi = false;
        }
    }

    @Override
    protected String getTag() {
        return "ZmConfStatePipModel";
    }
}
