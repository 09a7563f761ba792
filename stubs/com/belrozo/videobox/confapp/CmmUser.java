// Stand-in for the meeting engine's user object (CmmUser): one participant of the meeting.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

public class CmmUser {
    private final long nodeId;
    @NonNull
    private final String screenName;
    private boolean host;
    private boolean silentMode;
    private boolean failoverUser;
    @NonNull
    private final ConfAppProtos.CmmAudioStatus audioStatus = new ConfAppProtos.CmmAudioStatus();

    public CmmUser(long nodeId, @NonNull String screenName) {
        this.nodeId = nodeId;
        this.screenName = screenName;
    }

    public long getNodeId() {
        return nodeId;
    }

    @NonNull
    public String getScreenName() {
        return screenName;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    /** In the waiting room or put on hold by the host. */
    public boolean inSilentMode() {
        return silentMode;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    public boolean isFailoverUser() {
        return failoverUser;
    }

    @NonNull
    public ConfAppProtos.CmmAudioStatus getAudioStatusObj() {
        return audioStatus;
    }

    /** The user's audio: type 0 computer, 1 phone, 2 none. */
    public void setAudio(long audioType, boolean muted) {
        audioStatus.setAudiotype(audioType);
        audioStatus.setIsMuted(muted);
    }
}
