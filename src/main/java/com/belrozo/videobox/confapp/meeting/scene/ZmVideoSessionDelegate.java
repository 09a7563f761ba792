/*
 * Adapts render-unit operations to the video session manager of the unit's conference instance,
 * fetched on each call by the unit's conf instance type. initRender creates and prepares a native
 * renderer handle, and later methods pass unit.getRenderInfo() as that handle. releaseRender
 * clears it, destroys the renderer and then destroys its info. A missing manager makes each method
 * return early with 0, false or nothing. Unlike the share counterpart, it sets no background color
 * on init, forwards aspect mode, and stops video display when switching instance type.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.util.ZMLog;

public class ZmVideoSessionDelegate extends ZmAbsSessionDelegate {

    @Override
    public long initRender(ZmBaseRenderUnit unit) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            ZMLog.e(getClass().getName(), "onInitRender videoSessionMgr is null");
            return 0L;
        }
        long renderPtr = videoSessionMgr.nativeCreateRendererInfo(
                unit.isKeyUnit(),
                unit.getGroupIndex(),
                unit.getViewWidth(),
                unit.getViewHeight(),
                unit.getRenderUnitArea(),
                unit.getUnitIndex());
        if (renderPtr != 0) {
            if (!videoSessionMgr.nativePrepareRenderer(renderPtr)) {
                videoSessionMgr.nativeDestroyRendererInfo(renderPtr);
                renderPtr = 0L;
            }
        }
        return renderPtr;
    }

    @Override
    public void updateRenderInfo(ZmBaseRenderUnit unit) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        videoSessionMgr.nativeUpdateRendererInfo(
                unit.getRenderInfo(),
                unit.getViewWidth(),
                unit.getViewHeight(),
                unit.getRenderUnitArea());
    }

    @Override
    public boolean releaseRender(ZmBaseRenderUnit unit) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            ZMLog.e(getClass().getName(), "release videoSessionMgr is null");
            return false;
        }
        videoSessionMgr.clearRenderer(unit.getRenderInfo());
        videoSessionMgr.nativeDestroyRenderer(unit.getRenderInfo());
        videoSessionMgr.nativeDestroyRendererInfo(unit.getRenderInfo());
        return true;
    }

    @Override
    public boolean removeRenderImage(ZmBaseRenderUnit unit, int imageId) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        // The final 2 matches the value used by the other picture calls here.
        return videoSessionMgr.removePic(unit.getRenderInfo(), imageId, 2);
    }

    @Override
    public boolean removeRenderAnimation(ZmBaseRenderUnit unit, int mediaId) {
        // Animations share the image removal path, keyed by media id.
        return removeRenderImage(unit, mediaId);
    }

    @Override
    public long addRenderImage(ZmBaseRenderUnit unit, Bitmap bitmap, Rect area, int mediaId) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return 0L;
        }
        // Removing the media id first makes the add replace any earlier picture with that id.
        videoSessionMgr.removePic(unit.getRenderInfo(), mediaId, 2);
        long rst = videoSessionMgr.addPic(
                unit.getRenderInfo(),
                mediaId,
                bitmap,
                255,
                0,
                area.left,
                area.top,
                area.right,
                area.bottom,
                2);
        // Ownership of the bitmap ends here: it is recycled after addPic, whatever the result.
        bitmap.recycle();
        return rst;
    }

    @Override
    public long updateRenderImage(ZmBaseRenderUnit unit, int mediaId, Rect area) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return 0L;
        }
        // Repositions the picture with this media id to the given rectangle.
        return videoSessionMgr.movePic2(
                unit.getRenderInfo(),
                mediaId,
                area.left,
                area.top,
                area.right,
                area.bottom);
    }

    @Override
    public boolean bringToTop(ZmBaseRenderUnit unit) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        return videoSessionMgr.nativeBringToTop(unit.getRenderInfo());
    }

    @Override
    public boolean insertUnder(ZmBaseRenderUnit unit, ZmBaseRenderUnit other) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        // The other unit is referenced by its unit index, not by its renderer handle.
        return videoSessionMgr.nativeInsertUnder(unit.getRenderInfo(), other.getUnitIndex());
    }

    @Override
    public boolean setAspectMode(ZmBaseRenderUnit unit, int aspectMode) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            ZMLog.e(getClass().getName(), "onInitRender videoSessionMgr is null");
            return false;
        }
        // Unlike the share delegate, this passes the mode to the native renderer and returns its
        // result.
        return videoSessionMgr.setAspectMode(unit.getRenderInfo(), aspectMode);
    }

    @Override
    public void associatedSurfaceSizeChanged(ZmBaseRenderUnit unit, int width ,int height) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        // Reports the GL surface size for this unit's renderer.
        videoSessionMgr.glViewSizeChanged(unit.getRenderInfo(), width, height);
    }

    @Override
    public void setRenderBGColor(ZmBaseRenderUnit unit, int bgColor) {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        // Video renderers get a background color only through this call, because initRender sets
        // none.
        videoSessionMgr.setRendererBackgroudColor(unit.getRenderInfo(), bgColor);
    }

    @Override
    public boolean typeTransform(ZmBaseRenderUnit unit, int targetConfInstType) {
        int oldConfInstType = unit.getConfInstType();
        long renderPtr = unit.getRenderInfo();
        VideoSessionMgr oldVideoMgr = ConfInstManager.getInstance().getConfInst(oldConfInstType).getVideoObj();
        VideoSessionMgr newVideoMgr = ConfInstManager.getInstance().getConfInst(targetConfInstType).getVideoObj();
        // Ends as the prepare result if a new manager exists, otherwise the destroy result, or
        // false if neither manager exists.
        boolean rst = false;
        if (oldVideoMgr != null) {
            boolean ret = oldVideoMgr.stopShowVideo(renderPtr);
            ZMLog.d(getClass().getName(), "typeTransform() oldVideoMgr.stopShowVideo = [" + ret + "]");
            oldVideoMgr.clearRenderer(renderPtr);
            rst = oldVideoMgr.nativeDestroyRenderer(renderPtr);
            ZMLog.d(getClass().getName(), "typeTransform() oldVideoMgr.nativeDestroyRenderer = [" + rst + "]");
        }
        if (newVideoMgr != null) {
            rst = newVideoMgr.nativePrepareRenderer(renderPtr);
            ZMLog.d(getClass().getName(), "typeTransform() newVideoMgr.nativePrepareRenderer = [" + rst + "]");
        }
        // The unit's type is still the old one here, so the stacking is restored through the new
        // manager.
        ZmBaseRenderUnit ceil =  ZmRenderUnitController.getInstance().getCeilUnit(unit);
        if (ceil != null && newVideoMgr != null) {
            newVideoMgr.nativeInsertUnder(renderPtr, ceil.getUnitIndex());
        }
        return rst;
    }
}
