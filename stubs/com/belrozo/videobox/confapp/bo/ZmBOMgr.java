// Stand-in for the meeting engine's breakout-room manager (ZmBOMgr): the rooms and whether they are open (control
// status 2 open, 3 closing), the room I am assigned to and the one I am in, the host's room options, my requests to
// join a room and for the host's help; it tells the program of each change through BreakoutHelper and the dispatcher.
package com.belrozo.videobox.confapp.bo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.BreakoutHelper;

public class ZmBOMgr {
    private static final ZmBOMgr instance = new ZmBOMgr();
    private long nativeHandle;
    private final List<Context> observers = new ArrayList<>();
    private final List<BOObject> rooms = new ArrayList<>();
    private int controlStatus;
    @Nullable
    private BOObject assignedRoom;
    @Nullable
    private BOObject currentRoom;
    private boolean participantsChooseRoom;
    private boolean backToMainSession = true;
    private boolean timerEnabled;
    private boolean timerAutoEnd;
    private int helpRequests;
    private final List<String> joinRequests = new ArrayList<>();
    /** Seconds the rooms stay open after the host ends them (the meeting's breakout setting); 0: at once. */
    private int stopWaitingSeconds;

    public static ZmBOMgr getInstance() {
        return instance;
    }

    public void initialize(long handle) {
        nativeHandle = handle;
    }

    public boolean isInitialized() {
        return nativeHandle != 0;
    }

    public void addObserve(Context context) {
        if (!observers.contains(context)) {
            observers.add(context);
        }
    }

    public void removeObserve(Context context) {
        observers.remove(context);
    }

    /** A room the host set up, closed until the host opens the rooms. */
    @NonNull
    public BOObject addRoom(@NonNull String name) {
        BOObject room = new BOObject("bo-" + (rooms.size() + 1) + "-" + name, name);
        rooms.add(room);
        return room;
    }

    /**
     * The host opened the rooms, with me assigned to the room of this name (null: none; made when missing), or
     * closed them (false): everyone is back in the main session and the rooms are gone.
     */
    public void setBOState(boolean started, @Nullable String assignedRoomName) {
        boolean wasInRoom = false;
        assignedRoom = null;
        if (started) {
            if (assignedRoomName != null) {
                assignedRoom = findByName(assignedRoomName);
                if (assignedRoom == null) {
                    assignedRoom = addRoom(assignedRoomName);
                }
            }
        } else {
            wasInRoom = currentRoom != null && ConfInstManager.getInstance().getDefaultConfInst().isConfConnected();
            setCurrentRoom(null);
            rooms.clear();
        }
        setControlStatus(started ? 2 : 0);
        BreakoutHelper.onPendingBOStartRequest(assignedRoom != null);
        if (wasInRoom) {
            // Back in the running meeting's main session: reported ready, as at the meeting's start (module status 13).
            ConfStateManager.getInstance().getMessageDispatcher().onConfModuleStatus(13, false);
        }
    }

    /** The host's options: participants choose their room, may go back to the main session, the rooms' timer. */
    public void setOptions(boolean chooseRoom, boolean backToMain, boolean timer, boolean timerAutoEnd) {
        participantsChooseRoom = chooseRoom;
        backToMainSession = backToMain;
        timerEnabled = timer;
        this.timerAutoEnd = timerAutoEnd;
    }

    public int getBOControlStatus() {
        return controlStatus;
    }

    public boolean canSelectBO() {
        return isCanSelectBO();
    }

    /** I may pick any room: the host lets participants choose, or I control the rooms. */
    public boolean isCanSelectBO() {
        return participantsChooseRoom || isBOController();
    }

    public boolean isParticipantsChooseRoomEnabled() {
        return participantsChooseRoom;
    }

    public boolean isBackToMainSessionEnabled() {
        return backToMainSession;
    }

    public boolean isTimerEnabled() {
        return timerEnabled;
    }

    public boolean isTimerAutoEndEnabled() {
        return timerAutoEnd;
    }

    public boolean isBOStartedAndUnassigned() {
        return controlStatus == 2 && assignedRoom == null;
    }

    /** I am in a breakout room (not in the main session). */
    public boolean isInBOMeeting() {
        return currentRoom != null;
    }

    /** I control the rooms: I am the host or a co-host of the meeting. */
    public boolean isBOController() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return myself != null && (myself.isHost() || myself.isCoHost());
    }

    public int getBOObjectCount() {
        return rooms.size();
    }

    @Nullable
    public BOObject getBOObjectByIndex(int index) {
        return index >= 0 && index < rooms.size() ? rooms.get(index) : null;
    }

    /** My room: 1 the one I am assigned to, 2 (as its moderator) and 3 the one I am in. */
    @Nullable
    public BOObject getMyBOMeeting(int type) {
        return type == 1 ? assignedRoom : currentRoom;
    }

    /** I go into this room (joinMode 1: from another room); false while the rooms are not open or it is unknown. */
    public boolean joinBO(String bid, int joinMode) {
        BOObject room = findById(bid);
        if (controlStatus != 2 || room == null) {
            return false;
        }
        setCurrentRoom(room);
        return true;
    }

    /** I ask the host to let me into this room; false while the rooms are not open or it is unknown. */
    public boolean sendWantJoinThisBORequest(String bid) {
        if (controlStatus != 2 || findById(bid) == null) {
            return false;
        }
        joinRequests.add(bid);
        return true;
    }

    /** The rooms I asked the host to join, by id. */
    public List<String> getJoinRequests() {
        return joinRequests;
    }

    /** Back to the main session; false when I am in no room. */
    public boolean leaveBO() {
        if (currentRoom == null) {
            return false;
        }
        setCurrentRoom(null);
        return true;
    }

    /** The host ends the room at this index: whoever is in it goes back to the main session. */
    public boolean stop(int index) {
        BOObject room = getBOObjectByIndex(index);
        if (controlStatus != 2 || room == null) {
            return false;
        }
        rooms.remove(room);
        if (room == currentRoom) {
            setCurrentRoom(null);
        }
        if (room == assignedRoom) {
            assignedRoom = null;
        }
        List<String> ids = new ArrayList<>();
        for (BOObject left : rooms) {
            ids.add(left.getBID());
        }
        BreakoutHelper.onBORoomsChanged(ids);
        return true;
    }

    public int getStopWaitingSeconds() {
        return stopWaitingSeconds;
    }

    public void setStopWaitingSeconds(int seconds) {
        stopWaitingSeconds = seconds;
    }

    public boolean isBOStopping() {
        return controlStatus == 3;
    }

    /**
     * The host ends all rooms: closed at once without a wait, else closing until the wait is over; false while no
     * rooms are open.
     */
    public boolean endAllBO() {
        if (controlStatus != 2) {
            return false;
        }
        if (stopWaitingSeconds <= 0) {
            setBOState(false, null);
        } else {
            setControlStatus(3);
            BreakoutHelper.onBOStopRequest(stopWaitingSeconds);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (controlStatus == 3) {
                    setBOState(false, null);
                }
            }, stopWaitingSeconds * 1000L);
        }
        return true;
    }

    /** The host renamed the room with this id; the program hears of its new title. */
    public void renameRoom(@NonNull String bid, @NonNull String name) {
        BOObject room = findById(bid);
        if (room != null) {
            room.setMeetingName(name);
            BreakoutHelper.onBORoomTitleUpdate(Collections.singletonList(name));
        }
    }

    /** The meeting's host role goes to this user; the program hears of it as a host change (command 1). */
    public boolean assignMasterConfHost(long userId) {
        if (!canBeAssignedHost(userId, true)) {
            return false;
        }
        for (CmmUser user : ConfInstManager.getInstance().getUserList().getUsers()) {
            user.setHost(user.getNodeId() == userId);
        }
        ConfStateManager.getInstance().getMessageDispatcher().onUserStatusChanged(1, 1, userId, 0);
        BreakoutHelper.onBOStateChanged();
        return true;
    }

    /** The user is in the meeting, not on hold and not the host; a co-host only when bContainCoHost. */
    public boolean canBeAssignedHost(long userId, boolean bContainCoHost) {
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(userId);
        return user != null && !user.isHost() && !user.inSilentMode() && (bContainCoHost || !user.isCoHost());
    }

    /** Asks the host to come and help in my room; false when I am not in one. */
    public boolean requestForHelp() {
        if (currentRoom == null) {
            return false;
        }
        helpRequests++;
        return true;
    }

    public boolean askForBOHelp() {
        return requestForHelp();
    }

    public int getHelpRequestCount() {
        return helpRequests;
    }

    public void showBORoomSelectFragment() {
        BreakoutHelper.showBORoomSelect();
    }

    public void closeAllBOUI() {
        BreakoutHelper.closeBORoomSelect();
    }

    private void setControlStatus(int status) {
        controlStatus = status;
        BreakoutHelper.onBOStateChanged();
    }

    private void setCurrentRoom(@Nullable BOObject room) {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        String guid = myself == null ? null : myself.getUserGUID();
        if (guid != null && currentRoom != null) {
            currentRoom.setUser(guid, null);
        }
        currentRoom = room;
        if (guid != null && room != null) {
            room.setUser(guid, new BOUser(2));
        }
        BreakoutHelper.onBORoomTitleUpdate(Collections.singletonList(MeetingUtil.getMeetingTopic()));
    }

    @Nullable
    private BOObject findById(String bid) {
        for (BOObject room : rooms) {
            if (room.getBID().equals(bid)) {
                return room;
            }
        }
        return null;
    }

    @Nullable
    private BOObject findByName(String name) {
        for (BOObject room : rooms) {
            if (room.getMeetingName().equals(name)) {
                return room;
            }
        }
        return null;
    }
}
