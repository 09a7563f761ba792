// Stand-in for the meeting engine's conference status (IDefaultConfStatus): connection, live streams, language;
// it tells the meeting screen when archiving or a cloud recording's start fails.
package com.belrozo.videobox.conference.jni.confinst;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

public class IDefaultConfStatus {
    private boolean confConnected;
    private long connectedAt;
    private long disconnectedAt;
    private int qualityScore;
    @Nullable
    private String langcode;
    @NonNull
    private final List<String> liveChannels = new ArrayList<>();

    public boolean isConfConnected() {
        return confConnected;
    }

    void setConfConnected(boolean connected) {
        confConnected = connected;
        if (connected) {
            connectedAt = SystemClock.elapsedRealtime();
            disconnectedAt = 0;
        } else if (disconnectedAt == 0) {
            disconnectedAt = SystemClock.elapsedRealtime();
        }
    }

    /** The time since the meeting connected, or the length of the last meeting once it ended. */
    public long getMeetingElapsedTimeInSecs() {
        if (connectedAt == 0) {
            return 0;
        }
        return ((confConnected ? SystemClock.elapsedRealtime() : disconnectedAt) - connectedAt) / 1000;
    }

    /** The meeting's audio and video quality out of 100, as the engine measures it. */
    public int getMeetingQualityScore() {
        return qualityScore;
    }

    public void setMeetingQualityScore(int score) {
        qualityScore = score;
    }

    @Nullable
    public String getLangcode() {
        return langcode;
    }

    public void setLangcode(String langcode) {
        this.langcode = langcode;
    }

    /** The live-stream services of the meeting, by index. */
    public void setLiveChannels(@NonNull List<String> names) {
        liveChannels.clear();
        liveChannels.addAll(names);
    }

    @Nullable
    public String getLiveChannelsName(int index) {
        return index >= 0 && index < liveChannels.size() ? liveChannels.get(index) : null;
    }

    /**
     * Where the meeting is in its life, as the engine codes it: 3 to 5 verifying the meeting, 8 and 9 waiting to
     * join (for the host, or in the waiting room), 13 ready, 14 and 15 put on hold.
     */
    private int confStatusCode;

    public int getConfStatusCode() {
        return confStatusCode;
    }

    public void setConfStatusCode(int confStatusCode) {
        this.confStatusCode = confStatusCode;
    }

    // Archiving of the meeting (kept by the account's archive server): whether it failed, for which meeting,
    // with which error, and whether the server allows a retry.
    private boolean archivingFailed;
    private long archivingFailedMeetingId;
    private int archivingErrorCode;
    private boolean archivingRetryAllowed;
    private boolean remoteAdminExisting;
    private boolean assistantAdminExisting;
    @Nullable
    private String e2eSecurityCode;
    private boolean viewOnlyMeeting;
    private int viewOnlyTelephonyUserCount;
    /** My last answer to the host's invitation to become a panelist; null before any. */
    @Nullable
    private Boolean webinarRoleChangeAnswer;

    public boolean isMeetingArchivingFailed() {
        return archivingFailed;
    }

    /** The archive server reports that archiving this meeting failed; the engine tells the meeting screen. */
    public void setMeetingArchivingFailed(long meetingId, int errorCode, boolean retryAllowed) {
        archivingFailed = true;
        archivingFailedMeetingId = meetingId;
        archivingErrorCode = errorCode;
        archivingRetryAllowed = retryAllowed;
        reportUICmd(ZmConfUICmdType.MEETING_ARCHIVING_FAILED, meetingId);
    }

    public int getMeetingArchivingErrorCode() {
        return archivingErrorCode;
    }

    /** Whether archiving that failed for this meeting may be tried again. */
    public boolean canRetryMeetingArchiving(long meetingId) {
        return archivingFailed && archivingRetryAllowed && archivingFailedMeetingId == meetingId;
    }

    /** Asks the archive server to try again; the failure is over until it reports another. */
    public boolean retryMeetingArchiving(long meetingId) {
        if (!canRetryMeetingArchiving(meetingId)) {
            return false;
        }
        archivingFailed = false;
        return true;
    }

    /** An admin of the account watches the meeting remotely. */
    public boolean isRemoteAdminExisting() {
        return remoteAdminExisting;
    }

    public void setRemoteAdminExisting(boolean existing) {
        remoteAdminExisting = existing;
    }

    /** An assistant of the account is in the meeting on the host's behalf. */
    public boolean isAssistantAdminExisting() {
        return assistantAdminExisting;
    }

    public void setAssistantAdminExisting(boolean existing) {
        assistantAdminExisting = existing;
    }

    /** The code participants of an end-to-end encrypted meeting compare; null when there is none. */
    @Nullable
    public String getE2EMeetingSecurityCode() {
        return e2eSecurityCode;
    }

    public void setE2EMeetingSecurityCode(@Nullable String code) {
        e2eSecurityCode = code;
    }

    /** Attendees of this meeting only watch and listen unless allowed to talk. */
    public boolean isViewOnlyMeeting() {
        return viewOnlyMeeting;
    }

    public int getViewOnlyTelephonyUserCount() {
        return viewOnlyTelephonyUserCount;
    }

    public void setViewOnlyMeeting(boolean viewOnly, int telephonyUserCount) {
        viewOnlyMeeting = viewOnly;
        viewOnlyTelephonyUserCount = telephonyUserCount;
    }

    /** Answers the host's invitation to become a panelist: true accepts, false stays an attendee. */
    public void confirmChangeWebinarRole(boolean accept) {
        webinarRoleChangeAnswer = accept;
    }

    @Nullable
    public Boolean getWebinarRoleChangeAnswer() {
        return webinarRoleChangeAnswer;
    }

    /** Stops streaming the meeting to the live-stream service at this index. */
    public boolean stopLiveStream(int index) {
        if (index < 0 || index >= liveChannels.size()) {
            return false;
        }
        liveChannels.remove(index);
        return true;
    }

    /** The live-stream services the meeting is streamed to, in order. */
    @NonNull
    public List<String> getLiveChannels() {
        return new ArrayList<>(liveChannels);
    }

    /** The state of the meeting's phone call-out: 0 none, 1 calling, 2 the callee joined, 3 the call failed. */
    private int callOutStatus;

    public int getCallOutStatus() {
        return callOutStatus;
    }

    public void setCallOutStatus(int status) {
        callOutStatus = status;
    }

    /** The meeting's information-barrier policy (bits; the engine sends it with conference command 181). */
    private long infoBarrier;

    public long getInfoBarrier() {
        return infoBarrier;
    }

    public void setInfoBarrier(long infoBarrier) {
        this.infoBarrier = infoBarrier;
    }

    /** A webinar's state before it starts: held in practice mode (attendees cannot join yet), its lobby open. */
    private boolean practiceSession;
    private boolean lobbyStarted;

    public boolean isInPracticeSession() {
        return practiceSession;
    }

    public void setPracticeSession(boolean practiceSession) {
        this.practiceSession = practiceSession;
    }

    public boolean isLobbyStarted() {
        return lobbyStarted;
    }

    public void setLobbyStarted(boolean lobbyStarted) {
        this.lobbyStarted = lobbyStarted;
    }

    /** The webinar ended for its attendees and goes on as a debrief among host and panelists. */
    private boolean debriefStarted;
    /** A user whose account is regulated (its meetings must be archived) is in this encrypted meeting. */
    private boolean regulatedUserInE2EE;

    public boolean isDebriefStarted() {
        return debriefStarted;
    }

    public void setDebriefStarted(boolean debriefStarted) {
        this.debriefStarted = debriefStarted;
    }

    public boolean isRegulatedUserInE2EE() {
        return regulatedUserInE2EE;
    }

    public void setRegulatedUserInE2EE(boolean regulatedUserInE2EE) {
        this.regulatedUserInE2EE = regulatedUserInE2EE;
    }

    /** The user with this node id is me (the engine has one conference instance, whatever its type). */
    public boolean isMyself(long userId) {
        com.belrozo.videobox.confapp.CmmUser myself =
                com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst()
                        .getMyself();
        return myself != null && myself.getNodeId() == userId;
    }

    /** The two (instance type, node id) pairs are one user: the node ids match (one instance here). */
    public boolean isSameUser(int confInstType1, long userId1, int confInstType2, long userId2) {
        return userId1 == userId2;
    }

    /** Cloud recording was asked to start and its server is still connecting. */
    private boolean cmrInConnecting;

    public boolean isCMRInConnecting() {
        return cmrInConnecting;
    }

    public void setCMRInConnecting(boolean connecting) {
        cmrInConnecting = connecting;
    }

    /**
     * The engine's entry: the cloud recording server refused to start (1 the cloud storage is full, 2 I may not
     * record to the cloud, 3 the meeting's encryption key is not ready); the engine tells the meeting screen.
     */
    public void failCMRStart(int reason) {
        cmrInConnecting = false;
        reportUICmd(ZmConfUICmdType.CMR_START_FAILED, reason);
    }

    private static <T> void reportUICmd(@NonNull ZmConfUICmdType type, T data) {
        ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(
                ConfInstManager.getInstance().getDefaultConfInst().getConfinstType(), type), data));
    }
}
