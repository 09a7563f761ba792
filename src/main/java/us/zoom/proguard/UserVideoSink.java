/*
 * Callback contract that a user-video view implements to follow one user's state. Events about one
 * user arrive as a UserCmdEvent, and events about several arrive as a UserInstTypeListEvent
 * carrying the instance type and user ids. The methods without arguments carry no data, and
 * sinkRenderOperations hands over a list of RenderOperation objects in one call.
 */
package us.zoom.proguard;

import java.util.List;

/**
 * Receives the meeting's user, audio and video events that concern one user-video view.
 */
public interface UserVideoSink {
    void onMyAudioTypeChanged();

    void onSpotlightStatusChanged();

    void stopRenderView(boolean clearRender);

    void onUserVideoStatusChanged(UserInstTypeListEvent event);

    void restartVideoView();

    void onVideoFocusModeWhitelistChanged();

    void onUserAudioStatus(UserInstTypeListEvent event);

    void sinkAvatarPermissionChanged();

    void sinkNetworkRestrictionChanged();

    void sinkWatermarkStatusChanged();

    void updateAspectMode();

    void sinkUpdateUnit();

    void sinkActiveVideoChanged();

    void sinkSkintoneChanged(UserCmdEvent event);

    void sinkRenderOperations(List<RenderOperation> list);

    void sinkPictureReady(UserInstTypeListEvent event);

    void sinkSwitchCamera(boolean isBefore);

    void sinkUserNameTagChanged(UserCmdEvent event);

    void sinkUserNameChanged(UserCmdEvent event);

    void setUserId(UserCmdEvent event);

    void onUserVideoQualityChanged(UserInstTypeListEvent event);
}
