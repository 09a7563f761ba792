/*
 * Adapts render-unit operations to the share session manager of the unit's conference instance,
 * looked up anew on each call from the unit's conf instance type. initRender creates and prepares
 * a native renderer and returns its handle. The other methods pass unit.getRenderInfo() as that
 * handle, and releaseRender clears it, destroys the renderer and then destroys its info. Most
 * methods return early with 0, false or nothing when the manager is absent, and aspect mode is not
 * forwarded.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.util.ZMLog;

public class ZmShareSessionDelegate extends ZmAbsSessionDelegate {
    /**
     * Returns 0 when the manager is missing, when native info creation returns 0, or when prepare
     * fails. In the last case the created info is destroyed before returning.
     */
    @Override
    public long initRender(ZmBaseRenderUnit unit) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            ZMLog.e(getClass().getName(), "onInitRender shareSessionMgr is null");
            return 0L;
        }
        long renderPtr = shareSessionMgr.nativeCreateRendererInfo(
                unit.isKeyUnit(),
                unit.getGroupIndex(),
                unit.getViewWidth(),
                unit.getViewHeight(),
                unit.getRenderUnitArea(),
                unit.getUnitIndex());
        if (renderPtr != 0) {
            boolean rst = shareSessionMgr.nativePrepareRenderer(renderPtr);
            if (rst) {
                // A newly prepared share renderer starts with background color 0.
                shareSessionMgr.setRendererBackgroudColor(renderPtr, 0);
            } else {
                shareSessionMgr.nativeDestroyRendererInfo(renderPtr);
                renderPtr = 0L;
            }
        }
        return renderPtr;
    }

    @Override
    public void updateRenderInfo(ZmBaseRenderUnit unit) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return;
        }
        shareSessionMgr.nativeUpdateRendererInfo(
                unit.getRenderInfo(),
                unit.getViewWidth(),
                unit.getViewHeight(),
                unit.getRenderUnitArea());
        // The destination area is reset to start at 0,0 and to be one pixel larger than the unit
        // area in each dimension. For example, 640 by 360 becomes 641 by 361.
        shareSessionMgr.destAreaChanged(
                unit.getRenderInfo(),
                0, 0,
                unit.getRenderUnitArea().getWidth() + 1,
                unit.getRenderUnitArea().getHeight() + 1
        );
    }

    @Override
    public boolean releaseRender(ZmBaseRenderUnit unit) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            ZMLog.e(getClass().getName(), "release shareSessionMgr is null");
            return false;
        }
        shareSessionMgr.clearRenderer(unit.getRenderInfo());
        shareSessionMgr.nativeDestroyRenderer(unit.getRenderInfo());
        shareSessionMgr.nativeDestroyRendererInfo(unit.getRenderInfo());
        return true;
    }

    @Override
    public void associatedSurfaceSizeChanged(ZmBaseRenderUnit unit, int width ,int height) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return;
        }
        // Forwards the new GL surface size to the native renderer for this unit.
        shareSessionMgr.glViewSizeChanged(unit.getRenderInfo(), width, height);
    }

    @Override
    public boolean typeTransform(ZmBaseRenderUnit unit, int targetConfInstType) {
        int oldConfInstType = unit.getConfInstType();
        long renderPtr = unit.getRenderInfo();
        ShareSessionMgr oldShareMgr = ConfInstManager.getInstance().getConfInst(oldConfInstType).getShareObj();
        ShareSessionMgr newShareMgr = ConfInstManager.getInstance().getConfInst(targetConfInstType).getShareObj();
        // The returned value is the prepare result when a new manager exists, otherwise the
        // destroy result, otherwise false.
        boolean rst = false;
        if (oldShareMgr != null) {
            boolean ret = oldShareMgr.stopViewShareContent(renderPtr, false);
            ZMLog.d(getClass().getName(), "typeTransform() oldShareMgr.stopViewShareContent = [" + ret + "]");
            oldShareMgr.clearRenderer(renderPtr);
            rst = oldShareMgr.nativeDestroyRenderer(renderPtr);
            ZMLog.d(getClass().getName(), "typeTransform() oldShareMgr.nativeDestroyRenderer = [" + rst + "]");
        }
        if (newShareMgr != null) {
            rst = newShareMgr.nativePrepareRenderer(renderPtr);
            ZMLog.d(getClass().getName(), "typeTransform() newShareMgr.nativePrepareRenderer = [" + rst + "]");
        }
        // Re-preparing places the renderer in default stacking, so it is reinserted under its
        // ceiling unit through the new manager, since the unit's type is still the old one here.
        ZmBaseRenderUnit ceil =  ZmRenderUnitController.getInstance().getCeilUnit(unit);
        if (ceil != null && newShareMgr != null) {
            newShareMgr.nativeInsertUnder(renderPtr, ceil.getUnitIndex());
        }
        return rst;
    }

    @Override
    public void setRenderBGColor(ZmBaseRenderUnit unit, int bgColor) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return;
        }
        shareSessionMgr.setRendererBackgroudColor(unit.getRenderInfo(), bgColor);
    }

    @Override
    public boolean removeRenderImage(ZmBaseRenderUnit unit, int imageId) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        // The trailing 2 is passed unchanged by every picture call in this class.
        return shareSessionMgr.removePic(unit.getRenderInfo(), imageId, 2);
    }

    @Override
    public boolean removeRenderAnimation(ZmBaseRenderUnit unit, int mediaId) {
        // Animations are removed by media id through the same picture removal path.
        return removeRenderImage(unit, mediaId);
    }

    @Override
    public long addRenderImage(ZmBaseRenderUnit unit, Bitmap bitmap, Rect area, int mediaId) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return 0L;
        }
        // Any picture already using this media id is removed first, so the add replaces it.
        shareSessionMgr.removePic(unit.getRenderInfo(), mediaId, 2);
        long rst = shareSessionMgr.addPic(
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
        // The bitmap is recycled once addPic returns, so callers must not reuse it.
        bitmap.recycle();
        return rst;
    }

    @Override
    public long updateRenderImage(ZmBaseRenderUnit unit, int mediaId, Rect area) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return 0L;
        }
        // Only the rectangle changes, and the picture is addressed by its media id.
        return shareSessionMgr.movePic2(
                unit.getRenderInfo(),
                mediaId,
                area.left,
                area.top,
                area.right,
                area.bottom);
    }

    @Override
    public boolean setAspectMode(ZmBaseRenderUnit unit, int aspectMode) {
        return true;
    }

    @Override
    public boolean bringToTop(ZmBaseRenderUnit unit) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.nativeBringToTop(unit.getRenderInfo());
    }

    @Override
    public boolean insertUnder(ZmBaseRenderUnit unit, ZmBaseRenderUnit other) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(unit.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.nativeInsertUnder(unit.getRenderInfo(), other.getUnitIndex());
    }
}
