// Stand-in for the meeting engine's main conference instance (IDefaultConfInst): starts, runs and leaves the
// meeting, and tells the program of each step through ConfStateManager's dispatcher, as the engine would.
package com.belrozo.videobox.conference.jni.confinst;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.state.ConfMessageDispatcher;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.mainboard.Mainboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.DeviceStatusEvent;
import us.zoom.proguard.ShareUserMessage;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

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
    private boolean leaveByUser;

    public IDefaultConfInst(int confInstType) {
        super(confInstType);
    }

    /** Starts a new meeting with me as its host: I join, my computer audio starts muted. */
    public void startConference(@NonNull String topic, @NonNull String myName) {
        beginConference(topic, myName, true);
    }

    /** I join the meeting (as its host or not), my computer audio muted; each step is reported. */
    private void beginConference(@NonNull String topic, @NonNull String myName, boolean host) {
        confContext = new IDefaultConfContext(topic, false, host, 0);
        interpretationObj = new InterpretationMgr();
        confLTTMgr = new CmmConfLTTMgr();
        confAppMgr = new CmmConfAppMgr();
        userList.clear();
        myself = new CmmUser(nextNodeId++, myName);
        myself.setHost(host);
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

    /** User commands 49 (admit from the waiting room) and 32 (remove): the user joins the meeting or leaves it. */
    @Override
    public boolean handleUserCmd(int cmd, long userId) {
        CmmUser user = getUserById(userId);
        if (user != null && cmd == 49) {
            user.setSilentMode(false);
            dispatcher().onUserEvent(getConfinstType(), USER_EVENT_JOIN, userId, 1, true);
            dispatcher().onConfUserChanged(getConfinstType(), USER_EVENT_JOIN, userId);
        } else if (user != null && cmd == 32) {
            leaveUser(user);
        }
        return super.handleUserCmd(cmd, userId);
    }

    /** The meeting ends for me with this reason (the engine's leave codes); the engine reports it when done. */
    public void endMeeting(int reason) {
        leaveReason = reason;
        confStatus.setConfConnected(false);
        handler.post(() -> dispatcher().onConfEvent(getConfinstType(), CONF_EVENT_LEAVE_COMPLETE, reason, true));
    }

    /** The engine's entry: the meeting failed with this code (16 my sign-in expired, 62 real name to confirm). */
    public void failConference(int code) {
        dispatcher().onConfFail(code);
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

    /** The same, telling the engine whether the user himself ended the meeting (cancelled the join). */
    public void notifyConfLeaveReason(String reason, boolean log, boolean byUser) {
        notifiedLeaveReason = reason;
        leaveByUser = byUser;
    }

    public boolean isLeaveByUser() {
        return leaveByUser;
    }

    public void cleanupConf() {
        confContext = null;
        interpretationObj = null;
        confLTTMgr = null;
        confAppMgr = null;
        myself = null;
        audioObj.setMyself(null);
        userList.clear();
        shareObj.setSharingStatus(0, false);
        qaComponent.clear();
        confStatus.setConfConnected(false);
        // The meeting's pinned and spotlighted videos end with it.
        videoObj.setPinnedUser(0);
        videoObj.setLeadShipMode(0);
    }

    /** The meeting's cloud whiteboards; null outside a meeting. */
    @Nullable
    public CmmCloudDocumentMgr getCloudDocumentMgr() {
        return confContext == null ? null : confContext.getCloudDocumentMgr();
    }

    @Nullable
    public IDefaultConfContext getConfContext() {
        return confContext;
    }

    @NonNull
    public IDefaultConfStatus getConfStatus() {
        return confStatus;
    }

    @NonNull
    public IDefaultConfStatus getConfStatusObj() {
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

    /** The users of the meeting who are not on hold; myself counted only when includeMyself. */
    public int getClientWithoutOnHoldUserCount(boolean includeMyself) {
        int count = 0;
        for (CmmUser user : userList.getUsers()) {
            if (!user.inSilentMode() && (includeMyself || user != myself)) {
                count++;
            }
        }
        return count;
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

    private boolean archivingDisclaimerAgreed;

    @Nullable
    private CmmConfAppMgr confAppMgr;

    /** The apps with real-time access of the running meeting; null while no meeting runs. */
    @Nullable
    public CmmConfAppMgr getConfAppMgr() {
        return confAppMgr;
    }

    /** The recording manager of the running meeting; null while no meeting runs. */
    @Nullable
    public RecordMgr getRecordMgr() {
        return confContext == null ? null : confContext.getRecordMgr();
    }

    /** I accepted that the meeting is archived. */
    public void agreeArchivingDisclaimer() {
        archivingDisclaimerAgreed = true;
    }

    public boolean isArchivingDisclaimerAgreed() {
        return archivingDisclaimerAgreed;
    }

    /** How I chose to go on when the meeting asked me to sign in: 0 not asked, 1 sign in, 2 sign in (guest
     * prompt), 3 join as a guest. */
    private int joinLoginChoice;

    /** I go to sign in, then join (the meeting allows only signed-in users). */
    public void loginToJoinMeeting() {
        joinLoginChoice = 1;
    }

    /** I go to sign in, then join, from the prompt that also offers joining as a guest. */
    public void loginToJoinMeetingForGuest() {
        joinLoginChoice = 2;
    }

    /** I join as a guest, without signing in. */
    public void continueJoinAsGuest() {
        joinLoginChoice = 3;
    }

    public int getJoinLoginChoice() {
        return joinLoginChoice;
    }

    /** How the main side is signed in (the login type the engine hands the meeting); 0 until set. */
    private int ptLoginType;

    public int getPTLoginType() {
        return ptLoginType;
    }

    /** The main side signed in with this login type. */
    public void setPTLoginType(int loginType) {
        ptLoginType = loginType;
    }

    /** The meeting password and my name as I confirmed them to join; null until confirmed. */
    @Nullable
    private String joinPassword;
    @Nullable
    private String joinScreenName;

    /** I confirmed the join with this password and name; the engine goes on joining with them. */
    public boolean setJoinPasswordAndName(@NonNull String password, @NonNull String screenName) {
        if (screenName.trim().isEmpty()) {
            return false;
        }
        joinPassword = password;
        joinScreenName = screenName.trim();
        return true;
    }

    @Nullable
    public String getJoinPassword() {
        return joinPassword;
    }

    @Nullable
    public String getJoinScreenName() {
        return joinScreenName;
    }

    /** The phone number I asked a real-name verification code for (by SMS), and the last one I sent back. */
    @Nullable
    private String realNameAuthPhone;
    @Nullable
    private String realNameAuthCode;

    /** I ask for a verification code by SMS; the engine answers with JB_REQUEST_REAL_NAME_AUTH_SMS. */
    public void requestRealNameAuthSMS(@NonNull String phoneNumber) {
        realNameAuthPhone = phoneNumber;
    }

    /** I send back the code; the engine answers with JB_CONFIRM_VERIFY_MEETING_INFO_RESULT. */
    public void verifyRealNameAuthMeetingInfo(@NonNull String phoneNumber, @NonNull String code) {
        realNameAuthPhone = phoneNumber;
        realNameAuthCode = code;
    }

    @Nullable
    public String getRealNameAuthPhone() {
        return realNameAuthPhone;
    }

    @Nullable
    public String getRealNameAuthCode() {
        return realNameAuthCode;
    }

    /** I, the meeting's original host, take the host role back from whoever holds it. */
    public boolean reclaimHost() {
        if (myself == null || confContext == null || !confContext.getOrginalHost()) {
            return false;
        }
        myself.setCoHost(false);
        makeMeTheOnlyHost();
        return true;
    }

    /** The host role is mine alone now (user command 1). */
    private void makeMeTheOnlyHost() {
        for (CmmUser user : userList.getUsers()) {
            user.setHost(user == myself);
        }
        dispatcher().onUserStatusChanged(getConfinstType(), CMD_HOST_CHANGED, myself.getNodeId(), 0);
    }

    private boolean liveTranscriptionOn;
    /** My answers to requests for live transcription, by requester: true enabled, false declined. */
    @NonNull
    private final Map<Long, Boolean> liveTranscriptionAnswers = new LinkedHashMap<>();

    /** Answers a participant's request for live transcription: enabling turns it on for the meeting. */
    public void answerLiveTranscriptionRequest(long requesterId, boolean enable) {
        liveTranscriptionAnswers.put(requesterId, enable);
        if (enable) {
            liveTranscriptionOn = true;
        }
    }

    @Nullable
    public Boolean getLiveTranscriptionAnswer(long requesterId) {
        return liveTranscriptionAnswers.get(requesterId);
    }

    public boolean isLiveTranscriptionOn() {
        return liveTranscriptionOn;
    }

    /** The engine's entry: live transcription stopped in the meeting (the host turned it off). */
    public void stopLiveTranscription() {
        liveTranscriptionOn = false;
    }

    private int payerRemindersSent;
    private boolean pronounsShared;
    @Nullable
    private String webinarRegisteredName;
    @Nullable
    private String webinarRegisteredEmail;

    /** Reminds the meeting's payer (the account paying for it) that a payment is due. */
    public void sendPayerReminder() {
        payerRemindersSent++;
    }

    public int getPayerRemindersSent() {
        return payerRemindersSent;
    }

    /** Shows my pronouns next to my name in this meeting. */
    public void shareMyPronouns() {
        pronounsShared = true;
    }

    public boolean isPronounsShared() {
        return pronounsShared;
    }

    /** Registers me for the webinar with this name and email, so I can join it. */
    public void registerWebinar(@NonNull String name, @NonNull String email) {
        webinarRegisteredName = name;
        webinarRegisteredEmail = email;
    }

    @Nullable
    public String getWebinarRegisteredName() {
        return webinarRegisteredName;
    }

    @Nullable
    public String getWebinarRegisteredEmail() {
        return webinarRegisteredEmail;
    }

    // The meeting's language interpretation and its live transcription and translation; null while no meeting
    // runs. And how often I asked to authenticate with the meeting's identity provider (its answer comes later).
    @Nullable
    private InterpretationMgr interpretationObj;
    @Nullable
    private CmmConfLTTMgr confLTTMgr;
    private int idpAuthRequestCount;

    @Nullable
    public InterpretationMgr getInterpretationObj() {
        return interpretationObj;
    }

    @Nullable
    public CmmConfLTTMgr getConfLTTMgr() {
        return confLTTMgr;
    }

    /** Opens the identity provider's sign-in for me; the provider answers later, whatever I do there. */
    public void authenticateMyIdp() {
        idpAuthRequestCount++;
    }

    public int getIdpAuthRequestCount() {
        return idpAuthRequestCount;
    }

    /** Attendees of this meeting only watch and listen unless allowed to talk. */
    public boolean isViewOnlyMeeting() {
        return confStatus.isViewOnlyMeeting();
    }

    /** The program shows the meeting's clock (the user's setting), which the engine keeps for the meeting. */
    public void setShowClockInMeeting(boolean show) {
        showClock = show;
    }

    public boolean isShowClockEnable() {
        return showClock;
    }

    /** The host's immersive view (all videos in one scene) is on. */
    private boolean immerseModeOn;

    public boolean isImmerseModeOn() {
        return immerseModeOn;
    }

    /** The host turned the immersive view on or off. */
    public void setImmerseModeOn(boolean on) {
        immerseModeOn = on;
    }

    /**
     * One of my devices changed (type 1 the microphone, 3 the camera; status 2 it cannot be used, 10 the
     * microphone picks up an echo): the engine tells the UI.
     */
    public void reportDeviceStatus(int type, long status) {
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(getConfinstType(),
                ZmConfUICmdType.DEVICE_STATUS_CHANGED), new DeviceStatusEvent(type, status)));
    }

    /**
     * Joins the meeting of this link, known by the number at its end, with this name (none: the device's); a /s/
     * link starts it, with me as its host. False for an empty link.
     */
    public boolean joinMeetingByUrl(@Nullable String url, @Nullable String screenName, @Nullable String password) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        Uri link = Uri.parse(url.trim());
        beginConference(String.valueOf(link.getLastPathSegment()), screenName != null ? screenName
                : Mainboard.getDeviceDefaultName(), String.valueOf(link.getPath()).startsWith("/s/"));
        return true;
    }

    /** The in-meeting chat messages I sent, oldest first. */
    private final List<SentChatMessage> sentChatMessages = new ArrayList<>();

    /** Sends a chat message (type 0 plain text) to a user (node id) or everyone (0); false for an empty text. */
    public boolean sendChatMessage(long receiverId, @NonNull String content, int type) {
        if (content.trim().isEmpty()) {
            return false;
        }
        sentChatMessages.add(new SentChatMessage(receiverId, content, type));
        return true;
    }

    @NonNull
    public List<SentChatMessage> getSentChatMessages() {
        return sentChatMessages;
    }

    /** One chat message I sent: to whom (node id, 0 everyone), its text and type. */
    public static final class SentChatMessage {
        public final long receiverId;
        @NonNull
        public final String content;
        public final int type;

        SentChatMessage(long receiverId, @NonNull String content, int type) {
            this.receiverId = receiverId;
            this.content = content;
            this.type = type;
        }
    }

    // Participant management asked of the engine: renames, name tags, reports, lobby joins and the host key.
    @Nullable
    private com.belrozo.videobox.confapp.CmmSessionBrandingAppearanceConfig lastBrandingAppearance;
    @NonNull
    private final List<long[]> reportedUserIds = new ArrayList<>();
    private int lobbyJoinRetries;
    @Nullable
    private String hostKey;
    @NonNull
    private final List<String> enteredHostKeys = new ArrayList<>();

    /** Renames a participant; false when no such user is in the meeting or the name is blank. */
    public boolean changeUserNameByID(@NonNull String newName, long userId) {
        CmmUser user = getUserById(userId);
        if (user == null || newName.trim().isEmpty()) {
            return false;
        }
        user.setScreenName(newName);
        return true;
    }

    /**
     * Sets a user's appearance (validFields bit 2: the name tag) for the meeting's branding; false when no user has
     * the config's GUID. The engine answers with SESSION_BRANDING_APPEARANCE_RESULT.
     */
    public boolean setSessionBrandingAppearance(@NonNull com.belrozo.videobox.confapp.CmmSessionBrandingAppearanceConfig config) {
        lastBrandingAppearance = config;
        boolean set = false;
        for (CmmUser user : getUserList().getUsers()) {
            if (user.getUserGUID() != null && user.getUserGUID().equals(config.getUserGuid())) {
                if ((config.getValidFields() & 2) != 0) {
                    user.setUserNameTag(new com.belrozo.videobox.confapp.CmmUserNameTag(config.getName(),
                            config.getDesc(), config.getPronouns()));
                }
                set = true;
                break;
            }
        }
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(getConfinstType(),
                ZmConfUICmdType.SESSION_BRANDING_APPEARANCE_RESULT), set));
        return set;
    }

    @Nullable
    public com.belrozo.videobox.confapp.CmmSessionBrandingAppearanceConfig getLastBrandingAppearance() {
        return lastBrandingAppearance;
    }

    /** Sends a report (to the trust and safety server) about these users. */
    public void reportUsers(@NonNull long[] userIds) {
        reportedUserIds.add(userIds.clone());
    }

    @NonNull
    public List<long[]> getReportedUserIds() {
        return reportedUserIds;
    }

    /** Joins the (live-stream) lobby again after a failed or timed-out join. */
    public boolean retryJoinLobby() {
        lobbyJoinRetries++;
        return true;
    }

    public int getLobbyJoinRetries() {
        return lobbyJoinRetries;
    }

    /** The meeting's host key, as its owner's account set it (null: none). */
    public void setHostKey(@Nullable String hostKey) {
        this.hostKey = hostKey;
    }

    /**
     * Claims the host role with a host key: the engine checks it and answers later (conference command 118, 1: it
     * is the meeting's key and I am host, 0: it is not).
     */
    public void claimHostWithHostKey(@NonNull String key) {
        enteredHostKeys.add(key);
        handler.post(() -> {
            CmmUser me = getMyself();
            boolean accepted = hostKey != null && hostKey.equals(key) && me != null;
            if (accepted) {
                makeMeTheOnlyHost();
            }
            dispatcher().onConfStatusChanged(getConfinstType(), CMD_CONF_VERIFY_HOSTKEY_STATUS, accepted ? 1 : 0);
        });
    }

    @NonNull
    public List<String> getEnteredHostKeys() {
        return enteredHostKeys;
    }

    /** User command 1: the host changed to this user. */
    private static final int CMD_HOST_CHANGED = 1;
    /** Conference status commands: 118 a host key was checked, 121 an attendee became a panelist, 122 a panelist
     * became an attendee. */
    private static final int CMD_CONF_VERIFY_HOSTKEY_STATUS = 118;
    private static final int CMD_PROMOTE_PANELIST_RESULT = 121;
    private static final int CMD_PANELIST_DEPROMOTED = 122;
    /** The invitations to become a panelist whose answer has not come yet, by the attendee's node id. */
    @NonNull
    private final List<Long> promoteRequests = new ArrayList<>();

    /** Invites a webinar attendee to become a panelist; the attendee answers later. */
    public boolean promotePanelist(long userId) {
        CmmUser user = getUserById(userId);
        if (user == null || !user.isViewOnlyUser()) {
            return false;
        }
        promoteRequests.add(userId);
        return true;
    }

    @NonNull
    public List<Long> getPromoteRequests() {
        return promoteRequests;
    }

    /** The engine's entry: the attendee accepted to become a panelist. */
    public void acceptPromotion(long userId) {
        CmmUser user = getUserById(userId);
        if (user == null || !promoteRequests.remove(userId)) {
            return;
        }
        user.setViewOnlyUser(false);
        dispatcher().onConfStatusChanged(getConfinstType(), CMD_PROMOTE_PANELIST_RESULT, userId);
    }

    /** Makes a webinar panelist an attendee again. */
    public boolean downgradeToAttendee(long userId) {
        CmmUser user = getUserById(userId);
        if (user == null || user.isViewOnlyUser()) {
            return false;
        }
        user.setViewOnlyUser(true);
        dispatcher().onConfStatusChanged(getConfinstType(), CMD_PANELIST_DEPROMOTED, userId);
        return true;
    }

    /**
     * Fetches the backsplash image of this meeting (meeting number 0: the running one) again; the engine tells the
     * UI with BACKSPLASH_DOWNLOAD_RESULT whether there is one to show.
     */
    public void downloadBacksplash(long meetingNumber) {
        if (confContext == null || (meetingNumber != 0 && meetingNumber != confContext.getConfNumber())) {
            return;
        }
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(getConfinstType(),
                ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT), confContext.getBacksplashPath() != null));
    }

    // The engine's entries for others' video and share: a user turns their camera on or off, talks (their video
    // becomes the active one), or starts and stops sharing their screen; each reaches the program as the engine's
    // user command (5 video status, 11 active video) or UI command (SHARE_ACTIVE_USER_CHANGED).
    private static final int CMD_VIDEO_STATUS = 5;
    private static final int CMD_ACTIVE_VIDEO = 11;

    public void turnUserVideo(@NonNull CmmUser user, boolean on) {
        user.setVideoOn(on);
        dispatcher().onUsersStatusChanged(getConfinstType(), false, CMD_VIDEO_STATUS,
                Collections.singletonList(user.getNodeId()));
    }

    public void talkUser(@NonNull CmmUser user) {
        videoObj.setActiveUserID(user.getNodeId());
        dispatcher().onUserStatusChanged(getConfinstType(), CMD_ACTIVE_VIDEO, videoObj.getActiveUserID(), 0);
    }

    public void startShare(@NonNull CmmUser presenter) {
        shareObj.setSharingStatus(presenter.getNodeId(), false);
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(getConfinstType(),
                ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED), new ShareUserMessage(getConfinstType(),
                presenter.getNodeId())));
    }

    public void stopShare() {
        shareObj.setSharingStatus(0, false);
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(getConfinstType(),
                ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED), new ShareUserMessage(getConfinstType(), 0)));
    }
}
