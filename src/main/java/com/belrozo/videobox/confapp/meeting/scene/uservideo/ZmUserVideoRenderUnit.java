/*
 * Subscribes a render unit to one user's video through the video manager of its current conference
 * instance, looked up again on each call. It also passes video, audio, picture, camera and focus
 * mode events to its extensions. Events without a user list go to all extensions. Events that list
 * users go on only when one of them is this unit's user. When there is no video manager, subscribe
 * reports failure and unsubscribe does nothing.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoSessionDelegate;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.proguard.UserInstTypeListEvent;

/**
 * A render unit that shows one user's video.
 */
public class ZmUserVideoRenderUnit extends ZmUserSubscribingRenderUnit implements IZmVideoRenderUnit {

    public ZmUserVideoRenderUnit(int group, int width, int height) {
        super(false, 0, group, 0, width, height, new ZmVideoSessionDelegate());
    }

    @Nullable
    private VideoSessionMgr getVideoMgr() {
        return ConfInstManager.getInstance().getConfInst(mConfInstType).getVideoObj();
    }

    @Override
    protected boolean subscribe() {
        VideoSessionMgr videoMgr = getVideoMgr();
        // Succeeds only when a manager exists and showVideo reports success.
        return videoMgr != null && videoMgr.showVideo(mRenderInfo, mUserId);
    }

    @Override
    protected void unsubscribe(boolean clearRender) {
        VideoSessionMgr videoMgr = getVideoMgr();
        if (videoMgr == null) {
            return;
        }
        // Showing always stops. The renderer is cleared as a second step only when clearRender is
        // set.
        videoMgr.stopShowVideo(mRenderInfo);
        if (clearRender) {
            videoMgr.clearRenderer(mRenderInfo);
        }
    }

    /**
     * Whether the event names this unit's user.
     */
    private boolean isMyUser(UserInstTypeListEvent event) {
        // Each listed id is checked, together with the event's instance type, against this unit's
        // own type and user. An empty list matches nothing.
        for (Long userId : event.getUserIds()) {
            if (MeetingUtil.isSameUser(event.getInstType(), userId, mConfInstType, mUserId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAudioStatusChanged() {
        // Sent to every extension with no user filter, unlike the overload that takes an event.
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onAudioStatusChanged();
        }
    }

    @Override
    public void onAudioStatusChanged(UserInstTypeListEvent event) {
        // Events for other users stop here, so the extensions see only events about this unit's
        // user.
        if (!isMyUser(event)) {
            return;
        }
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onAudioStatusChanged(event);
        }
    }

    @Override
    public void onVideoStatusChanged() {
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onVideoStatusChanged();
        }
    }

    @Override
    public void onVideoStatusChanged(UserInstTypeListEvent event) {
        // Uses the same user filter as the audio event.
        if (!isMyUser(event)) {
            return;
        }
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onVideoStatusChanged(event);
        }
    }

    @Override
    public void onPictureReady() {
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onPictureReady();
        }
    }

    @Override
    public void onPictureReady(UserInstTypeListEvent event) {
        // Uses the same user filter as the audio and video events.
        if (!isMyUser(event)) {
            return;
        }
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onPictureReady(event);
        }
    }

    @Override
    public void onBeforeSwitchCamera() {
        // Camera switch calls carry no user, so they reach every extension. The calls before and
        // after the switch are passed on separately.
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onBeforeSwitchCamera();
        }
    }

    @Override
    public void onAfterSwitchCamera() {
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onAfterSwitchCamera();
        }
    }

    @Override
    public void onVideoFocusModeWhitelistChanged() {
        for (IZmRenderUnitExtension extension : getExtensions()) {
            extension.onVideoFocusModeWhitelistChanged();
        }
    }
}
