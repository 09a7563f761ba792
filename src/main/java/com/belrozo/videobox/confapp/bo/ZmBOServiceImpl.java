/*
 * Implements the breakout-room module service. Most methods delegate directly to the ZmBOMgr
 * singleton. A few combine its control status, in-BO flag and room count into UI decisions such as
 * whether to show the join button or leave the room. Messages that come from the meeting module
 * are filtered by command and fanned out to IBOExternalEvent listeners held in a static list. Here
 * control status 2 counts as started, and 3 and 4 count as stopping.
 */
package com.belrozo.videobox.confapp.bo;

import android.content.Context;

import com.belrozo.videobox.confapp.bo.utils.ZmBOExternalUtil;

import java.util.ArrayList;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.bridge.template.ModuleMessage;
import us.zoom.module.ZmModules;
import us.zoom.module.api.bo.IZmBOService;
import us.zoom.module.data.model.MeetingUserInfo;
import us.zoom.module.data.types.ZmMeetingExternalMsgType;

public class ZmBOServiceImpl implements IZmBOService {
    private static final String TAG = "ZmBOServiceImpl";

    /**
     * Static, so listeners registered through the static methods receive events from any instance,
     * in registration order.
     */
    private static ArrayList<IBOExternalEvent> mBOExternalListener = new ArrayList<IBOExternalEvent>();

    @Override
    public <T> void onMessageReceived(ModuleMessage<T> message) {
        // Messages from any module other than the meeting module are ignored.
        if (message.getModuleType() == ZmModules.MODULE_MEETING.ordinal()) {
            handleMeetingMsg(message.getMsgType(), message.getData());
        }
    }

    private <T> void handleMeetingMsg(int cmd, T data) {
        ZMLog.d(TAG, "handleMeetingMsg() called with: cmd = [" + cmd + "], data = [" + data + "]");
        // If the dump helper returns instead of throwing, the instanceof check below rejects null,
        // so no listener is called.
        if (data == null) {
            ZmExceptionDumpUtils.throwNullPointException("handlePollingMsg invalid Data");
        }
        // Only these two commands reach listeners, and only when the payload is a MeetingUserInfo;
        // any other payload is dropped without notice.
        if (cmd == ZmMeetingExternalMsgType.EXT_MSG_USER_CMD_USER_ASSIGNCOHOST.ordinal() ||
                cmd == ZmMeetingExternalMsgType.EXT_MSG_USER_CMD_BO_MODERATOR_CHANGED.ordinal()) {
            if (data instanceof MeetingUserInfo) {
                for (IBOExternalEvent iboExternalEvent : mBOExternalListener) {
                    iboExternalEvent.onUserStatusChanged((MeetingUserInfo)data);
                }
            }
        }
    }

    /**
     * Removing first keeps a single entry per listener and moves a listener that registers again
     * to the end of the dispatch order.
     */
    public static void registerExternalListener(IBOExternalEvent externalEvent) {
        mBOExternalListener.remove(externalEvent);
        mBOExternalListener.add(externalEvent);
    }

    public static void unregisterExternalListener(IBOExternalEvent externalEvent) {
        mBOExternalListener.remove(externalEvent);
    }
    @Override
    public void init(Context context) {
    }

    @Override
    public void ininJni(long mNativeHandle) {
        ZmBOMgr.getInstance().initialize(mNativeHandle);
    }

    @Override
    public boolean assignMasterConfHost(long userId) {
        return ZmBOMgr.getInstance().assignMasterConfHost(userId);
    }

    @Override
    public void observe(Context context) {
        ZmBOMgr.getInstance().addObserve(context);
    }

    @Override
    public void removeObserve(Context context) {
        ZmBOMgr.getInstance().removeObserve(context);
    }

    @Override
    public boolean endBO(int boId) {
        // Returns false without asking the manager unless this client is the BO controller.
        if (!isInBOController()) {
            return false;
        }
        return ZmBOMgr.getInstance().stop(boId);
    }

    @Override
    public boolean endAllBO() {
        return ZmBOMgr.getInstance().endAllBO();
    }

    @Override
    public boolean canSelectBO() {
        // A host may always select a room; for anyone else the manager's setting decides.
        if (ZmBOExternalUtil.isHost()) {
            return true;
        }
        return ZmBOMgr.getInstance().canSelectBO();
    }

    @Override
    public boolean isTimerAutoEndEnabled() {
        return ZmBOMgr.getInstance().isTimerAutoEndEnabled();
    }

    @Override
    public boolean isBackToMainSessionEnabled() {
        return ZmBOMgr.getInstance().isBackToMainSessionEnabled();
    }

    @Override
    public boolean isBOStartedAndUnassigned() {
        return ZmBOMgr.getInstance().isBOStartedAndUnassigned();
    }

    @Override
    public boolean canBeAssignedHost(long userId, boolean bContainCoHost) {
        return ZmBOMgr.getInstance().canBeAssignedHost(userId, bContainCoHost);
    }

    @Override
    public boolean isParticipantsChooseRoomEnabled() {
        return ZmBOMgr.getInstance().isParticipantsChooseRoomEnabled();
    }

    @Override
    public boolean isTimerEnabled() {
        return ZmBOMgr.getInstance().isTimerEnabled();
    }

    @Override
    public int getStopWaitingSeconds() {
        return ZmBOMgr.getInstance().getStopWaitingSeconds();
    }

    @Override
    public boolean isBONotStopping() {
        // True for every status except 3 and 4, the values isBOStopping treats as stopping.
        int status = ZmBOMgr.getInstance().getBOControlStatus();
        return status != 3
                && status != 4;
    }

    // BO结束中
    @Override
    public boolean isBOStopping() {
        int status = ZmBOMgr.getInstance().getBOControlStatus();
        return status == 3
                || status == 4;
    }

    @Override
    public boolean isBOStarted() {
        return ZmBOMgr.getInstance().getBOControlStatus() == 2;
    }

    @Override
    public void checkBOStatus() {
        // Example: while in a BO with status 3, the status is not 2, so leaveBO runs; outside a BO
        // nothing happens.
        if (ZmBOMgr.getInstance().isInBOMeeting()) {
            if (ZmBOMgr.getInstance().getBOControlStatus() != 2) {
                // 在BO会议 BO未开启 离开BO
                leaveBO();
            }
        }
    }

    @Override
    public boolean isBOJoinButtonNeedShow() {
        boolean bNeedShow = false;
        // The button shows only while status is 2. With room selection on, inside a BO needs more
        // than one room: a count of 1 hides it inside and shows it outside.
        if (ZmBOMgr.getInstance().getBOControlStatus() == 2) {
            if (ZmBOMgr.getInstance().isCanSelectBO()) {
                if (ZmBOMgr.getInstance().isInBOMeeting()) {
                    // 在BO中(返回主会)
                    bNeedShow = ZmBOMgr.getInstance().getBOObjectCount() > 1;
                } else {
                    bNeedShow = ZmBOMgr.getInstance().getBOObjectCount() > 0;
                }
            } else {
                // 未开启可选房间listBO,只有自己作为参会者时且没有在BO会议中(主会)才显示
                BOObject object = ZmBOMgr.getInstance().getMyBOMeeting(1);
                bNeedShow = !ZmBOMgr.getInstance().isInBOMeeting() && (object != null);
            }
        }
        return bNeedShow;
    }

    @Override
    public BOObject getMyBOMeeting(int boId) {
        return ZmBOMgr.getInstance().getMyBOMeeting(boId);
    }

    @Override
    public boolean joinBO(String boID, int joinMode) {
        return ZmBOMgr.getInstance().joinBO(boID, joinMode);
    }

    @Override
    public <T> boolean isUserInBOMeeting(T meetingObj, String UserGUID) {
        // The generic argument must be a BOObject. Anything else is reported as a runtime
        // exception, and false is returned if the reporter does not throw.
        if (meetingObj instanceof BOObject) {
            return isUserInBOMeeting((BOObject) meetingObj, UserGUID);
        }
        ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("isUserInBOMeeting invalid params"));
        return false;
    }

    @Override
    public boolean leaveBO() {
        return ZmBOMgr.getInstance().leaveBO();
    }

    @Override
    public void closeAllBOUI() {
        ZMLog.d(TAG, "closeAllBOUI: ");
        ZmBOMgr.getInstance().closeAllBOUI();
    }

    @Override
    public boolean initialized() {
        return ZmBOMgr.getInstance().isInitialized();
    }

    @Override
    public boolean isInBOMeeting() {
        return ZmBOMgr.getInstance().isInBOMeeting();
    }

    @Override
    public boolean isInBOController() {
        return ZmBOMgr.getInstance().isBOController();
    }

    @Override
    public boolean isAutoJoinEnable() {
        return ZmBOMgr.getInstance().isTimerAutoEndEnabled();
    }

    @Override
    public void requestForHelp() {
        ZMLog.d(TAG, "requestForHelp: ");
        ZmBOMgr.getInstance().askForBOHelp();
    }

    @Override
    public void onClickJoinBO() {
        ZMLog.d(TAG, "onClickJoinBO: ");
        // When rooms are selectable a picker is shown; otherwise the client joins its own assigned
        // room with join mode 0, or does nothing if it has none.
        if (canSelectBO()) {
            ZmBOMgr.getInstance().showBORoomSelectFragment();
        } else {
            BOObject object = getMyBOMeeting(1);
            if (object != null) {
                joinBO(object.getBID(), 0);
            }
        }
    }

    @Override
    public String getMyBOMeetingName(int boId) {
        // Returns an empty string when no room object is found.
        BOObject object = getMyBOMeeting(boId);
        if (object == null) {
            return "";
        }
        return object.getMeetingName();
    }

    @Override
    public void requestBOForHelp() {
        // Does nothing unless the caller is inside a BO and is not its controller.
        if (isInBOMeeting() && !isInBOController()) {
            ZmBOMgr.getInstance().requestForHelp();
        }
    }

    /**
     * Returns false for a null room, an empty GUID or an unknown user; otherwise a user counts as
     * in the meeting only when their status is 2.
     */
    private boolean isUserInBOMeeting(BOObject object, String UserGUID) {
        if (object == null || ZmStringUtils.isEmptyOrNull(UserGUID)) {
            return false;
        }
        BOUser boUser = object.getUserByUserGUID(UserGUID);
        if (boUser == null) {
            return false;
        }
        return boUser.getUserStatus() == 2;
    }

    @Override
    public String getModuleName() {
        return ZmModules.MODULE_BO.toString();
    }
}
