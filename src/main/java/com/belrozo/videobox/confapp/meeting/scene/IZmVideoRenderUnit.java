/*
 * Extends the render unit with events only a video needs. Audio, video and picture changes each
 * come in a no-argument form and a form carrying the users concerned, alongside camera-switch
 * notices before and after the switch and an aspect-mode setter.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import us.zoom.proguard.UserInstTypeListEvent;

/**
 * A render unit that shows a user's video, with the video events on top of the unit's messages.
 */
public interface IZmVideoRenderUnit extends IZmRenderUnit {
    void onAudioStatusChanged();

    void onAudioStatusChanged(UserInstTypeListEvent event);

    void onVideoStatusChanged();

    void onVideoStatusChanged(UserInstTypeListEvent event);

    void onPictureReady();

    void onPictureReady(UserInstTypeListEvent event);

    void onBeforeSwitchCamera();

    void onAfterSwitchCamera();

    void onVideoFocusModeWhitelistChanged();

    void setAspectMode(int aspectMode);
}
