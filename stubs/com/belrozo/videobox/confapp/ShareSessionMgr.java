// Stand-in for the meeting engine's share session (ShareSessionMgr): who presents, and whether the share carries
// the presenter's computer audio.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

public class ShareSessionMgr {
    /** The presenter's node id, 0 while nobody shares. */
    private long presenterUserId;
    private boolean sharingAudio;

    public boolean presenterIsSharingAudio() {
        return presenterUserId != 0 && sharingAudio;
    }

    /** A share began (presenterUserId, with or without audio) or ended (presenterUserId 0). */
    public void setSharingStatus(long presenterUserId, boolean withAudio) {
        this.presenterUserId = presenterUserId;
        this.sharingAudio = presenterUserId != 0 && withAudio;
    }

    //region the renderer's calls (NativeRenderer keeps what each render info shows)
    public long nativeCreateRendererInfo(boolean isKeyUnit, int groupIndex, int viewWidth, int viewHeight,
            @NonNull com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea area, int unitIndex) {
        return com.belrozo.videobox.view.video.NativeRenderer.getInstance().create(true, isKeyUnit, groupIndex,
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
    private static com.belrozo.videobox.view.video.NativeRenderer renderer() {
        return com.belrozo.videobox.view.video.NativeRenderer.getInstance();
    }

    /** Shows what this user shares in the render info. */
    public boolean viewShareContent(long renderInfo, long userId) {
        return renderer().show(renderInfo, this, userId);
    }

    /** Stops showing the share; clear also drops what was drawn. */
    public boolean stopViewShareContent(long renderInfo, boolean clear) {
        boolean stopped = renderer().stopShow(renderInfo, this);
        if (clear) {
            renderer().clear(renderInfo, this);
        }
        return stopped;
    }

    /** The part of the share the render info shows. */
    public void destAreaChanged(long renderInfo, int left, int top, int right, int bottom) {
        renderer().setDestArea(renderInfo, this, new android.graphics.Rect(left, top, right, bottom));
    }

    /** Annotation starts over the share shown in the render info (as the annotation engine would). */
    public void startAnnotation(long renderInfo) {
        renderer().setAnnotating(renderInfo, this, true);
    }

    public void stopAnnotation(long renderInfo) {
        renderer().setAnnotating(renderInfo, this, false);
    }

    /** The user who shares, 0 while nobody does. */
    public long getPresenterUserId() {
        return presenterUserId;
    }
    //endregion
}
