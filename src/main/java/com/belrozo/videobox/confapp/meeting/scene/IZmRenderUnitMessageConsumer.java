/*
 * The meeting events every render unit accepts. ZmBaseRenderUnit passes each one to all of its
 * extensions, except onWatermarkStatusChanged, which runs updateExtensions instead.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserInstTypeListEvent;

/**
 * The meeting events a render unit reacts to (the proxies pass them on from the conference's live data).
 */
public interface IZmRenderUnitMessageConsumer {
    void onWatermarkStatusChanged();

    void onSpotlightStatusChanged();

    void onAttentionWhitelistChanged();

    void onAvatarPermissionChanged();

    void onNetworkRestrictionModeChanged();

    void onActiveVideoChanged();

    void onSkintoneChanged(UserCmdEvent event);

    void onNameTagChanged(UserCmdEvent event);

    void onNameChanged(UserCmdEvent event);

    void onNetworkStatusChanged();

    void onNetworkStatusChanged(UserInstTypeListEvent event);
}
