// Stand-in for the meeting engine's user object (CmmUser): one participant of the meeting.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class CmmUser {
    private final long nodeId;
    @NonNull
    private String screenName;
    private boolean host;
    private boolean coHost;
    private boolean silentMode;
    private boolean failoverUser;
    /** The number a phone-only participant keys in to be matched with this user. */
    private long attendeeId;
    @NonNull
    private final ConfAppProtos.CmmAudioStatus audioStatus = new ConfAppProtos.CmmAudioStatus();

    public CmmUser(long nodeId, @NonNull String screenName) {
        this.nodeId = nodeId;
        this.screenName = screenName;
    }

    /** A handle on the user with this node id, as the engine knows them now (a blank user when it does not). */
    public CmmUser(long nodeId) {
        this.nodeId = nodeId;
        CmmUser known = ConfInstManager.getInstance().getUserList().getUserById(nodeId);
        screenName = known == null ? "" : known.screenName;
        if (known != null) {
            host = known.host;
            coHost = known.coHost;
            silentMode = known.silentMode;
            failoverUser = known.failoverUser;
            attendeeId = known.attendeeId;
        }
    }

    public long getNodeId() {
        return nodeId;
    }

    /** The user's hand is raised. */
    private boolean raiseHandState;

    public boolean getRaiseHandState() {
        return raiseHandState;
    }

    public void setRaiseHandState(boolean raised) {
        raiseHandState = raised;
    }

    @NonNull
    public String getScreenName() {
        return screenName;
    }

    /** The user's name in the meeting changed (the host renamed them). */
    public void setScreenName(@NonNull String screenName) {
        this.screenName = screenName;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isCoHost() {
        return coHost;
    }

    public void setCoHost(boolean coHost) {
        this.coHost = coHost;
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

    /** The user's audio starts or ends being connected. */
    public void setAudioConnecting(boolean connecting) {
        audioStatus.setConnecting(connecting);
    }

    public long getAttendeeID() {
        return attendeeId;
    }

    public void setAttendeeID(long attendeeId) {
        this.attendeeId = attendeeId;
    }

    /** The user joined without end-to-end encryption of its data (e.g. a phone or room system). */
    private boolean unencrypted;
    /** A view-only attendee the host let talk. */
    private boolean viewOnlyUserCanTalk;
    /** How the user signed in (the engine's auth status; 3: authenticated for an E2E meeting). */
    private int userAuthStatus;

    public boolean isUnencrypted() {
        return unencrypted;
    }

    public void setUnencrypted(boolean unencrypted) {
        this.unencrypted = unencrypted;
    }

    public boolean isViewOnlyUserCanTalk() {
        return viewOnlyUserCanTalk;
    }

    public void setViewOnlyUserCanTalk(boolean canTalk) {
        viewOnlyUserCanTalk = canTalk;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    /** A webinar attendee: watches and listens, not a panelist. */
    private boolean viewOnlyUser;

    public boolean isViewOnlyUser() {
        return viewOnlyUser;
    }

    public void setViewOnlyUser(boolean viewOnly) {
        viewOnlyUser = viewOnly;
    }

    /** The user's account-wide id, and the name tag the meeting's branding shows for them (null: none). */
    @androidx.annotation.Nullable
    private String userGUID;
    @androidx.annotation.Nullable
    private CmmUserNameTag userNameTag;

    @androidx.annotation.Nullable
    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(@androidx.annotation.Nullable String userGUID) {
        this.userGUID = userGUID;
    }

    /** The user's name tag; an empty one while none is set. */
    @NonNull
    public CmmUserNameTag getUserNameTag() {
        return userNameTag != null ? userNameTag : new CmmUserNameTag(null, null, null);
    }

    public void setUserNameTag(@androidx.annotation.Nullable CmmUserNameTag tag) {
        userNameTag = tag;
    }

    /** The user sends video (their camera is on). */
    private boolean videoOn;

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean on) {
        videoOn = on;
    }

    /** The reaction the user raised (1 clap, 2 thumbs up, 3 heart, 4 joy, 5 open mouth, 6 tada); 0 for none. */
    private int emojiReaction;

    public int getEmojiReaction() {
        return emojiReaction;
    }

    public void setEmojiReaction(int reaction) {
        emojiReaction = reaction;
    }
}
