// Stand-in for the meeting engine's video session (VideoSessionMgr): whether my camera is sending, whether I may
// send video, the active video, spotlight (leadership mode) and focus mode.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class VideoSessionMgr {
    private boolean videoStarted;
    private boolean sendVideoPrivilege = true;
    /** My video was sending when the privilege to send went; it goes on again when the privilege is back. */
    private boolean turnOnVideoWhenCanResend;
    private long activeUserId;
    /** The spotlighted user's node id, 0 while nobody is spotlighted. */
    private long leaderUserId;
    private boolean videoFocusMode;
    @NonNull
    private final Set<Integer> shownFocusModeTips = new HashSet<>();

    public boolean isVideoStarted() {
        return videoStarted;
    }

    public boolean startMyVideo() {
        videoStarted = true;
        turnOnVideoWhenCanResend = false;
        return true;
    }

    public boolean stopMyVideo() {
        videoStarted = false;
        return true;
    }

    public boolean hasSendVideoPrivilege() {
        return sendVideoPrivilege;
    }

    /** The host let me send video or took that away. */
    public void setSendVideoPrivilege(boolean canSend) {
        if (!canSend && sendVideoPrivilege && videoStarted) {
            turnOnVideoWhenCanResend = true;
        }
        sendVideoPrivilege = canSend;
    }

    public boolean needTurnOnVideoWhenCanResend() {
        return turnOnVideoWhenCanResend;
    }

    /** The user whose video is the active one: the spotlighted user while there is one. */
    public long getActiveUserID() {
        return leaderUserId != 0 ? leaderUserId : activeUserId;
    }

    public void setActiveUserID(long userId) {
        activeUserId = userId;
    }

    public boolean isLeadShipMode() {
        return leaderUserId != 0;
    }

    public boolean isLeaderofLeadMode(long nodeId) {
        return leaderUserId != 0 && leaderUserId == nodeId;
    }

    /** The host spotlights this user (0: the spotlight ends). */
    public void setLeadShipMode(long leaderNodeId) {
        leaderUserId = leaderNodeId;
    }

    public boolean isInVideoFocusMode() {
        return videoFocusMode;
    }

    /** The host started or ended focus mode; a new focus mode shows its tips again. */
    public void setVideoFocusMode(boolean on) {
        if (on != videoFocusMode) {
            shownFocusModeTips.clear();
        }
        videoFocusMode = on;
    }

    /** The program showed the focus-mode tip of this type. */
    public void notifyFocusModeTipShown(int tipType, int value) {
        shownFocusModeTips.add(tipType);
    }

    public boolean isFocusModeTipShown(int tipType) {
        return shownFocusModeTips.contains(tipType);
    }

    /** The network is too weak for video, so the engine turned incoming video off. */
    private boolean bandwidthLimited;

    public boolean isBandwidthLimited() {
        return bandwidthLimited;
    }

    public void setBandwidthLimited(boolean limited) {
        bandwidthLimited = limited;
    }

    /** The camera my video is sent from, by its system id; null for the default one. */
    @androidx.annotation.Nullable
    private String selectedCamera;

    @androidx.annotation.Nullable
    public String getSelectedCamera() {
        return selectedCamera;
    }

    /** Sends my video from this camera from now on. */
    public boolean switchToCamera(@NonNull String cameraId) {
        selectedCamera = cameraId;
        return true;
    }

    /** The user who controls my camera from afar (far-end camera control), by node id; 0 while nobody does. */
    private long myCameraControllerId;

    public long getMyCameraControllerId() {
        return myCameraControllerId;
    }

    public void setMyCameraControllerId(long userId) {
        myCameraControllerId = userId;
    }

    /** Takes the control of my camera back from the user who has it; false when nobody had it. */
    public boolean stopMyCameraControl() {
        if (myCameraControllerId == 0) {
            return false;
        }
        myCameraControllerId = 0;
        return true;
    }
}
