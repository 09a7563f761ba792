// Stand-in for the meeting engine's breakout-room manager (ZmBOMgr): whether the host opened the rooms, the room
// I am assigned to, whether I am in it, and my requests for the host's help.
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.Nullable;

public class ZmBOMgr {
    private static final ZmBOMgr instance = new ZmBOMgr();
    private boolean boStarted;
    @Nullable
    private String assignedRoom;
    private boolean inRoom;
    private int helpRequests;

    public static ZmBOMgr getInstance() {
        return instance;
    }

    public boolean isBOStarted() {
        return boStarted;
    }

    /** The room the host put me in, null when none. */
    @Nullable
    public String getAssignedRoom() {
        return assignedRoom;
    }

    /** I am in my breakout room (not in the main session). */
    public boolean isInBOMeeting() {
        return inRoom;
    }

    /** Moves me into the room I am assigned to; false while the rooms are closed or I have none. */
    public boolean joinBO() {
        if (!boStarted || assignedRoom == null) {
            return false;
        }
        inRoom = true;
        return true;
    }

    /** Asks the host to come and help in my room; false when I am not in one. */
    public boolean requestHelp() {
        if (!inRoom) {
            return false;
        }
        helpRequests++;
        return true;
    }

    public int getHelpRequestCount() {
        return helpRequests;
    }

    /** The host opened the rooms, with me assigned to assignedRoom (null: none), or closed them (false). */
    public void setBOState(boolean started, @Nullable String assignedRoom) {
        boStarted = started;
        this.assignedRoom = started ? assignedRoom : null;
        if (!started) {
            inRoom = false;
            stopping = false;
        }
    }

    /** Seconds the rooms stay open after the host ends them (the meeting's breakout setting); 0: at once. */
    private int stopWaitingSeconds;
    /** The host ended all rooms and they close when stopWaitingSeconds are over. */
    private boolean stopping;

    public int getStopWaitingSeconds() {
        return stopWaitingSeconds;
    }

    public void setStopWaitingSeconds(int seconds) {
        stopWaitingSeconds = seconds;
    }

    public boolean isBOStopping() {
        return stopping;
    }

    /** The host ends all rooms: closed at once without a wait, else closing; false while no rooms are open. */
    public boolean endAllBO() {
        if (!boStarted) {
            return false;
        }
        if (stopWaitingSeconds <= 0) {
            setBOState(false, null);
        } else {
            stopping = true;
        }
        return true;
    }
}
