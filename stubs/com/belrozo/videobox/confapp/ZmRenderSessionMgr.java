// Stand-in for what the engine's video and share sessions have in common: the native renderer's calls, passed to
// NativeRenderer, which keeps what each render info shows.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

public abstract class ZmRenderSessionMgr {
    /** The session's render infos show shares, not videos. */
    private final boolean share;

    protected ZmRenderSessionMgr(boolean share) {
        this.share = share;
    }

    public long nativeCreateRendererInfo(boolean isKeyUnit, int groupIndex, int viewWidth, int viewHeight,
            @NonNull com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea area, int unitIndex) {
        return com.belrozo.videobox.view.video.NativeRenderer.getInstance().create(share, isKeyUnit, groupIndex,
                unitIndex, viewWidth, viewHeight, area);
    }

    public boolean nativePrepareRenderer(long renderInfo) {
        return renderer().prepare(renderInfo, this);
    }

    public void nativeUpdateRendererInfo(long renderInfo, int viewWidth, int viewHeight,
            @NonNull com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea area) {
        renderer().update(renderInfo, viewWidth, viewHeight, area);
    }

    public boolean nativeDestroyRenderer(long renderInfo) {
        return renderer().destroyRenderer(renderInfo, this);
    }

    public void nativeDestroyRendererInfo(long renderInfo) {
        renderer().destroyInfo(renderInfo);
    }

    public void clearRenderer(long renderInfo) {
        renderer().clear(renderInfo, this);
    }

    public boolean nativeBringToTop(long renderInfo) {
        return renderer().bringToTop(renderInfo, this);
    }

    public boolean nativeInsertUnder(long renderInfo, int otherUnitIndex) {
        return renderer().insertUnder(renderInfo, this, otherUnitIndex);
    }

    public void glViewSizeChanged(long renderInfo, int width, int height) {
        renderer().surfaceSizeChanged(renderInfo, this, width, height);
    }

    public void setRendererBackgroudColor(long renderInfo, int color) {
        renderer().setBackgroundColor(renderInfo, this, color);
    }

    /** Puts a picture (its size, alpha and area; the picture type) in a slot of the render info. */
    public long addPic(long renderInfo, int mediaId, @NonNull android.graphics.Bitmap bitmap, int alpha, int zIndex,
            int left, int top, int right, int bottom, int type) {
        return renderer().addPic(renderInfo, this, mediaId, bitmap.getWidth(), bitmap.getHeight(), alpha, type,
                new android.graphics.Rect(left, top, right, bottom));
    }

    public long movePic2(long renderInfo, int mediaId, int left, int top, int right, int bottom) {
        return renderer().movePic(renderInfo, this, mediaId, new android.graphics.Rect(left, top, right, bottom));
    }

    public boolean removePic(long renderInfo, int mediaId, int type) {
        return renderer().removePic(renderInfo, this, mediaId);
    }

    @NonNull
    protected static com.belrozo.videobox.view.video.NativeRenderer renderer() {
        return com.belrozo.videobox.view.video.NativeRenderer.getInstance();
    }
}
