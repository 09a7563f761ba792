package com.belrozo.videobox.utils.meeting;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.util.ZMLog;

/**
 * Questions about the running meeting and me in it, and the program's meeting policies.
 */
public class MeetingUtil {
    private static final String TAG = "MeetingUtil";
    /** The program's policies: on-hold notices and silent mode on, upgrade prompts on, nothing suppressed. */
    private static final boolean ON_HOLD_NOTIFICATION_ENABLED = true;
    private static final boolean SILENT_MODE_ENABLED = true;
    private static final boolean UPGRADE_PROMPT_ENABLED = true;
    private static final boolean CALL_DECLINE_IGNORED = false;
    private static final boolean LEAVE_COUNTDOWN_DISABLED = false;
    private static final boolean SKIP_RECORDING_REMINDER = false;
    private static boolean confStatusChanged;

    public static boolean isWebinar() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        return context != null && context.isWebinar();
    }

    public static boolean isMyself(int confInstType, long userId) {
        CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
        return myself != null && myself.getNodeId() == userId;
    }

    /** My audio: 0 computer, 1 phone, 2 none. */
    public static long getMyAudioType(int confInstType) {
        CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
        return myself == null ? 2 : myself.getAudioStatusObj().getAudiotype();
    }

    public static void stopMyAudio(@Nullable AudioSessionMgr audioMgr) {
        if (audioMgr != null) {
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
}
