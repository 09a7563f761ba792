// Stand-in for the meeting engine's video session (VideoSessionMgr): whether my camera is sending, whether I may
// send video, the active video, spotlight (leadership mode), the video I pinned, focus mode, who controls my
// camera from afar (reported to the program's dispatcher) and the effects it offers for my video (backgrounds,
// filters, studio effects).
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.state.ConfStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

public class VideoSessionMgr extends ZmRenderSessionMgr {
    public VideoSessionMgr() {
        super(false);
    }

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

    /** The user whose video is the active one: the spotlighted user while there is one, else the one I pinned. */
    public long getActiveUserID() {
        return leaderUserId != 0 ? leaderUserId : pinnedUserId != 0 ? pinnedUserId : activeUserId;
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
        reportActiveVideo();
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

    /** The camera my video is sent from by default: the one selected, null for the system's default. */
    @androidx.annotation.Nullable
    public String getDefaultDevice() {
        return selectedCamera;
    }

    /** The rotation (0-3) my video is sent with. */
    private int rotation;

    public void updateRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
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

    /** This user takes control of my camera (0: the one who had it gives it up); the engine reports who. */
    public void setMyCameraControllerId(long userId) {
        long before = myCameraControllerId;
        myCameraControllerId = userId;
        if (userId != before) {
            ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1,
                    userId != 0 ? ZmConfUICmdType.FECC_USER_CONTROL_MY_CAM : ZmConfUICmdType.FECC_GIVE_UP),
                    userId != 0 ? userId : before));
        }
    }

    /** Takes the control of my camera back from the user who has it; false when nobody had it. */
    public boolean stopMyCameraControl() {
        if (myCameraControllerId == 0) {
            return false;
        }
        myCameraControllerId = 0;
        return true;
    }

    /** The user whose video I pinned as my main video, by node id; 0 while none is pinned. */
    private long pinnedUserId;

    public boolean isVideoPinned(long nodeId) {
        return pinnedUserId != 0 && pinnedUserId == nodeId;
    }

    /** Pins this user's video as my main video (0: unpins). */
    public void setPinnedUser(long nodeId) {
        pinnedUserId = nodeId;
        reportActiveVideo();
    }

    /** User command: the active video changed (to the user given). */
    private static final int CMD_ACTIVE_VIDEO = 11;

    /** Tells the program which video is the active one now, as the engine does when it changes. */
    private void reportActiveVideo() {
        long userId = getActiveUserID();
        if (userId == 0) {
            return;
        }
        com.belrozo.videobox.conference.state.ConfStateManager.getInstance().getMessageDispatcher().onUserStatusChanged(
                com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst()
                        .getConfinstType(), CMD_ACTIVE_VIDEO, userId, 0);
    }

    /** Shows this user's video in the render info. */
    public boolean showVideo(long renderInfo, long userId) {
        return renderer().show(renderInfo, this, userId);
    }

    public boolean stopShowVideo(long renderInfo) {
        return renderer().stopShow(renderInfo, this);
    }

    public boolean setAspectMode(long renderInfo, int aspectMode) {
        return renderer().setAspectMode(renderInfo, this, aspectMode);
    }

    /** Mirrors my camera's picture in the render info (0) or not (3). */
    public boolean setMirrorEffect(long renderInfo, int mirrorEffect) {
        return renderer().setMirrorEffect(renderInfo, this, mirrorEffect);
    }

    /** The device turned: my camera's picture in the render info turns with it. */
    public void rotateDevice(int rotation, long renderInfo) {
        renderer().rotate(renderInfo, this, rotation);
    }


    /** My video filter and studio effect stay on for my next meetings (the user's "apply to all" choice). */
    private boolean videoFilterSettingPersist;
    private boolean studioEffectSettingPersist;

    public boolean isVideoFilterSettingPersist() {
        return videoFilterSettingPersist;
    }

    public void setVideoFilterSettingPersistImpl(boolean persist) {
        videoFilterSettingPersist = persist;
    }

    public boolean isStudioEffectSettingPersist() {
        return studioEffectSettingPersist;
    }

    public void setStudioEffectSettingPersistImpl(boolean persist) {
        studioEffectSettingPersist = persist;
    }

    /** The kinds of effect on my video. */
    public static final int VIDEO_EFFECT_BACKGROUND = 0, VIDEO_EFFECT_FILTER = 1, VIDEO_EFFECT_STUDIO = 2;
    /** What the engine offers of each kind, by name; the backgrounds I added follow none and blur. */
    @NonNull
    private final List<List<String>> videoEffects = Arrays.asList(new ArrayList<>(Arrays.asList("None", "Blur")),
            new ArrayList<>(Arrays.asList("None", "Mono", "Sepia", "Vivid")),
            new ArrayList<>(Arrays.asList("None", "Eyebrows", "Moustache", "Lip colour")));
    /** The effect of each kind on my video (the first offered until another is chosen), and where it shows. */
    @NonNull
    private final String[] chosenVideoEffects = {"None", "None", "None"};
    private long videoEffectRenderInfo;

    @NonNull
    public List<String> getVideoEffects(int kind) {
        return new ArrayList<>(videoEffects.get(kind));
    }

    @NonNull
    public String getChosenVideoEffect(int kind) {
        return chosenVideoEffects[kind];
    }

    /** Puts this effect of its kind on my video, as shown in the render info. */
    public boolean applyVideoEffect(long renderInfo, int kind, @NonNull String name) {
        if (!videoEffects.get(kind).contains(name)) {
            return false;
        }
        chosenVideoEffects[kind] = name;
        videoEffectRenderInfo = renderInfo;
        return renderer().setVideoEffect(renderInfo, this, kind, name);
    }

    /** A background I added (an image of mine), kept by the engine from meeting to meeting. */
    public void addVirtualBackground(@NonNull String name) {
        videoEffects.get(VIDEO_EFFECT_BACKGROUND).add(name);
    }

    public boolean isVirtualBackgroundRemovable(@NonNull String name) {
        return videoEffects.get(VIDEO_EFFECT_BACKGROUND).indexOf(name) > 1;
    }

    /** Removes a background I added; my video goes back to none if it had that one. */
    public boolean removeVirtualBackground(@NonNull String name) {
        if (!isVirtualBackgroundRemovable(name)) {
            return false;
        }
        videoEffects.get(VIDEO_EFFECT_BACKGROUND).remove(name);
        if (name.equals(chosenVideoEffects[VIDEO_EFFECT_BACKGROUND])) {
            applyVideoEffect(videoEffectRenderInfo, VIDEO_EFFECT_BACKGROUND, "None");
        }
        return true;
    }
}
