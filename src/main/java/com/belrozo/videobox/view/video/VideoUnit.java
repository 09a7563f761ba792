/*
 * Binds one user's video to a native render info that is handed in at construction, and keeps the
 * width and height the unit was built with. setUser first runs the base class's setUser. It then
 * looks up the video session manager for the unit's conference instance type, starts the user's
 * video in the render info and sets the watermark from the default conference context. removeUser
 * stops the video on that same render info and clears the user id. The picture methods pass
 * requests to the session manager, always with the unit's picture type, so adding, moving and
 * removing act on this unit's pictures.
 */
package com.belrozo.videobox.view.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.ZmWaterMarkRenderUnit;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * A unit of the older render stack that shows one user's video in a render info (a renderer the unit is handed,
 * of its size), with the meeting's watermark over it.
 */
public class VideoUnit extends ZmWaterMarkRenderUnit<VideoSessionMgr> {
    /** The renderer's type for pictures a unit puts over its video. */
    private static final int PIC_TYPE_UNIT = 1;

    private final int mWidth;
    private final int mHeight;

    public VideoUnit(int id, long renderInfo, int width, int height) {
        super(id);
        mRenderInfo = renderInfo;
        mWidth = width;
        mHeight = height;
        // A video unit is its own scene: its watermark goes over its own video.
        mVideoScene = this;
    }

    /** Shows the user's video, and the watermark over it when the meeting shows one. */
    @Override
    public void setUser(int confInstType, long userId) {
        super.setUser(confInstType, userId);
        VideoSessionMgr sessionMgr = getSessionMgr();
        // A destroyed unit, or a conference instance with no video object, shows nothing, and the
        // watermark setting is then left as it was.
        if (mIsDestroyed || sessionMgr == null) {
            return;
        }
        sessionMgr.showVideo(mRenderInfo, userId);
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // A missing conference context counts as no watermark; every call from here passes true as
        // the second argument.
        setCanShowWaterMarkNew(context != null && context.isWatermarkOn(), true);
    }

    @Override
    public void removeUser() {
        super.removeUser();
        VideoSessionMgr sessionMgr = getSessionMgr();
        if (sessionMgr != null) {
            sessionMgr.stopShowVideo(mRenderInfo);
        }
        // Cleared only after the video is stopped, so from here the unit reads as holding no user
        // (0).
        mUserId = 0;
    }

    @Nullable
    @Override
    protected VideoSessionMgr getSessionMgr() {
        // Looked up on every call, so the manager always matches the instance type the unit
        // currently holds.
        return ConfInstManager.getInstance().getConfInst(mConfInstType).getVideoObj();
    }

    @Override
    protected boolean removePic(@NonNull VideoSessionMgr sessionMgr, long renderInfo, int slot) {
        // Removes only a picture of the unit's type in this slot; the boolean is the session
        // manager's answer.
        return sessionMgr.removePic(renderInfo, slot, PIC_TYPE_UNIT);
    }

    @Override
    protected long addPic(@NonNull VideoSessionMgr sessionMgr, long renderInfo, int slot, @NonNull Bitmap bitmap,
            int alpha, int zIndex, int left, int top, int right, int bottom) {
        return sessionMgr.addPic(renderInfo, slot, bitmap, alpha, zIndex, left, top, right, bottom, PIC_TYPE_UNIT);
    }

    @Override
    protected long movePic2(@NonNull VideoSessionMgr sessionMgr, long renderInfo, int slot, int left, int top,
            int right, int bottom) {
        // No picture type is passed when moving; the render info and slot alone pick the picture.
        return sessionMgr.movePic2(renderInfo, slot, left, top, right, bottom);
    }

    @Override
    public int getWidth() {
        // The size given at construction, not a measured one.
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
