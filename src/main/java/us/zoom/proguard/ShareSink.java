/*
 * Callback interface for one share view; its render lists are RenderOperation lists, and setUserId
 * takes a UserCmdEvent.
 */
package us.zoom.proguard;

import java.util.List;

/**
 * Receives the share events that concern one shared-screen view.
 */
public interface ShareSink {
    void restartShareView();

    void updateShareDataSize(int instType, long userId);

    void stopRenderView(boolean clearRender);

    void sinkUpdateUnit();

    void sinkRenderOperations(List<RenderOperation> list);

    void setUserId(UserCmdEvent userCmdEvent);
}
