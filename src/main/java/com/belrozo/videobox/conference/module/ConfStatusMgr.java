/*
 * Holds process-wide conference status flags in one eagerly created singleton and routes native
 * conference commands, module status changes and user events to the audio, UI, gallery,
 * notification and conference-state handlers. For commands, AudioStatusMgr gets the first pick,
 * and for conference events ConfEventDispatcher gets the next one; this class acts on the command
 * id only when those decline. A leave ends in onConfLeaveComplete. It updates a stored
 * good-quality meeting counter and picks an end-of-meeting message from the leave code. Unless the
 * current state consumes the leave, it then releases resources and notifies the registered release
 * listeners. resetState puts every flag back to its starting value between meetings.
 */
package com.belrozo.videobox.conference.module;

import android.os.Build;

import androidx.annotation.NonNull;

import com.belrozo.videobox.AppConfig;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.PTService;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.confapp.CmmConfLTTEventSinkUI;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.confhelper.ZoomRateHelper;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmGalleryDataCache;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.conference.jni.ZmConfGRCallback;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.sdk.SdkMgr;
import com.belrozo.videobox.sdk.SdkUtil;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.UiNavUtil;
import com.belrozo.videobox.utils.LogUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.video.VideoViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.preference.ZMPreferencesStoreUtils;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfResourceListener;
import us.zoom.proguard.PtBroadcastEvent;

public class ConfStatusMgr {
    private static final String TAG = "ZmConfStatusMgr";
    @NonNull
    private static ConfStatusMgr sInstance = new ConfStatusMgr();
    private boolean endedByHost = false;
    private boolean meetingLocked = false;
    private boolean confInitialized = false;
    private boolean confLeaving = false;
    /**
     * -1 means no leave code is recorded; handleLeaveCode sets it, and resetLeaveReason and
     * resetState clear it back to -1.
     */
    private int leaveReason = -1;
    private long confStartTime = 0;
    private boolean userInSilence = false;
    private boolean sdkLeave = false;
    /**
     * Last mainboard user count read on the main thread, kept so calls from other threads can
     * still get a value, which may be stale.
     */
    private transient int mainboardUserCount = 0;
    /**
     * Latched true once a dispatch-0 user change sees two or more mainboard users, after which
     * isCallPendingJoin returns false until resetState.
     */
    private transient boolean multiUserBlocked = false;
    private boolean callDeclined = false;
    /**
     * A set, so a listener added twice is notified only once per release; iteration order is not
     * defined.
     */
    private HashSet<ConfResourceListener> releaseListeners = new HashSet<>();
    /**
     * Listeners that resetState removes from releaseListeners; adding one here does not register
     * it for release callbacks.
     */
    private List<ConfResourceListener> pendingListeners = new ArrayList<>();

    private ConfStatusMgr() {
    }

    @NonNull
    public static ConfStatusMgr getInstance() {
        return sInstance;
    }

    /**
     * Sends the OS release and preferred CPU ABI to the default conference instance as one
     * comma-separated string that starts with "android".
     */
    private void logOsArchInfo() {
        String info = "android," + Build.VERSION.RELEASE + "," + ZmDeviceUtils.getPreferredCpuABI();
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        confInst.mmrMonitorLog("os_arch_info", info);
    }

    public void addReleaseListener(@NonNull ConfResourceListener lsn) {
        releaseListeners.add(lsn);
    }

    public void addPendingListener(@NonNull ConfResourceListener lsn) {
        pendingListeners.add(lsn);
    }

    public void setConfLeaving(boolean isLeaving) {
        confLeaving = isLeaving;
    }

    /**
     * On the main thread this queries the native user list and refreshes the cache. It returns 0
     * without touching the cache when the mainboard is not initialized. Off the main thread it
     * returns the cached value.
     */
    public int getMainboardUserCount() {
        if (ZmAppUtils.isMainThread()) {
            IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
            if (!confInst.isInitialForMainboard()) {
                return 0;
            }
            CmmUserList userList = ConfInstManager.getInstance().getUserList();
            mainboardUserCount = userList.getUserCount(true);
            return mainboardUserCount;
        }
        return mainboardUserCount;
    }

    public long getConfStartTime() {
        return confStartTime;
    }

    public int getLeaveReason2() {
        return leaveReason;
    }

    /**
     * True only for a call with launch reason 1 that is either not yet connected or has fewer than
     * two mainboard users. For example, a connected call with userCount 1 gives true and with
     * userCount 2 gives false; no conference context gives false.
     */
    public boolean isCallPendingJoin() {
        // if multiUserBlocked is true, the meeting has already had two or more users
        if (multiUserBlocked) {
            return false;
        }
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        boolean confConnected = confInst.isConfConnected();
        boolean isCall = confContext.isCall();
        int launchReason = confContext.getLaunchReason();
        int userCount = getMainboardUserCount();
        ZMLog.i(TAG, "isCall=%b, launchReason=%d, userCount=%d", isCall, launchReason, userCount);
        if ((isCall && launchReason == 1) && (!confConnected || userCount < 2)) {
            return true;
        }
        return false;
    }

    public boolean isMeetingLocked() {
        return meetingLocked;
    }

    public boolean isConfInitialized() {
        return confInitialized;
    }

    public boolean isEndedByHost() {
        return endedByHost;
    }

    public boolean isUserInSilence() {
        return userInSilence;
    }

    public boolean isConfLeaving() {
        return confLeaving;
    }

    /** The audio source is not switched any more once the meeting is being left. */
    public boolean isAudioSourceSwitchDisabled() {
        return confLeaving;
    }

    /**
     * Sets confInitialized before the virtual background lifecycle check and before initializing
     * the GR callback, the event sinks and the native GR manager.
     */
    public void initConfModules() {
        confInitialized = true;
        ZmVirtualBackgroundMgr.getInstance().checkDisableVBAccordingToLifecycle();
        ZmConfGRCallback.getInstance().initialize();
        CmmGREventSink.getInstance().initialize();
        CmmConfLTTEventSinkUI.getInstance().initialize();
        GRMgr.getInstance().nativeInit();
    }

    /**
     * Meant for the main thread only. In SDK custom-UI mode the native cleanup and the conference
     * service stop are skipped, but the release listeners are still notified, and null entries are
     * skipped.
     */
    public void releaseConfResources() {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils
                .throwIllegalThreadStateException("releaseConfResource");
        }
        LogUtil.log("releaseConfResource");
        if (!AppConfig.isSDKCustomizeUIMode()) {
            IDefaultConfInst confContext = ConfInstManager.getInstance().getDefaultConfInst();
            confContext.cleanupConf();
            VideoBoxApplication.getInstance().stopConfService();

        }
        if (!releaseListeners.isEmpty()) {
            for (ConfResourceListener lsn : releaseListeners) {
                if (lsn != null) {
                    lsn.releaseConfResource();
                }
            }
        }
    }

    public void setUserInSilence(boolean userInSilence) {
        this.userInSilence = userInSilence;
    }


    public void setSdkLeave(boolean leave) {
        this.sdkLeave = leave;
    }

    public void resetLeaveReason() {
        this.leaveReason = -1;
    }

    private void tryReleaseConfResource() {
        // 1, finish confUI
        ConfUIStatusMgr.getInstance().finishConfActivities();

        // 2, release the conf resource only while the video is playing, not finished, and no other one is active
        boolean releaseResource = false;
        boolean isVideoPlaying = VideoViewUtil.isVideoPlaying();
        if (isVideoPlaying && !VideoViewUtil.isPlaybackFinished()) {
            int videoActiveCount = SdkUtil.getActiveVideoCount();
            // A zero or negative active count both mean no other video is active.
            if (videoActiveCount <= 0) {
                releaseResource = true;
            }
        }
        if (releaseResource) {
            ConfStatusMgr.getInstance().releaseConfResources();
        }
    }

    /**
     * Refreshes the cached user count first, so the multiUserBlocked latch and isCallPendingJoin
     * see the current value; off the main thread this only re-reads the cache.
     */
    public void onConfUserChanged(int moduleInitStatus, int dispatchId, long userId) {
        mainboardUserCount = getMainboardUserCount();
        if (dispatchId == 0 && mainboardUserCount >= 2) {
            multiUserBlocked = true;
        }
        if (dispatchId == 0 || dispatchId == 1) {
            ZmGalleryDataCache.getInstance().onGalleryDataChanged(moduleInitStatus);
        }
        if (MeetingUtil.isOnHoldNotificationEnabled()) {
            // Passes 1 as autoStopCamera, which isUserSilenced hands to getConfInst to pick the
            // conference instance, and passes dispatchId as the user event type.
            if (isUserSilenced(1, dispatchId, userId)) {
                List<CmmUser> silenceUsers = ConfInstManager.getInstance().getDefaultConfInst().getClientOnHoldUserList();
                NotificationMgr.showOnHoldUsersNotification(VideoBoxApplication.getGlobalContext(), silenceUsers);
            }
        }
    }

    /**
     * Lets AudioStatusMgr consume the command first. Otherwise it chooses by command id, and
     * incomingCall is passed on as the gallery status and as the first refreshUserVideo argument.
     */
    public void handleConfStatusCmd(int incomingCall, @NonNull ConfCmdStatus cmd) {
        if (AudioStatusMgr.getInstance().handleConfStatusCmd(cmd)) {
            return;
        }
        int cmdType = cmd.getCmd();
        if (cmdType == 1) {
            // Like meetingLocked below, this latch only goes back to false in resetState.
            endedByHost = true;
        } else if (cmdType == 160) {
            // Admit-all is enabled for any value other than 1; for example, value 0 enables it and
            // value 1 disables it.
            boolean enable = cmd.getValue() != 1;
            ConfDataHelper.getInstance().setmEnableAdmitAll(enable);
        } else if (cmdType == 8) {
            meetingLocked = true;
        } else if (cmdType == 22) {
            MeetingUtil.refreshUserVideo(incomingCall, 0, 0);
            ZmGalleryDataCache.getInstance().onGalleryDataChanged(incomingCall);
        } else if (cmdType == 204) {
            ZmGalleryDataCache.getInstance().onGalleryDataChanged(incomingCall);
        } else if (cmdType == 113) {
            ZmGalleryDataCache.getInstance().onGalleryDataChanged(incomingCall);
        }
    }

    /**
     * Codes 51 and 52 return true, leaving leaveReason untouched, when call decline is ignored.
     * Any other case records the code and returns false; for example, 51 with the ignore setting
     * off stores 51 and returns false.
     */
    public boolean handleLeaveCode(int ret) {
        if ((ret == 51 || ret == 52) && MeetingUtil.isCallDeclineIgnored()) {
            return true;
        } else {
            leaveReason = ret;
            return false;
        }
    }

    public void resetState() {
        endedByHost = false;
        meetingLocked = false;
        confInitialized = false;
        confLeaving = false;
        leaveReason = -1;
        confStartTime = 0;
        userInSilence = false;
        sdkLeave = false;
        mainboardUserCount = 0;
        multiUserBlocked = false;
        callDeclined = false;
        // pendingListeners itself is not cleared, so the same listeners are removed again on every
        // reset.
        releaseListeners.removeAll(pendingListeners);
    }

    /**
     * Command 1 finishes the conference screens, possibly releases resources, then runs
     * onConfLeaveComplete with the command value as the leave code and ready as the module-ready
     * flag.
     */
    public void handleConfEvent(@NonNull ConfCmdStatus cmd, boolean ready) {
        if (AudioStatusMgr.getInstance().handleConfCmd(cmd)) {
            return;
        }
        if (ConfEventDispatcher.getInstance().handleConfCmd(cmd)) {
            return;
        }
        int cmdId = cmd.getCmd();
        if (cmdId == 1) {
            tryReleaseConfResource();
            onConfLeaveComplete(cmd.getValue(), ready);
        } else if (cmdId == 2) {
            ConfStateHandler.getInstance().onConfStatusCmd();
        } else if (cmdId == 49) {
            MeetingUtil.setConfStatusChanged(true);
        }
    }

    /**
     * Whatever the module status, ConfStateHandler is notified at the end, after any handling for
     * status 13 or 23.
     */
    public void handleConfModuleStatus(int cmdId, boolean isidle) {
        if (cmdId == 13) {
            IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus();
            if (confStatus != null) {
                Locale local = ZmLocaleUtils.getLocalDefault();
                // A locale with language "en" and country "US" gives "en-US"; a locale without a
                // country gives "en-".
                String langcode = local.getLanguage() + "-" + local.getCountry();
                confStatus.setLangcode(langcode);
            }
            if (!SdkMgr.getInstance().isSdkInitialized()) {
                UiNavUtil.startService(PTService.DEFAULT_ACTION, PTService.class);
            }

            ZoomQAComponent qaComponent = ConfInstManager.getInstance().getDefaultConfInst().getQAComponent();
            if (qaComponent != null) {
                qaComponent.setZoomQAUI(ZoomQAUI.getInstance());
            }

            logOsArchInfo();

        } else if (cmdId == 23) {
            VideoBoxApplication.getInstance().setConfUIPreloaded(false);
            // The current state is asked to handle the leave only when isidle is true; the
            // preloaded flag is cleared either way.
            if (isidle) {
                ConfStateManager.getInstance().getCurrentState().handleConfLeave();
            }
        }
        ConfStateHandler.getInstance().onConfModuleStatus(cmdId);
    }

    /**
     * User video is refreshed for types 1, 50, 51 and 59 before routing, even when AudioStatusMgr
     * then consumes the event.
     */
    public void dispatchConfEvent(int panelistType, int type, long requester, int itemCount, boolean isInitalModulesReady) {
        clearUserState(panelistType, type);
        if (AudioStatusMgr.getInstance().handleUserEvent(panelistType, type, isInitalModulesReady, itemCount)) {
            return;
        }
        ConfEventDispatcher.getInstance().handleUserEvent(panelistType, type, requester, isInitalModulesReady);
    }

    /**
     * Code 6 sends broadcast event 0. Codes 51 and 52 set callDeclined, which later stops
     * onConfLeaveComplete from showing the default meeting-ended screen, and end the conference.
     * Codes 0 and 10 report the reason and leave. Any other code does nothing.
     */
    public void leaveConfByType(int ret) {
        IDefaultConfInst confContext = ConfInstManager.getInstance().getDefaultConfInst();
        if (ret == 6) {
            ZmPtBroadCastReceiver.sendPtBroadcast(VideoBoxApplication.getNonNullInstance(), new PtBroadcastEvent(0, null));
        } else if (ret == 51 || ret == 52) {
            ZMLog.i(TAG, "onCallDeclined");
            callDeclined = true;
            confContext.endConference();
        } else if (ret == 0 || ret == 10) {
            confContext.notifyConfLeaveReason(String.valueOf(ret), true);
            confContext.leaveConference();
        }
    }

    private void clearUserState(int panelistType, int type) {
        if (type == 1 || type == 59 || type == 50 || type == 51) {
            MeetingUtil.refreshUserVideo(panelistType, 0, 0);
        }
    }

    /**
     * Returns false unless silent mode is enabled. Type 0 checks an active user in silent mode.
     * Type 1 checks a user who left, excluding failover users. Type 2 is true when the user is NOT
     * in silent mode. Any other type returns false.
     */
    private boolean isUserSilenced(int autoStopCamera, int type, long requester) {
        if (!MeetingUtil.isSilentModeEnabled()) {
            return false;
        }
        CmmUser user = null;
        switch (type) {
            case 0:
                IDefaultConfInst instance = ConfInstManager.getInstance().getConfInst(autoStopCamera);
                user = instance.getUserById(requester);
                if (user != null && user.inSilentMode()) {
                    return true;
                }
                break;
            case 1:
                CmmUserList userList = ConfInstManager.getInstance().getConfInst(autoStopCamera).getUserList();
                if (userList == null) {
                    user = null;
                } else {
                    user = userList.getLeftUserById(requester);
                }
                if (user != null && !user.isFailoverUser() && user.inSilentMode()) {
                    return true;
                }
                break;
            case 2:
                user = ConfInstManager.getInstance().getConfInst(autoStopCamera).getUserById(requester);
                if (user != null && !user.inSilentMode()) {
                    return true;
                }
                break;
        }
        return false;
    }
    private void onConfLeaveComplete(long ret, boolean isInitalModulesReady) {
        ZMLog.i(TAG, "onConfLeaveComplete ret=" + ret);

        boolean showConfEnd = false;
        boolean shouldShowRating = false;
        ZoomRateHelper existRateHelper = new ZoomRateHelper();
        // Number of good-quality meetings stored so far, defaulting to 0 when nothing is stored.
        int existRateMeetingQos = ZMPreferencesStoreUtils.getInt(VideoBoxApplication.getInstance(),
                "PREFERENCE_PROVIDER_DEFAULT_SP_NAME",
                ZoomRateHelper.getGoodQualityMeetingTimesKey(VideoBoxApplication.getInstance()), 0, false);

        // Updated only while below 3. Code 0 or 2 with a score above 90 and at least 10 minutes
        // adds one, while the same score with under 10 minutes leaves it unchanged. Any other
        // code, or a score of 90 or less, resets it to 0. For example, stored 2, code 0, score 95
        // and 12 minutes stores 3 and requests the rating prompt when the store app is present.
        if (existRateMeetingQos < 3) {
            if ((ret == 2 || ret == 0) && (existRateHelper.getMeetingScore() > 90)) {
                if (existRateHelper.getMeetingElapsedMinute() >= 10) {
                    ZMPreferencesStoreUtils.putInt(VideoBoxApplication.getInstance(),
                            "PREFERENCE_PROVIDER_DEFAULT_SP_NAME",
                            ZoomRateHelper.getGoodQualityMeetingTimesKey(VideoBoxApplication.getInstance()),
                            existRateMeetingQos + 1, false);
                    shouldShowRating = existRateMeetingQos + 1 == 3
                            && ZmMimeTypeUtils.hasGooglePlayStoreApp(VideoBoxApplication.getInstance());
                }
            } else {
                ZMPreferencesStoreUtils.putInt(VideoBoxApplication.getInstance(),
                        "PREFERENCE_PROVIDER_DEFAULT_SP_NAME",
                        ZoomRateHelper.getGoodQualityMeetingTimesKey(VideoBoxApplication.getInstance()), 0, false);
            }
        }
        // When sdkLeave is set, the generic meeting-ended screen is shown only in SDK mode for
        // codes 1-4, 6, 7 and 9-11; code 12 ignores sdkLeave.
        switch ((int) ret) {
            case 1:
            case 3:
            case 6:
            case 9:
            case 10:
            case 11: {
                if (!sdkLeave) {
                    MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getInstance(), (int) ret);
                } else {
                    if (AppConfig.isSDKMode()) {
                        MeetingEndMessageActivity.showMeetingEnded(VideoBoxApplication.getNonNullInstance(), null);
                    }
                }
                break;
            }
            case 2: {
                if (!sdkLeave) {
                    IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
                    boolean bOriginalHost = false;
                    if (confContext != null) {
                        bOriginalHost = confContext.getOrginalHost();
                    }
                    int remainingTimes = 0;
                    String upgradeUrl = null;
                    if (confContext != null && bOriginalHost) {
                        remainingTimes = confContext.getGiftMeetingCount();
                        upgradeUrl = confContext.getUpgradeUrl();
                    }

                    if (bOriginalHost && remainingTimes > 0 && remainingTimes < 3 && !ZmStringUtils.isEmptyOrNull(upgradeUrl)) {
                        MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getNonNullInstance(), (int) ret);
                    } else {
                        MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getInstance(), (int) ret);
                    }
                } else {
                    if (AppConfig.isSDKMode()) {
                        MeetingEndMessageActivity.showMeetingEnded(VideoBoxApplication.getNonNullInstance(), null);
                    }
                }
                break;
            }
            case 4: {
                if (!sdkLeave) {
                    IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
                    boolean bOriginalHost = false;
                    if (confContext != null) {
                        bOriginalHost = confContext.getOrginalHost();
                    }
                    int remainingTimes = 0;
                    String upgradeUrl = null;
                    if (confContext != null && bOriginalHost) {
                        remainingTimes = confContext.getGiftMeetingCount();
                        upgradeUrl = confContext.getUpgradeUrl();
                        // With the prompt enabled and 0 or at least 3 remaining, the upgrade
                        // message uses true. Otherwise, 0 or fewer remaining or no URL shows the
                        // plain leave message. Else the upgrade message uses false; for example, 2
                        // remaining, a URL and the prompt off give showUpgradeMessage with false.
                        if (MeetingUtil.isUpgradePromptEnabled() && (remainingTimes == 0 || remainingTimes >= 3)) {
                            MeetingEndMessageActivity.showUpgradeMessage(VideoBoxApplication.getNonNullInstance(), remainingTimes, upgradeUrl, true);
                        } else if (remainingTimes <= 0 || ZmStringUtils.isEmptyOrNull(upgradeUrl)) {
                            MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getInstance(), (int) ret);
                        } else {
                            MeetingEndMessageActivity.showUpgradeMessage(VideoBoxApplication.getNonNullInstance(), remainingTimes, upgradeUrl, false);
                        }
                    } else {
                        MeetingEndMessageActivity.showLeaveMessage(VideoBoxApplication.getInstance(), (int) ret);
                    }
                } else {
                    if (AppConfig.isSDKMode()) {
                        MeetingEndMessageActivity.showMeetingEnded(VideoBoxApplication.getNonNullInstance(), null);
                    }
                }
                break;
            }
            case 7: {
                if (!sdkLeave) {
                    // The last network error code is shown together with the leave code.
                    int secureReason = ConfInstManager.getInstance().getDefaultConfInst().getLastNetworkErrorCode();
                    MeetingEndMessageActivity.showLeaveMessageWithCode(VideoBoxApplication.getInstance(), (int) ret, secureReason);
                } else {
                    if (AppConfig.isSDKMode()) {
                        MeetingEndMessageActivity.showMeetingEnded(VideoBoxApplication.getNonNullInstance(), null);
                    }
                }
                break;
            }
            case 12: {
                IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
                int subConfLeaveErrorCode = 0;
                // Without a conference context nothing is reported or shown for code 12.
                if (confContext != null) {
                    subConfLeaveErrorCode = confContext.getSubConfLeaveErrorCode();
                    int reason = ConfInstManager.getInstance().getDefaultConfInst().getLeaveReason();
                    ConfInstManager.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(reason), true);
                    MeetingEndMessageActivity.showLeaveMessageWithCode(VideoBoxApplication.getNonNullInstance(), ((int) ret), subConfLeaveErrorCode);
                }
                break;
            }
            // Any code not listed, such as 0, 5 or 8, falls back to the meeting-ended screen.
            default: {
                showConfEnd = true;
                break;
            }
        }
        if (showConfEnd) {
            if (!callDeclined) {
                MeetingEndMessageActivity.showMeetingEnded(VideoBoxApplication.getNonNullInstance(), null);
            }
        }
        if (shouldShowRating) {
            ZmPtBroadCastReceiver.sendPtBroadcast(VideoBoxApplication.getNonNullInstance(), new PtBroadcastEvent(7, null));
        }
        // The audio manager is told after the messages and the rating broadcast have been issued.
        AudioStatusMgr.getInstance().onConfLeaveComplete();

        ConfStateManager stateManager = ConfStateManager.getInstance();
        // If modules are not ready, handleConfLeave is never called and cleanup runs. Otherwise
        // cleanup runs only when the state returns false, and resources are released here only
        // when the SDK is not initialized.
        if (!isInitalModulesReady || !stateManager.getCurrentState().handleConfLeave()) {
            ZMLog.i(TAG, "onConfLeaveComplete, cleanupConf");
            SdkMgr.getInstance().getMeetingHelper().onLeaveComplete();
            if (!SdkMgr.getInstance().isSdkInitialized()) {
                ConfStatusMgr.getInstance().releaseConfResources();
            }
        }
    }
}
