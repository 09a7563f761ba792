/*
 * A singleton whose initialized flag only records whether a conference screen is up. init() and
 * release() do nothing when the flag already has their value, and they log only when it flips.
 * UserModel and the video methods read and change the default conference instance through
 * ConfInstManager. resumeVideoOnFront depends on ConfDataHelper's videoStoppedByMoveToBackground
 * flag, which this class clears but never sets.
 */
package com.belrozo.videobox.conference.module;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ConfCmdStatus;

/**
 * The conference events and user events the status managers leave, and my video across background moves.
 */
public class ConfEventDispatcher {
    private static final String TAG = "ConfEventDispatcher";
    private static final ConfEventDispatcher instance = new ConfEventDispatcher();
    private final UserModel userModel = new UserModel();

    /** True from the first conference screen's init() until release() once no conference screen is left. */
    private boolean initialized;

    public static ConfEventDispatcher getInstance() {
        return instance;
    }

    /** A conference screen is up; a second init() while one is already up changes nothing. */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ZMLog.i(TAG, "init");
    }

    /** No conference screen is left. */
    public void release() {
        if (!initialized) {
            return;
        }
        initialized = false;
        ZMLog.i(TAG, "release");
    }

    public boolean isInitialized() {
        return initialized;
    }

    @NonNull
    public UserModel getUserModel() {
        return userModel;
    }

    /** Who is who in the meeting's video. */
    public static class UserModel {
        /** The user whose video is the active one in the meeting instance; me while nobody else's is. */
        public long getActiveUserId(int confInstType) {
            IDefaultConfInst confInst = ConfInstManager.getInstance().getConfInst(confInstType);
            long userId = confInst.getVideoObj().getActiveUserID();
            if (userId == 0 && confInst.getMyself() != null) {
                userId = confInst.getMyself().getNodeId();
            }
            return userId;
        }
    }

    /** True when the event was taken here; none of the conference events is handled here yet. */
    public boolean handleConfCmd(@NonNull ConfCmdStatus cmd) {
        ZMLog.d(TAG, "handleConfCmd %s", cmd);
        return false;
    }

    public void handleUserEvent(int confInstType, int type, long userId, boolean modulesReady) {
        ZMLog.d(TAG, "handleUserEvent confInstType=%d type=%d userId=%d", confInstType, type, userId);
    }

    /** Stops my camera when the program goes to the background; true when it was sending. */
    public boolean stopVideoOnBackground() {
        VideoSessionMgr videoObj = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoObj.isVideoStarted()) {
            // Returns stopMyVideo's own result, so false can also come from the stop itself.
            // Nothing here records the stop in ConfDataHelper, so resumeVideoOnFront restarts the
            // camera only if that flag was set elsewhere.
            return videoObj.stopMyVideo();
        }
        return false;
    }

    /** Restarts my camera stopped by the move to the background. */
    public void resumeVideoOnFront(Activity activity) {
        if (ConfDataHelper.getInstance().isVideoStoppedByMoveToBackground()) {
            // The flag is cleared before the camera starts, so a second call after coming to the
            // front does not start it again.
            ConfDataHelper.getInstance().setVideoStoppedByMoveToBackground(false);
            ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().startMyVideo();
        }
    }
}
