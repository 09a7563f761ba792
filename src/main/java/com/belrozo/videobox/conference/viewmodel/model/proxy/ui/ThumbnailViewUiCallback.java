/*
 * Contract for the floating thumbnail. Unlike the share view, it is told its user by conference
 * instance type, user id and a share flag. onUiClick alone has a default, which does nothing, so
 * implementers may leave it out.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.ui;

import java.util.List;

import us.zoom.proguard.RenderOperation;

/**
 * What the meeting screen asks of its floating thumbnail: whose video or share it shows, and to start, stop or
 * restart drawing it.
 */
public interface ThumbnailViewUiCallback {
    void startRender();

    void setUserId(int confInstType, long userId, boolean isShare);

    void stopRender(boolean clearRender);

    void restartRender();

    void setRenderList(List<RenderOperation> operations);

    /** The meeting screen's UI was tapped; a thumbnail with nothing of its own to do for it lets it pass. */
    default void onUiClick() {
    }
}
