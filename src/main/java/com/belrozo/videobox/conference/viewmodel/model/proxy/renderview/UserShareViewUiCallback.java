/*
 * Contract between the meeting screen and its shared-screen view. The screen sets the user through
 * a UserCmdEvent, hands over render operations and starts, stops or restarts drawing. It can also
 * query the render size and test whether a point is inside the render; no behaviour is fixed here.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.graphics.Point;

import java.util.List;

import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserCmdEvent;

/**
 * What the meeting screen asks of its shared-screen view: whose share it shows, and to start, stop or restart it.
 */
public interface UserShareViewUiCallback {
    void startRender();

    void notifyWatermarkStatusChanged();

    long getRenderInfo();

    void setUserId(UserCmdEvent event);

    void stopRender(boolean clearRender);

    void setRenderList(List<RenderOperation> list);

    void restartRender();

    Point getRenderSize(Point lastSize);

    boolean isPointInRender(float x, float y);
}
