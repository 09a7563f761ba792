// Stand-in for the meeting engine's main conference instance (IDefaultConfInst): starts, runs and leaves the
// meeting, and tells the program of each step through ConfStateManager's dispatcher, as the engine would.
package com.belrozo.videobox.conference.jni.confinst;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.state.ConfMessageDispatcher;
import com.belrozo.videobox.conference.state.ConfStateManager;

import java.util.ArrayList;
import java.util.List;

public class IDefaultConfInst extends IConfInst {
    /** Module status the engine reports when the meeting's modules are ready, and when they are released. */
    public static final int MODULE_CONF_READY = 13;
    public static final int MODULE_CONF_RELEASED = 23;
    /** Conference events: 1 the leave is complete (value: leave reason), 4 my audio started, 6 its session ready. */
    public static final int CONF_EVENT_LEAVE_COMPLETE = 1;
    public static final int CONF_EVENT_AUDIO_STARTED = 4;
    public static final int CONF_EVENT_AUDIO_SESSION_READY = 6;
    /** User events: 0 users joined, 1 users left. */
    public static final int USER_EVENT_JOIN = 0;
    public static final int USER_EVENT_LEFT = 1;
    private static final int AUDIO_EVENT_VOIP = 5;

    @NonNull
    private final IDefaultConfStatus confStatus = new IDefaultConfStatus();
    @NonNull
    private final ZoomQAComponent qaComponent = new ZoomQAComponent();
    @NonNull
    private final List<String> monitorLogs = new ArrayList<>();
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private IDefaultConfContext confContext;
    private long nextNodeId = 16778240;
    private int leaveReason;
    private int lastNetworkErrorCode;
    @Nullable
    private String notifiedLeaveReason;
    private boolean showClock;

    public IDefaultConfInst(int confInstType) {
        super(confInstType);
    }

    /** Starts a new meeting with me as its host: I join, my computer audio starts muted. */
    public void startConference(@NonNull String topic, @NonNull String myName) {
        confContext = new IDefaultConfContext(topic, false, true, 0);
        userList.clear();
        myself = new CmmUser(nextNodeId++, myName);
        myself.setHost(true);
        myself.setAudio(0, true);
        userList.add(myself);
        audioObj.setMyself(myself);
        confStatus.setConfConnected(true);
        ConfMessageDispatcher dispatcher = dispatcher();
        dispatcher.onConfModuleStatus(MODULE_CONF_READY, false);
        dispatcher.onUserEvent(getConfinstType(), USER_EVENT_JOIN, myself.getNodeId(), 1, true);
        dispatcher.onConfUserChanged(getConfinstType(), USER_EVENT_JOIN, myself.getNodeId());
        dispatcher.onConfEvent(getConfinstType(), CONF_EVENT_AUDIO_STARTED, AUDIO_EVENT_VOIP, true);
        dispatcher.onConfEvent(getConfinstType(), CONF_EVENT_AUDIO_SESSION_READY, AUDIO_EVENT_VOIP, true);
    }

    /** Another participant joins (silent: on hold in the waiting room). */
    @NonNull
    public CmmUser joinUser(@NonNull String name, boolean silent) {
        CmmUser user = new CmmUser(nextNodeId++, name);
        user.setSilentMode(silent);
        userList.add(user);
        dispatcher().onUserEvent(getConfinstType(), USER_EVENT_JOIN, user.getNodeId(), 1, true);
        dispatcher().onConfUserChanged(getConfinstType(), USER_EVENT_JOIN, user.getNodeId());
        return user;
    }

    /** A participant leaves the meeting. */
    public void leaveUser(@NonNull CmmUser user) {
        userList.remove(user);
        dispatcher().onUserEvent(getConfinstType(), USER_EVENT_LEFT, user.getNodeId(), 1, true);
        dispatcher().onConfUserChanged(getConfinstType(), USER_EVENT_LEFT, user.getNodeId());
    }

    /** The meeting ends for me with this reason (the engine's leave codes); the engine reports it when done. */
    public void endMeeting(int reason) {
        leaveReason = reason;
        confStatus.setConfConnected(false);
        handler.post(() -> dispatcher().onConfEvent(getConfinstType(), CONF_EVENT_LEAVE_COMPLETE, reason, true));
    }

    public void leaveConference() {
        endMeeting(leaveReason);
    }

    public void endConference() {
        endMeeting(leaveReason);
    }

    public void notifyConfLeaveReason(String reason, boolean log) {
        notifiedLeaveReason = reason;
    }

    public void cleanupConf() {
        confContext = null;
        myself = null;
        audioObj.setMyself(null);
        userList.clear();
        confStatus.setConfConnected(false);
    }

    @Nullable
    public IDefaultConfContext getConfContext() {
        return confContext;
    }

    @NonNull
    public IDefaultConfStatus getConfStatus() {
        return confStatus;
    }

    public boolean isInitialForMainboard() {
        return confContext != null;
    }

    public boolean isConfConnected() {
        return confStatus.isConfConnected();
    }

    @NonNull
    public List<CmmUser> getClientOnHoldUserList() {
        List<CmmUser> onHold = new ArrayList<>();
        for (CmmUser user : userList.getUsers()) {
            if (user.inSilentMode()) {
                onHold.add(user);
            }
        }
        return onHold;
    }

    @NonNull
    public ZoomQAComponent getQAComponent() {
        return qaComponent;
    }

    public int getLastNetworkErrorCode() {
        return lastNetworkErrorCode;
    }

    public int getLeaveReason() {
        return leaveReason;
    }

    public void mmrMonitorLog(String key, String value) {
        monitorLogs.add(key + ":" + value);
    }

    @NonNull
    public List<String> getMonitorLogs() {
        return monitorLogs;
    }

    @NonNull
    private static ConfMessageDispatcher dispatcher() {
        return ConfStateManager.getInstance().getMessageDispatcher();
    }
}
