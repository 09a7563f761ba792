// Stand-in for the meeting engine's conference context (IDefaultConfContext): what the meeting is and who
// started it, as the engine was told when it started.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

public class IDefaultConfContext extends IConfContext {
    @NonNull
    private final String meetingTopic;
    private final boolean call;
    private final boolean originalHost;
    private final int launchReason;
    private boolean webinar;
    private int giftMeetingCount;
    @Nullable
    private String upgradeUrl;
    private int subConfLeaveErrorCode;
    @Nullable
    private CustomizeInfo joinMeetingConfirmInfo;
    @NonNull
    private final RecordMgr recordMgr = new RecordMgr();
    @NonNull
    private final CmmCloudDocumentMgr cloudDocumentMgr = new CmmCloudDocumentMgr();

    public IDefaultConfContext(@NonNull String meetingTopic, boolean call, boolean originalHost, int launchReason) {
        this.meetingTopic = meetingTopic;
        this.call = call;
        this.originalHost = originalHost;
        this.launchReason = launchReason;
    }

    /** The meeting's topic; in a breakout room, the room's name. */
    @NonNull
    public String getMeetingTopic() {
        BOObject room = ZmBOMgr.getInstance().getMyBOMeeting(3);
        return room == null ? meetingTopic : room.getMeetingName();
    }

    public boolean isCall() {
        return call;
    }

    public int getLaunchReason() {
        return launchReason;
    }

    /** Attendees of this meeting only watch and listen (the meeting's status keeps it). */
    public boolean isViewOnlyMeeting() {
        return ConfInstManager.getInstance().getDefaultConfStatus().isViewOnlyMeeting();
    }

    public boolean isWebinar() {
        return webinar;
    }

    @NonNull
    public RecordMgr getRecordMgr() {
        return recordMgr;
    }

    public boolean getOrginalHost() {
        return originalHost;
    }

    /** Free meetings of the account's plan still left; with the upgrade URL, set from the account. */
    public int getGiftMeetingCount() {
        return giftMeetingCount;
    }

    @Nullable
    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setAccountPlan(int giftMeetingCount, @Nullable String upgradeUrl) {
        this.giftMeetingCount = giftMeetingCount;
        this.upgradeUrl = upgradeUrl;
    }

    public int getSubConfLeaveErrorCode() {
        return subConfLeaveErrorCode;
    }

    @Nullable
    public CustomizeInfo getJoinMeetingConfirmInfo() {
        return joinMeetingConfirmInfo;
    }

    public void setJoinMeetingConfirmInfo(@Nullable CustomizeInfo info) {
        joinMeetingConfirmInfo = info;
    }

    /** How the meeting was launched and joined, as the launcher told the engine. */
    private boolean directStart;
    private boolean directShareClient;
    private long confNumber;
    private int boJoinReason;
    @Nullable
    private MeetingInfoProtos.MeetingInfoProto meetingItem;
    private boolean e2eEncMeeting;
    private boolean unencryptedDataPromptEnabled;

    /** Started straight from the launcher, without the join confirmation. */
    public boolean isDirectStart() {
        return directStart;
    }

    public void setDirectStart(boolean directStart) {
        this.directStart = directStart;
    }

    /** This device only shares its screen to a room; it shows no meeting. */
    public boolean isDirectShareClient() {
        return directShareClient;
    }

    public void setDirectShareClient(boolean directShareClient) {
        this.directShareClient = directShareClient;
    }

    /** The meeting number, 0 for a meeting without one (a call). */
    public long getConfNumber() {
        return confNumber;
    }

    public void setConfNumber(long confNumber) {
        this.confNumber = confNumber;
    }

    /** Why the user is moved into a room of the meeting (launch reason 10). */
    public int getBOJoinReason() {
        return boJoinReason;
    }

    public void setBOJoinReason(int boJoinReason) {
        this.boJoinReason = boJoinReason;
    }

    /** The meeting as the PT app scheduled it, null for an instant meeting. */
    @Nullable
    public MeetingInfoProtos.MeetingInfoProto getMeetingItem() {
        return meetingItem;
    }

    public void setMeetingItem(@Nullable MeetingInfoProtos.MeetingInfoProto item) {
        meetingItem = item;
    }

    public boolean isE2EEncMeeting() {
        return e2eEncMeeting;
    }

    public void setE2EEncMeeting(boolean e2eEncMeeting) {
        this.e2eEncMeeting = e2eEncMeeting;
    }

    /** Users are to be told when someone joins whose data is not encrypted. */
    public boolean isUnencryptedDataPromptEnabled() {
        return unencryptedDataPromptEnabled;
    }

    public void setUnencryptedDataPromptEnabled(boolean enabled) {
        unencryptedDataPromptEnabled = enabled;
    }

    /** I am on hold (in the waiting room) in this meeting. */
    public boolean inSilentMode() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return myself != null && myself.inSilentMode();
    }

    // Who I am in the meeting, as the account or the join page told the engine.
    @Nullable
    private String myScreenName;
    @Nullable
    private String myEmail;
    private boolean confUserLogin;
    private boolean ptLogin;
    /** The server lets this free meeting be upgraded (its host's account may pay for it). */
    private boolean upgradeThisFreeMeeting;
    private boolean autoShowJoinAudioDialog = true;
    private boolean voipNotSupported;
    private boolean telephonyNotSupported;
    @Nullable
    private String accountPrivacyUrl;
    @Nullable
    private String archivingDisclaimerTitle;
    @Nullable
    private String archivingDisclaimerDescription;

    @Nullable
    public String getMyScreenName() {
        return myScreenName;
    }

    @Nullable
    public String getMyEmail() {
        return myEmail;
    }

    public void setMyInfo(@Nullable String screenName, @Nullable String email) {
        myScreenName = screenName;
        myEmail = email;
    }

    /** Signed in to the meeting's own account. */
    public boolean isConfUserLogin() {
        return confUserLogin;
    }

    /** Signed in on the main (PT) side of the program. */
    public boolean isPTLogin() {
        return ptLogin;
    }

    public void setLogin(boolean confUserLogin, boolean ptLogin) {
        this.confUserLogin = confUserLogin;
        this.ptLogin = ptLogin;
    }

    public boolean canUpgradeThisFreeMeeting() {
        return upgradeThisFreeMeeting;
    }

    public void setCanUpgradeThisFreeMeeting(boolean canUpgrade) {
        upgradeThisFreeMeeting = canUpgrade;
    }

    /** The join-audio choice opens by itself once the meeting asks for it. */
    public boolean isAutoShowJoinAudioDialogEnabled() {
        return autoShowJoinAudioDialog;
    }

    public void setAutoShowJoinAudioDialogEnabled(boolean enabled) {
        autoShowJoinAudioDialog = enabled;
    }

    public boolean notSupportVoIP() {
        return voipNotSupported;
    }

    public boolean notSupportTelephony() {
        return telephonyNotSupported;
    }

    public void setAudioSupport(boolean voip, boolean telephony) {
        voipNotSupported = !voip;
        telephonyNotSupported = !telephony;
    }

    @Nullable
    public String getAccountPrivacyURL() {
        return accountPrivacyUrl;
    }

    public void setAccountPrivacyURL(@Nullable String url) {
        accountPrivacyUrl = url;
    }

    /** The account set its own archiving disclaimer (a title, a description or both). */
    public boolean isMeetingArchivingDisclaimerAvailable() {
        return archivingDisclaimerTitle != null || archivingDisclaimerDescription != null;
    }

    @Nullable
    public String getMeetingArchivingDisclaimerTitle() {
        return archivingDisclaimerTitle;
    }

    @Nullable
    public String getMeetingArchivingDisclaimerDescription() {
        return archivingDisclaimerDescription;
    }

    public void setMeetingArchivingDisclaimer(@Nullable String title, @Nullable String description) {
        archivingDisclaimerTitle = title;
        archivingDisclaimerDescription = description;
    }

    /** The account requires participants to use a virtual background. */
    private boolean virtualBackgroundForced;

    public boolean isVirtualBackgroundForced() {
        return virtualBackgroundForced;
    }

    public void setVirtualBackgroundForced(boolean forced) {
        virtualBackgroundForced = forced;
    }

    public void setWebinar(boolean webinar) {
        this.webinar = webinar;
    }

    /** The account asks users to agree to the live stream when it starts; they did not agree yet. */
    private boolean liveStreamDisclaimerPrompt;

    public boolean needPromptLiveStreamDisclaimer() {
        return liveStreamDisclaimerPrompt;
    }

    public void setLiveStreamDisclaimerRequired(boolean required) {
        liveStreamDisclaimerPrompt = required;
    }

    /** I agreed to be streamed live: the meeting asks no more. */
    public void agreeLiveStreamDisclaimer() {
        liveStreamDisclaimerPrompt = false;
    }

    // The meeting's identity check: the identity provider (IdP) its users authenticate with, null when it asks
    // for none, and whether the provider verified me.
    @Nullable
    private String idpVerifyName;
    private boolean myIdpVerified;

    /** The meeting asks me to authenticate with its identity provider, and the provider has not verified me. */
    public boolean needIdpVerify() {
        return idpVerifyName != null && !myIdpVerified;
    }

    @Nullable
    public String getIdpVerifyName() {
        return idpVerifyName;
    }

    /** The meeting's account asks its users to authenticate with this identity provider (null: with none). */
    public void setIdpVerifyName(@Nullable String idpName) {
        idpVerifyName = idpName;
    }

    /** The identity provider's answer: it verified me or not. */
    public void setMyIdpVerified(boolean verified) {
        myIdpVerified = verified;
    }

    // The legal notice the account shows when the meeting's captions (live transcription) are on; null: none.
    @Nullable
    private String closedCaptionLegalNotice;

    public boolean isClosedCaptionLegalNoticeAvailable() {
        return closedCaptionLegalNotice != null && !closedCaptionLegalNotice.isEmpty();
    }

    @Nullable
    public String getClosedCaptionLegalNotice() {
        return closedCaptionLegalNotice;
    }

    public void setClosedCaptionLegalNotice(@Nullable String notice) {
        closedCaptionLegalNotice = notice;
    }

    /** The host turned the webinar's Q&A off. */
    private boolean qandaOff;

    public boolean isQANDAOFF() {
        return qandaOff;
    }

    public void setQANDAOFF(boolean off) {
        qandaOff = off;
    }

    // The account's settings for removing participants: whether they may be reported, and may join again.
    private boolean reportIssueEnabled;
    private boolean allowUserRejoinAfterRemove;

    public boolean isReportIssueEnabled() {
        return reportIssueEnabled;
    }

    public void setReportIssueEnabled(boolean enabled) {
        reportIssueEnabled = enabled;
    }

    public boolean isAllowUserRejoinAfterRemove() {
        return allowUserRejoinAfterRemove;
    }

    public void setAllowUserRejoinAfterRemove(boolean allow) {
        allowUserRejoinAfterRemove = allow;
    }

    /** The meeting's option that stops participants from raising their hands. */
    private boolean raiseHandDisabled;

    public boolean isRaiseHandDisabled() {
        return raiseHandDisabled;
    }

    public void setRaiseHandDisabled(boolean disabled) {
        raiseHandDisabled = disabled;
    }

    /** The meeting's option that keeps an automatic cloud recording from being paused or stopped by hand. */
    private boolean autoCMRForbidManualStop;

    public boolean isAutoCMRForbidManualStop() {
        return autoCMRForbidManualStop;
    }

    public void setAutoCMRForbidManualStop(boolean forbid) {
        autoCMRForbidManualStop = forbid;
    }

    /** The meeting shows a watermark (my email or name) over the video and the shared screen. */
    private boolean watermarkOn;

    public boolean isWatermarkOn() {
        return watermarkOn;
    }

    public void setWatermarkOn(boolean on) {
        watermarkOn = on;
    }

    /** The meeting's backsplash image (its account's branding) as the engine downloaded it; null while none. */
    @Nullable
    private String backsplashPath;

    @Nullable
    public String getBacksplashPath() {
        return backsplashPath;
    }

    /** The meeting's account set its backsplash image (null: removed it); the engine has it at this path. */
    public void setBacksplashPath(@Nullable String path) {
        backsplashPath = path;
    }

    /** The meeting's cloud whiteboards. */
    @NonNull
    public CmmCloudDocumentMgr getCloudDocumentMgr() {
        return cloudDocumentMgr;
    }
}
