/*
 * setUserId and getRenderingUser both identify the user by a UserCmdEvent, and render changes
 * arrive in batches as RenderOperation lists.
 */
package us.zoom.proguard;

import java.util.List;

/**
 * What the meeting screen asks of its active-speaker view: whom it shows, and to start, switch, stop or restart
 * that user's video.
 */
public interface ActiveVideoUiCallback {
    UserCmdEvent getRenderingUser();

    void startRender();

    void setUserId(UserCmdEvent userId);

    void stopRenderView(boolean clearRender);

    void sinkRenderOperations(List<RenderOperation> renderOperations);

    void restartVideoView();

    void sinkWatermarkStatusChanged();
}
