/*
 * Gathers thin wrappers that answer questions about the running meeting and my place in it. Most
 * ask ConfInstManager for a conference instance, its context, status, user list, or video and
 * recording objects; others return fixed program policies from constants. Methods that take a
 * conference instance type reach that instance, and the rest use the default one. The context,
 * myself or a manager may be missing while no meeting runs, so most methods turn a missing object
 * into false, an empty string or null rather than failing. createWaterMarkBitmap and
 * getLegalNoticeDialogSize compute drawing sizes from display metrics.
 */
package com.belrozo.videobox.utils.meeting;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.tip.LobbyTipHelper;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.view.ConfTipHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserInstTypeListEvent;
import us.zoom.videomeetings.R;

/**
 * Questions about the running meeting and me in it, and the program's meeting policies.
 */
public class MeetingUtil {
    private static final String TAG = "MeetingUtil";
    /** The widest the legal notice dialog gets, in dp. */
    private static final int LEGAL_NOTICE_MAX_WIDTH_DP = 400;
    /** The audio type of a user who joined no audio (0 is computer audio, 1 phone). */
    private static final long AUDIO_TYPE_NONE = 2;
    /** The value of the spotlight (leadership mode) on/off command when the spotlight went on. */
    private static final int LEADERSHIP_ON = 1;
    /** The program's policies: on-hold notices and silent mode on, upgrade prompts on, nothing suppressed. */
    private static final boolean ON_HOLD_NOTIFICATION_ENABLED = true;
    private static final boolean SILENT_MODE_ENABLED = true;
    private static final boolean UPGRADE_PROMPT_ENABLED = true;
    private static final boolean CALL_DECLINE_IGNORED = false;
    private static final boolean LEAVE_COUNTDOWN_DISABLED = false;
    private static final boolean SKIP_RECORDING_REMINDER = false;
    private static final boolean SHOW_JOIN_LEAVE_NAME_ENABLED = true;
    /** The program's policies for the toolbar's tips and breakout rooms: none suppressed or disabled. */
    private static final boolean LOBBY_TIP_BLOCKED = false;
    private static final boolean BACKSTAGE_TIP_SUPPRESSED = false;
    private static final boolean LIVE_STREAM_DISCLAIMER_SUPPRESSED = false;
    private static final boolean BO_HELP_DISABLED = false;
    private static final boolean VIEW_ONLY_MEETING_SUPPORTED = true;
    /** The program's policy for the meeting toolbar: a tap shows it. */
    private static final boolean HIDE_TOOLBAR = false;
    /** The watermark's text size in sp (before its scale), and the gaps between its copies in text heights. */
    private static final float WATER_MARK_TEXT_SIZE_SP = 14;
    /**
     * createWaterMarkBitmap multiplies this by the paint's text size to get the distance between
     * baselines.
     */
    private static final float WATER_MARK_ROW_GAP = 4;
    private static boolean confStatusChanged;

    /** Attendees of the running meeting only watch and listen unless allowed to talk. */
    public static boolean isViewOnlyMeeting() {
        return ConfInstManager.getInstance().getDefaultConfStatus().isViewOnlyMeeting();
    }

    /** The program can run view-only meetings. */
    public static boolean isViewOnlyMeetingSupported() {
        return VIEW_ONLY_MEETING_SUPPORTED;
    }

    public static boolean isWebinar() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // False while no meeting context exists, so the webinar-only checks built on it
        // (isPanelist, isInPracticeMode, isLobbyEnabled) are false then too.
        return context != null && context.isWebinar();
    }

    public static boolean isMyself(int confInstType, long userId) {
        CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
        return myself != null && myself.getNodeId() == userId;
    }

    /** The event is about me. */
    public static boolean isMyself(@NonNull UserCmdEvent event) {
        return isMyself(event.getInstType(), event.getUserId());
    }

    /** The two (instance type, node id) pairs are one user, as the engine's conference status tells. */
    public static boolean isSameUser(int confInstType1, long userId1, int confInstType2, long userId2) {
        // The comparison is left to the status of the first pair's instance type, so pairs from
        // different instance types can be compared. The equality rule itself lives in that status
        // object.
        return ConfInstManager.getInstance().getConfStatus(confInstType1)
                .isSameUser(confInstType1, userId1, confInstType2, userId2);
    }

    /** The user is one of the event's users. */
    public static boolean isUserInList(int confInstType, long userId, @NonNull UserInstTypeListEvent event) {
        // Each event id is paired with the event's own instance type and compared through
        // isSameUser. The first match returns true, and an empty id list gives false.
        for (Long eventUserId : event.getUserIds()) {
            if (isSameUser(event.getInstType(), eventUserId, confInstType, userId)) {
                return true;
            }
        }
        return false;
    }

    /** Tells the renderer how to fit the video of this render info into its unit. */
    public static void applyAspectMode(int confInstType, long renderInfo, int aspectMode) {
        ConfInstManager.getInstance().getConfInst(confInstType).getVideoObj().setAspectMode(renderInfo, aspectMode);
    }

    /** No hand can be raised: no meeting runs, or the meeting does not let participants raise hands. */
    public static boolean isRaiseHandUnavailable() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // A missing context counts as unavailable, so raising a hand stays off while no meeting
        // runs.
        return context == null || context.isRaiseHandDisabled();
    }

    /** I am the host or a co-host of the meeting. */
    public static boolean isHostCoHost() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return myself != null && (myself.isHost() || myself.isCoHost());
    }

    /** I may remove participants: only the host and co-hosts may. */
    public static boolean canExpelUser() {
        return isHostCoHost();
    }

    /** Joins the lobby of the meeting instance again after its join timed out. */
    public static boolean retryJoinLobby(int confInstType) {
        return ConfInstManager.getInstance().getConfInst(confInstType).retryJoinLobby();
    }

    /**
     * Pauses the meeting's cloud recording when it can be paused now (it runs and is not paused): true when it
     * was paused, so the recording row's button turns to "resume".
     */
    public static boolean canPauseRecord() {
        RecordMgr recordMgr = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();
        // The null check covers a meeting without a record manager. The call itself changes state,
        // so calling this only to test would pause the recording.
        return recordMgr != null && recordMgr.pauseCMR();
    }

    /** Resumes the paused cloud recording when it can be resumed now: true when it was resumed. */
    public static boolean canResumeRecord() {
        RecordMgr recordMgr = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();
        // As with pausing, calling this resumes the recording; it is not a pure check.
        return recordMgr != null && recordMgr.resumeCMR();
    }

    /** The user is in the meeting and not on hold in the waiting room. */
    public static boolean isUserShown(int confInstType, long userId) {
        CmmUser user = ConfInstManager.getInstance().getConfInst(confInstType).getUserById(userId);
        // A node id the instance does not know gives false.
        return user != null && !user.inSilentMode();
    }

    /** The host turned on focus mode: participants see only the host's and co-hosts' videos. */
    public static boolean isInVideoFocusMode() {
        return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().isInVideoFocusMode();
    }

    /** The meeting lets me send my video. */
    public static boolean hasSendVideoPrivilege(int confInstType) {
        return ConfInstManager.getInstance().getConfInst(confInstType).getVideoObj().hasSendVideoPrivilege();
    }

    /**
     * Whether the spotlighted user is told they are unmuted, by the value of the spotlight on/off command:
     * only when the spotlight went on (LEADERSHIP_ON).
     */
    public static boolean shouldShowUnmuteTip(int leadershipOnOff) {
        // Any other value, including the off value, gives false.
        return leadershipOnOff == LEADERSHIP_ON;
    }

    /** Tells the engine that a focus-mode tip was shown, so it is not asked for again in this focus mode. */
    public static void notifyFocusModeTipShown(int confInstType, int tipType, int value) {
        ConfInstManager.getInstance().getConfInst(confInstType).getVideoObj().notifyFocusModeTipShown(tipType, value);
    }

    /** My audio: 0 computer, 1 phone, 2 none. */
    public static long getMyAudioType(int confInstType) {
        CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
        // Without myself the literal 2 is returned, the same value as AUDIO_TYPE_NONE. Callers
        // comparing against it therefore treat "not in the meeting" as "no audio joined".
        return myself == null ? 2 : myself.getAudioStatusObj().getAudiotype();
    }

    public static void stopMyAudio(@Nullable AudioSessionMgr audioMgr) {
        if (audioMgr != null) {
            // A null manager is ignored, so callers need not check it first.
            audioMgr.stopAudio();
        }
    }

    public static void refreshUserVideo(int confInstType, int userId, int type) {
        ZMLog.d(TAG, "refreshUserVideo confInstType=%d", confInstType);
    }

    public static void setConfStatusChanged(boolean changed) {
        confStatusChanged = changed;
    }

    public static boolean isOnHoldNotificationEnabled() {
        return ON_HOLD_NOTIFICATION_ENABLED;
    }

    public static boolean isSilentModeEnabled() {
        return SILENT_MODE_ENABLED;
    }

    public static boolean isUpgradePromptEnabled() {
        return UPGRADE_PROMPT_ENABLED;
    }

    public static boolean isCallDeclineIgnored() {
        return CALL_DECLINE_IGNORED;
    }

    public static boolean isLeaveCountdownDisabled() {
        return LEAVE_COUNTDOWN_DISABLED;
    }

    public static boolean shouldSkipRecordingReminder() {
        return SKIP_RECORDING_REMINDER;
    }

    /** The running meeting's topic; empty while no meeting runs. */
    @NonNull
    public static String getMeetingTopic() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // The empty string keeps the NonNull contract when the context is missing.
        return context == null ? "" : context.getMeetingTopic();
    }

    /** I am on hold (in the waiting room) in the meeting. */
    public static boolean isSilentMode() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        return context != null && context.inSilentMode();
    }

    /** This device only shares its screen to a room: it shows no meeting. */
    public static boolean isDirectShareClient() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        return context != null && context.isDirectShareClient();
    }

    /** The user chose to move the meeting from another device to this one. */
    public static boolean isNeedMoveMeeting() {
        return PTAppDelegation.getInstance().isNeedMoveMeeting();
    }

    /** Whether join and leave tips name the user. */
    public static boolean isShowJoinLeaveNameEnabled() {
        return SHOW_JOIN_LEAVE_NAME_ENABLED;
    }

    /** I see no meeting now: I am on hold in the waiting room, or this device only shares to a room. */
    public static boolean isInSpecialMode() {
        // Either condition is enough. Both read the default context and are false while it is
        // missing.
        return isSilentMode() || isDirectShareClient();
    }

    /** My audio status in the meeting; null while I am not in it. */
    @Nullable
    public static ConfAppProtos.CmmAudioStatus getAudioStatus(int confInstType) {
        CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
        return myself == null ? null : myself.getAudioStatusObj();
    }

    /** My audio sends in the meeting instance: I joined audio and am not muted. */
    public static boolean isMediaActive(int confInstType) {
        ConfAppProtos.CmmAudioStatus status = getAudioStatus(confInstType);
        // All three must hold: a status exists, audio was joined (type not 2), and it is unmuted.
        // For example, muted phone audio (1) gives false, and unmuted computer audio (0) gives
        // true.
        return status != null && status.getAudiotype() != AUDIO_TYPE_NONE && !status.getIsMuted();
    }

    /**
     * The chat receiver of a receiver category: 1 the host (its node id, 0 while nobody holds the role); any other
     * category is everyone (0).
     */
    public static long getMsgIdByCategory(int category) {
        // Only category 1 searches the user list. Every other category, unknown values included,
        // returns 0 directly.
        if (category != 1) {
            return 0;
        }
        // The first user flagged as host in list order wins. If none is flagged, the loop ends and
        // 0 is returned, the same value as "everyone".
        for (CmmUser user : ConfInstManager.getInstance().getUserList().getUsers()) {
            if (user.isHost()) {
                return user.getNodeId();
            }
        }
        return 0;
    }

    /** My audio was already chosen (computer or phone), so the join-audio choice is not asked again. */
    public static boolean isAudioPromptShown(int confInstType, @NonNull ZMActivity activity) {
        // Decides from my audio type alone; the activity is not read. Without myself the type is
        // 2, so this gives false.
        return getMyAudioType(confInstType) != AUDIO_TYPE_NONE;
    }

    /** My audio changed (muted or unmuted): a screen reader says which it is now. */
    public static void onMyAudioStatusChanged(@NonNull ZMActivity activity, int audioStatus) {
        // The status is read for conference instance type 0 rather than taken from audioStatus,
        // which is only logged.
        ConfAppProtos.CmmAudioStatus status = getAudioStatus(0);
        ZMLog.d(TAG, "onMyAudioStatusChanged audioStatus=%d", audioStatus);
        // No status, or no audio joined, leaves nothing muted or unmuted to announce, so nothing
        // is spoken.
        if (status == null || status.getAudiotype() == AUDIO_TYPE_NONE) {
            return;
        }
        // The window's decor view does the announcing, so no particular child view of the screen
        // is needed.
        activity.getWindow().getDecorView().announceForAccessibility(activity.getString(
                status.getIsMuted() ? R.string.zm_accessibility_my_audio_muted : R.string.zm_accessibility_my_audio_unmuted));
    }

    /** Tells, in a tip, how the meeting's phone call to this user goes (calling, joined, failed). */
    public static void showCallOutStatus(int confInstType, @NonNull ZMActivity activity, long userId) {
        int msgRes;
        // The call-out status comes from the default instance's status whatever confInstType is.
        // Values other than 1, 2 and 3 return before any user lookup, so no tip is shown.
        switch (ConfInstManager.getInstance().getConfStatus().getCallOutStatus()) {
            case 1:
                msgRes = R.string.zm_msg_call_out_calling;
                break;
            case 2:
                msgRes = R.string.zm_msg_call_out_joined;
                break;
            case 3:
                msgRes = R.string.zm_msg_call_out_failed;
                break;
            default:
                return;
        }
        CmmUser user = ConfInstManager.getInstance().getConfInst(confInstType).getUserById(userId);
        // An unknown user still gets the tip, with an empty name filled into the message.
        String name = user == null ? "" : user.getScreenName();
        // The tip is tagged CallOutStatus and stays for the common tip duration.
        ConfTipHelper.showTip(activity.getSupportFragmentManager(), "CallOutStatus", null,
                activity.getString(msgRes, name), CommonConstants.TIP_DURATION);
    }

    /** Archiving of this meeting failed and the archive server lets it be tried again. */
    public static boolean canRetryArchive(@NonNull IDefaultConfStatus confStatus, long meetingId) {
        return confStatus.canRetryMeetingArchiving(meetingId);
    }

    /** What to tell the user about the failed archiving of this meeting, with the server's error code. */
    @NonNull
    public static String getArchiveErrorMessage(@NonNull ZMActivity activity, @NonNull IDefaultConfStatus confStatus,
            long meetingId) {
        // canRetryArchive chooses between the retry text and the leave text. The status's
        // archiving error code is formatted into either one.
        return activity.getString(canRetryArchive(confStatus, meetingId)
                        ? R.string.zm_msg_archive_failed_retry : R.string.zm_msg_archive_failed_leave,
                confStatus.getMeetingArchivingErrorCode());
    }

    /** This device shares its screen to a meeting room through the PT app. */
    public static boolean isPresentingToRoom() {
        return PTAppDelegation.getInstance().isPresentingToRoom();
    }

    /** The screen name of the meeting's host; empty when nobody holds the role. */
    @NonNull
    public static String getHostName() {
        // Same host search as getMsgIdByCategory: the first user flagged host in list order wins.
        for (CmmUser user : ConfInstManager.getInstance().getUserList().getUsers()) {
            if (user.isHost()) {
                return user.getScreenName();
            }
        }
        return "";
    }

    /** I am a co-host of the meeting. */
    public static boolean isCoHost() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return myself != null && myself.isCoHost();
    }

    /** I am a panelist of a webinar: neither its host, a co-host nor an attendee. */
    public static boolean isPanelist() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        // Outside a webinar this is false even for a plain participant. Inside one, users who are
        // host, co-host or view-only are excluded, and everyone else counts.
        return isWebinar() && myself != null && !myself.isHost() && !myself.isCoHost() && !myself.isViewOnlyUser();
    }

    public static boolean isLobbyTipBlocked() {
        return LOBBY_TIP_BLOCKED;
    }

    public static boolean isBackstageTipSuppressed() {
        return BACKSTAGE_TIP_SUPPRESSED;
    }

    public static boolean isLiveStreamDisclaimerSuppressed() {
        return LIVE_STREAM_DISCLAIMER_SUPPRESSED;
    }

    /** The toolbar is kept hidden (a tap does not bring it). */
    public static boolean shouldHideToolbar() {
        return HIDE_TOOLBAR;
    }

    public static boolean isBOHelpDisabled() {
        return BO_HELP_DISABLED;
    }

    /** The webinar is held in practice mode: attendees cannot join until it starts. */
    public static boolean isInPracticeMode() {
        // The webinar check comes first, so the status is asked only during webinars;
        // isLobbyEnabled below works the same way.
        return isWebinar() && ConfInstManager.getInstance().getDefaultConfStatus().isInPracticeSession();
    }

    /** The webinar's lobby is open for attendees who come early. */
    public static boolean isLobbyEnabled() {
        return isWebinar() && ConfInstManager.getInstance().getDefaultConfStatus().isLobbyStarted();
    }

    /** The user closed the lobby tip, which is then not offered again. */
    public static boolean isLobbyTipDismissed() {
        return LobbyTipHelper.isDismissedByUser();
    }

    /** The meeting takes neither computer nor phone audio from this device. */
    public static boolean isNoAudioTypeSupported() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // Both must be unsupported; a meeting lacking only one still offers an audio choice. A
        // missing context gives false.
        return context != null && context.notSupportVoIP() && context.notSupportTelephony();
    }

    /** I, the original host, take the host role back. */
    public static boolean reclaimHost() {
        return ConfInstManager.getInstance().getDefaultConfInst().reclaimHost();
    }

    /** I wait to be let into the meeting: for the host to start it, or in its waiting room (status 8 or 9). */
    public static boolean isInWaitingRoom() {
        int status = ConfInstManager.getInstance().getDefaultConfStatus().getConfStatusCode();
        return status == 8 || status == 9;
    }

    /** I am in the webinar's backstage (green room), the meeting its panelists prepare in. */
    public static boolean isGRMeeting() {
        return GRMgr.getInstance().isInGR();
    }

    /** The meeting asks me to authenticate with its identity provider, and I have not done so yet. */
    public static boolean needIdpVerify() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        return context != null && context.needIdpVerify();
    }

    /** The name of the identity provider the meeting asks me to authenticate with; empty when none. */
    @NonNull
    public static String getIdpVerifyName() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        String name = context == null ? null : context.getIdpVerifyName();
        // A missing context and a null name both end as the empty string.
        return name == null ? "" : name;
    }

    /** Language interpretation runs in the meeting of this conference instance type. */
    public static boolean isInterpretationStarted(int confInstType) {
        InterpretationMgr interpretationMgr = ConfInstManager.getInstance().getConfInst(confInstType).getInterpretationObj();
        // An instance without an interpretation manager counts as not started.
        return interpretationMgr != null && interpretationMgr.isInterpretationStarted();
    }

    /** I am one of the interpreters of the meeting's running interpretation. */
    public static boolean isInterpreter(@NonNull InterpretationMgr interpretationMgr) {
        // The interpreter flag alone is not enough; interpretation must also be running.
        return interpretationMgr.isInterpretationStarted() && interpretationMgr.isInterpreter();
    }

    /** Live transcription (captions of what is said) runs in the meeting. */
    public static boolean isLiveTranscriptionOn() {
        return ConfInstManager.getInstance().getDefaultConfInst().isLiveTranscriptionOn();
    }

    /** The meeting's captions are translated into the language chosen for the meeting. */
    public static boolean isTranslationEnabled() {
        // Unlike most methods here, this uses the no-argument getConfInst() rather than a type or
        // the default instance.
        CmmConfLTTMgr confLTTMgr = ConfInstManager.getInstance().getConfInst().getConfLTTMgr();
        return confLTTMgr != null && confLTTMgr.isTranslationEnabled();
    }

    /** The legal notice dialog's size in pixels, {width, height}: most of the screen's width, as high as its text. */
    @NonNull
    public static int[] getLegalNoticeDialogSize() {
        // The system resources give the metrics of the whole screen, not of any one activity.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The width is 90% of the screen, capped at 400 dp. Example: 1080 px at density 2.625
        // gives min(972, 1050) = 972. Example: 1600 px at density 2 gives min(1440, 800) = 800.
        int width = Math.min(Math.round(metrics.widthPixels * 0.9f), Math.round(LEGAL_NOTICE_MAX_WIDTH_DP * metrics.density));
        // The height is the WRAP_CONTENT layout constant, not a pixel count, so it only makes
        // sense as a layout parameter.
        return new int[] {width, ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    /**
     * The meeting's watermark for a view of this size: my email, or my name without one, repeated across it in
     * the colour, its text scaled by scale. Null for an empty size or while I am in no meeting.
     */
    @Nullable
    public static Bitmap createWaterMarkBitmap(int width, int height, @ColorRes int colorRes, float scale) {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        // These checks run before any allocation: a zero or negative size, or a missing context or
        // myself, returns null without creating a bitmap.
        if (width <= 0 || height <= 0 || context == null || myself == null) {
            return null;
        }
        String email = context.getMyEmail();
        // A null or empty email falls back to my screen name. If that is empty too, null is
        // returned and nothing is drawn.
        String text = email == null || email.isEmpty() ? myself.getScreenName() : email;
        if (text == null || text.isEmpty()) {
            return null;
        }
        Resources resources = VideoBoxApplication.getNonNullInstance().getResources();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(colorRes, null));
        // The text size in pixels is 14 sp times the scaled density times scale. At scaledDensity
        // 2 and scale 1.5 this is 42 px.
        paint.setTextSize(WATER_MARK_TEXT_SIZE_SP * resources.getDisplayMetrics().scaledDensity * scale);
        // Copies start every 1.5 text widths, leaving half a width of gap. For text measuring 200
        // px, each copy starts 300 px after the last.
        float columnStep = paint.measureText(text) * 1.5f;
        // Baselines are four text heights apart, so 42 px text gives 168 px between rows.
        float rowStep = paint.getTextSize() * WATER_MARK_ROW_GAP;
        // A new ARGB_8888 bitmap starts fully transparent, so only the drawn text covers the view.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int row = 0;
        // The first baseline sits half a row step down. With a step of 168, rows are drawn at y
        // 84, 252, 420 and so on while still above height. row counts them for the half-copy shift
        // below.
        for (float y = rowStep / 2; y < height; y += rowStep, row++) {
            // Every other row is shifted by half a copy, so the copies do not line up in columns.
            for (float x = row % 2 == 0 ? 0 : -columnStep / 2; x < width; x += columnStep) {
                canvas.drawText(text, x, y, paint);
            }
        }
        return bitmap;
    }
}
