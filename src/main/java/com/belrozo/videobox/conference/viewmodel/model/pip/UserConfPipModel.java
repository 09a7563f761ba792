/*
 * Turns conference user callbacks into live-data updates for the UI. Single-user and batch status
 * commands are offered to the base class first; otherwise they are routed to per-command slots.
 * Raw user event batches are copied into the ON_USER_EVENTS slot, and the view model's
 * UserEventsModel is told about them. handleUserEvents reduces one batch to a UserUiEvent carrying
 * ids, a screen name and flags for unencrypted or silent-mode users, and onHostChanged publishes
 * host state linked to the value it replaces. Every slot is checked for null, and a missing slot
 * means that update is skipped.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserUiEvent;
import com.belrozo.videobox.conference.viewmodel.model.UserEventsModel;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.HostChangeEvent;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserEvent;
import us.zoom.proguard.UserEventsInfo;
import us.zoom.proguard.UserStatusInfo;
import us.zoom.proguard.UsersStatusInfo;

public class UserConfPipModel extends BaseConfModel {
    public UserConfPipModel(ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    @Override
    protected String getTag() {
        return "ZmUserConfPipModel";
    }

    @Override
    public boolean onUsersStatusChanged(int instType, boolean isLargeGroup, int userCmd, List<Long> userIds) {
        // The base class gets first refusal; a true result there ends handling, so commands it
        // claims never reach the slot below.
        if (super.onUsersStatusChanged(instType, isLargeGroup, userCmd, userIds)) {
            return true;
        }
        // Calling size() in the log line means userIds must not be null.
        ZMLog.d(getTag(), "onUsersStatusChanged instType=%d isLargeGroup=%b userCmd=%d userIds size=%d", instType, isLargeGroup, userCmd, userIds.size());
        // Only commands 15 and 16 are claimed; any other command returns false, meaning not
        // consumed.
        if (userCmd != 15 && userCmd != 16) {
            return false;
        }
        // Both 15 and 16 land in slot 16, and the payload holds only instType and the id list, so
        // observers cannot tell the two apart. The value is set only when someone is actively
        // observing, yet the command is still reported as consumed.
        ZmMutableLiveData liveData = getUserCmdLiveData(16);
        if (liveData != null && liveData.hasActiveObservers()) {
            liveData.setValue(new UsersStatusInfo(instType, userIds));
        }
        return true;
    }

    @Override
    public boolean onUserEvents(int instType, boolean isLargeGroup, int eventType, List<UserEvent> userEvents) {
        ZMLog.d(getTag(), "onUserEvents isLargeGroup=%b eventType=%d userEvents size=%d", isLargeGroup, eventType, userEvents.size());
        // A new ArrayList copy, so later changes to the caller's list do not alter the published
        // batch; the element objects themselves are shared.
        ArrayList eventList = new ArrayList(userEvents);
        ZmMutableLiveData liveData = getLiveData(ZmConfLiveDataType.ON_USER_EVENTS);
        if (liveData != null) {
            liveData.setValue(new UserEventsInfo(instType, isLargeGroup, eventType, eventList));
        }
        // UserEventsModel is looked up by its class name in the owning view model and notified
        // after the slot was set, so when the slot exists it already holds this batch by the time
        // that model runs.
        ZmBaseConfViewModel zmBaseConfViewModel = this.confViewModel;
        if (zmBaseConfViewModel != null) {
            UserEventsModel userEventsModel = (UserEventsModel) zmBaseConfViewModel.getModel(UserEventsModel.class.getName());
            if (userEventsModel != null) {
                userEventsModel.onUserEventsReceived();
            }
        }
        // Always true: every event batch is consumed here, and the base class is never consulted.
        return true;
    }

    public void onCoHostPrivilegeChanged(UserStatusInfo info) {
        // Only a change about the local user publishes anything. The value is always TRUE, so only
        // the fact of the update carries meaning.
        if (MeetingUtil.isMyself(info.getInstType(), info.getUserId())) {
            ZmMutableLiveData liveData = getConfCmdLiveData(185);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        }
    }

    @Override
    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        // As with batches, the base class wins first. The return value says whether this command
        // was consumed: 1, 50 and unknown commands return false; 46, 51, 76, 86, 91, 92 and 97 return
        // true.
        if (super.onUserStatusChanged(instType, cmd, userId, userAction)) {
            return true;
        }
        ZMLog.d(getTag(), "onUserStatusChanged instType=%d cmd=%d userId=%d userAction=%d", instType, cmd, userId, userAction);
        // Most commands use postValue, so observers get them on the main thread and any caller
        // thread is allowed. Commands 1, 50 and 51 use setValue, so they must be called on the
        // main thread: 1 and 50 are left to the other models too, and the view model posts a
        // command to its slot itself unless a model already set a value there.
        if (cmd == 1) {
            ZmMutableLiveData cmd1LiveData = getUserCmdLiveData(1);
            if (cmd1LiveData != null) {
                cmd1LiveData.setValue(new UserStatusInfo(instType, userId));
            }
            return false;
        } else if (cmd != 46) {
            if (cmd != 86) {
                if (cmd != 97) {
                    switch (cmd) {
                        case 50:
                            ZmMutableLiveData cmd50LiveData = getUserCmdLiveData(50);
                            if (cmd50LiveData != null) {
                                cmd50LiveData.setValue(new UserStatusInfo(instType, userId));
                            }
                            return false;
                        case 51:
                            ZmMutableLiveData cmd51LiveData = getUserCmdLiveData(51);
                            if (cmd51LiveData != null) {
                                cmd51LiveData.setValue(new UserStatusInfo(instType, userId));
                                break;
                            }
                            break;
                        default:
                            switch (cmd) {
                                case 91:
                                    ZmMutableLiveData cmd91LiveData = getUserCmdLiveData(91);
                                    if (cmd91LiveData != null) {
                                        cmd91LiveData.postValue(new UserStatusInfo(instType, userId));
                                        break;
                                    }
                                    break;
                                case 92:
                                    ZmMutableLiveData cmd92LiveData = getUserCmdLiveData(92);
                                    if (cmd92LiveData != null) {
                                        cmd92LiveData.postValue(new UserStatusInfo(instType, userId));
                                        break;
                                    }
                                    break;
                                case 76:
                                    // The user asked to start video will start it later: observers show the name.
                                    CmmUser user =
                                            ConfInstManager.getInstance().getConfInst(instType).getUserById(userId);
                                    // Slot 76 receives the screen name String, not a
                                    // UserStatusInfo, and nothing is posted when the instance has
                                    // no user with this id.
                                    ZmMutableLiveData cmd76LiveData = getUserCmdLiveData(76);
                                    if (cmd76LiveData != null && user != null) {
                                        cmd76LiveData.postValue(user.getScreenName());
                                    }
                                    break;
                                default:
                                    // Any command not listed in either switch, for example 200, is
                                    // not consumed and returns false.
                                    return false;
                            }
                    }
                } else {
                    ZmMutableLiveData cmd97LiveData = getUserCmdLiveData(97);
                    if (cmd97LiveData != null) {
                        cmd97LiveData.postValue(new UserStatusInfo(instType, userId));
                    }
                }
            } else {
                ZmMutableLiveData cmd86LiveData = getUserCmdLiveData(86);
                if (cmd86LiveData != null) {
                    cmd86LiveData.postValue(new UserStatusInfo(instType, userId));
                }
            }
            // Shared exit for 51, 76, 86, 91, 92 and 97, all of which report the command as
            // consumed.
            return true;
        } else {
            ZmMutableLiveData cmd46LiveData = getUserCmdLiveData(46);
            if (cmd46LiveData != null) {
                cmd46LiveData.postValue(new UserStatusInfo(instType, userId));
            }
            return true;
        }
    }

    public void handleUserEvents(UserEventsInfo userEventsInfo) {
        ZMLog.d(getTag(), "handleOnUserEvent userEventsInfo.getEventType() " + userEventsInfo.getEventType());
        ConfInstManager confInstManager = ConfInstManager.getInstance();
        IDefaultConfContext confContext = confInstManager.getDefaultConfContext();
        // Without a context or with the prompt disabled, the unencrypted flag stays false for
        // every event type.
        boolean promptUnencrypted = confContext != null && confContext.isUnencryptedDataPromptEnabled();
        List<UserEvent> userEvents = userEventsInfo.getUserEvents();
        // The event is published only for types 0, 1 and 2, and only when the ON_USER_UI_EVENTS
        // slot exists; any other type builds this object and drops it.
        UserUiEvent userUiEvent = new UserUiEvent(userEventsInfo.getInstType(), userEventsInfo.getEventType());
        ZmMutableLiveData liveData = getLiveData(ZmConfLiveDataType.ON_USER_UI_EVENTS);
        if (liveData != null) {
            ArrayList<Long> userIds = new ArrayList<>();
            boolean silentModeChanged = false;
            int eventType = userEventsInfo.getEventType();
            // Type 0 is published even for an empty batch: the joined flag, ids and name stay
            // unset, but the view mode and E2E flag are still computed.
            if (eventType == 0) {
                if (!userEvents.isEmpty()) {
                    userUiEvent.setUsersJoined(true);
                    IConfInst confInst = confInstManager.getConfInst(userEventsInfo.getInstType());
                    CmmUser cmmUser = null;
                    // The name candidate is overwritten by each later qualifying user. The name
                    // shown is therefore that of the last user in the batch with event flag 0 who
                    // is neither a failover user nor a view-only user who can talk.
                    for (UserEvent userEvent : userEvents) {
                        userIds.add(userEvent.getUserId());
                        CmmUser userById = confInst.getUserById(userEvent.getUserId());
                        if (userById == null) {
                            // A user the instance cannot find counts as unencrypted whenever the
                            // prompt is enabled.
                            userUiEvent.setHasUnencryptedUser(promptUnencrypted);
                        } else {
                            if (!userUiEvent.hasUnencryptedUser() && promptUnencrypted && userById.isUnencrypted()) {
                                userUiEvent.setHasUnencryptedUser(true);
                            }
                            if (userEvent.getEventFlag() == 0 && !userById.isFailoverUser() && !userById.isViewOnlyUserCanTalk()) {
                                cmmUser = userById;
                            }
                            if (userById.inSilentMode()) {
                                silentModeChanged = true;
                            }
                        }
                    }
                    userUiEvent.setUserIds(userIds);
                    // The name is attached only when join/leave names are enabled and the
                    // candidate's name is non-empty.
                    if (!(cmmUser == null || !MeetingUtil.isShowJoinLeaveNameEnabled())) {
                        String screenName = cmmUser.getScreenName();
                        if (!ZmStringUtils.isEmptyOrNull(screenName)) {
                            userUiEvent.setScreenName(screenName);
                        }
                    }
                    if (silentModeChanged && MeetingUtil.isSilentModeEnabled()) {
                        userUiEvent.setSilentModeUserChanged(true);
                    }
                }
                // Silent mode is checked before direct share, so a client in both states gets
                // SILENT_VIEW.
                if (MeetingUtil.isSilentMode()) {
                    userUiEvent.setViewMode(ZmConfViewMode.SILENT_VIEW);
                } else if (MeetingUtil.isDirectShareClient()) {
                    userUiEvent.setViewMode(ZmConfViewMode.PRESENT_ROOM_LAYER);
                } else {
                    userUiEvent.setViewMode(ZmConfViewMode.CONF_VIEW);
                }
                // The E2E flag looks at the current instance's own user, not the instance named in
                // the event, and needs auth status exactly 3.
                CmmUser myself = confInstManager.getCurrentConfInst().getMyself();
                if (confContext != null && confContext.isE2EEncMeeting() && myself != null && myself.getUserAuthStatus() == 3) {
                    userUiEvent.setE2EAuthFlag(true);
                }
                liveData.setValue(userUiEvent);
            } else if (eventType == 1) {
                IConfInst confInst = confInstManager.getConfInst(userEventsInfo.getInstType());
                // Type 1 resolves users with getLeftUserById and publishes nothing when the
                // instance has no user list. An empty batch is still published, with an empty id
                // list.
                CmmUserList userList = confInst.getUserList();
                if (userList != null) {
                    CmmUser cmmUser = null;
                    for (UserEvent userEvent : userEvents) {
                        userIds.add(userEvent.getUserId());
                        CmmUser leftUserById = userList.getLeftUserById(userEvent.getUserId());
                        // Unlike type 0, a user missing from the left list is not counted as
                        // unencrypted.
                        if (!userUiEvent.hasUnencryptedUser() && promptUnencrypted && leftUserById != null && leftUserById.isUnencrypted()) {
                            userUiEvent.setHasUnencryptedUser(true);
                        }
                        // Failover users are skipped for both the name and the silent-mode test,
                        // and no event flag check applies here.
                        if (leftUserById != null && !leftUserById.isFailoverUser()) {
                            if (!leftUserById.isViewOnlyUserCanTalk()) {
                                cmmUser = leftUserById;
                            }
                            if (leftUserById.inSilentMode()) {
                                silentModeChanged = true;
                            }
                        }
                    }
                    userUiEvent.setUserIds(userIds);
                    if (!(cmmUser == null || !MeetingUtil.isShowJoinLeaveNameEnabled())) {
                        String screenName = cmmUser.getScreenName();
                        if (!ZmStringUtils.isEmptyOrNull(screenName)) {
                            userUiEvent.setScreenName(screenName);
                        }
                    }
                    if (silentModeChanged && MeetingUtil.isSilentModeEnabled()) {
                        userUiEvent.setSilentModeUserChanged(true);
                    }
                    liveData.setValue(userUiEvent);
                }
            } else if (eventType == 2 && !userEvents.isEmpty()) {
                IConfInst confInst = confInstManager.getConfInst(userEventsInfo.getInstType());
                for (UserEvent userEvent : userEvents) {
                    userIds.add(userEvent.getUserId());
                    CmmUser userById = confInst.getUserById(userEvent.getUserId());
                    if (userById == null) {
                        userUiEvent.setHasUnencryptedUser(promptUnencrypted);
                    } else {
                        if (!userUiEvent.hasUnencryptedUser() && promptUnencrypted && userById.isUnencrypted()) {
                            userUiEvent.setHasUnencryptedUser(true);
                        }
                        // The test is the opposite of types 0 and 1: one found user outside silent
                        // mode raises the flag. For example, a batch of one silent and one
                        // non-silent user raises it.
                        if (!userById.inSilentMode()) {
                            silentModeChanged = true;
                        }
                    }
                }
                userUiEvent.setUserIds(userIds);
                if (silentModeChanged && MeetingUtil.isSilentModeEnabled()) {
                    userUiEvent.setSilentModeUserChanged(true);
                }
                liveData.setValue(userUiEvent);
            }
        }
    }

    public void onHostChanged(UserCmdEvent info) {
        // Nothing is published while the conference is not connected.
        if (ConfInstManager.getInstance().getConfStatus().isConfConnected()) {
            boolean isE2E = false;
            // Host and co-host come from instance 1's own user; a missing user yields false for
            // both.
            CmmUser myself = ConfInstManager.getInstance().getConfInst(1).getMyself();
            boolean isHost = myself != null && myself.isHost();
            boolean isCoHost = myself != null && myself.isCoHost();
            IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
            if (confContext != null) {
                isE2E = confContext.isE2EEncMeeting();
            }
            HostChangeEvent hostChangeInfo = new HostChangeEvent();
            hostChangeInfo.setCoHost(isCoHost);
            hostChangeInfo.setHost(isHost);
            // The tip needs at least two clients not on hold, the local user as host and a meeting
            // without E2E. A host with 3 such clients in a normal meeting gets it; the same host
            // in an E2E meeting does not.
            if (ConfInstManager.getInstance().getDefaultConfInst().getClientWithoutOnHoldUserCount(true) >= 2 && isHost && !isE2E) {
                hostChangeInfo.setShowHostTip(true);
            }
            ZmMutableLiveData liveData = getLiveData(ZmConfLiveDataType.HOST_CHANGE);
            if (liveData != null) {
                // The previous value is read before setValue replaces it, so the new event links
                // to the one it supersedes; reading it after setValue would make it point at
                // itself.
                hostChangeInfo.setPrevious((HostChangeEvent) liveData.getValue());
                liveData.setValue(hostChangeInfo);
            }
        }
    }
}
