/*
 * Adds to the render unit an id, the user it shows and a lifecycle: startRunning for a conference
 * type and user, stopRunning with or without clearing the render, and release.
 */
package com.belrozo.videobox.confapp.meeting.scene;

/**
 * A render unit that shows what one user sends (video or share).
 */
public interface IZmUserSubscribingRenderUnit extends IZmRenderUnit {
    String getId();

    long getUserId();

    ZmRenderUnitArea getRenderUnitArea();

    boolean startRunning(int confInstType, long userId);

    void stopRunning(boolean clearRender);

    void updateRenderInfo(ZmRenderUnitArea area);

    void associatedSurfaceSizeChanged(int width, int height);

    void setBackgroundColor(int color);

    void setAspectMode(int aspectMode);

    void release();
}
