/*
 * Every call takes the ZmBaseRenderUnit it acts on, so one delegate can serve many units.
 * ZmBaseRenderUnit calls initRender in init and routes its other renderer work through the
 * remaining methods only after that returned non-zero.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The renderer calls of a render unit, made through the session (video or share) the unit shows.
 */
public abstract class ZmAbsSessionDelegate {
    /**
     * Creates and prepares the unit's renderer; returns its render info, 0 on failure.
     */
    public abstract long initRender(ZmBaseRenderUnit unit);

    public abstract void updateRenderInfo(ZmBaseRenderUnit unit);

    public abstract boolean releaseRender(ZmBaseRenderUnit unit);

    /**
     * ZmBaseRenderUnit calls this only while it has render info, and returns 0 itself otherwise.
     */
    public abstract long addRenderImage(ZmBaseRenderUnit unit, Bitmap bitmap, Rect area, int mediaId);

    public abstract long updateRenderImage(ZmBaseRenderUnit unit, int mediaId, Rect area);

    public abstract boolean removeRenderImage(ZmBaseRenderUnit unit, int imageId);

    public abstract boolean removeRenderAnimation(ZmBaseRenderUnit unit, int mediaId);

    public abstract boolean bringToTop(ZmBaseRenderUnit unit);

    /**
     * ZmBaseRenderUnit uses this in init when the controller names a unit that must stay above
     * this one, and bringToTop when there is none.
     */
    public abstract boolean insertUnder(ZmBaseRenderUnit unit, ZmBaseRenderUnit other);

    public abstract boolean setAspectMode(ZmBaseRenderUnit unit, int aspectMode);

    public abstract void associatedSurfaceSizeChanged(ZmBaseRenderUnit unit, int width, int height);

    public abstract void setRenderBGColor(ZmBaseRenderUnit unit, int bgColor);

    /**
     * Moves the unit's renderer to another conference instance.
     */
    public abstract boolean typeTransform(ZmBaseRenderUnit unit, int targetConfInstType);
}
