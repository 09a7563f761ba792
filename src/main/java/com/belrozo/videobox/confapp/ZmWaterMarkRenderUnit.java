/*
 * Draws a watermark bitmap over a conference video unit using the base class's picture calls,
 * always in picture slot 17 of mRenderInfo. mPiWaterMarkNew records the picture currently added,
 * and null means none is shown. All changes go through showWaterMarkNew(bshow, forceUpdate).
 * Hiding removes the slot's picture. Showing either builds a bitmap at the unit's size and adds
 * it, or moves an existing picture to the origin. Nothing happens while mVideoScene is null or the
 * unit is destroyed.
 */
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;

import com.belrozo.videobox.conference.unit.ConferenceUnit;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.video.VideoUnit;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public abstract class ZmWaterMarkRenderUnit<T> extends ConferenceUnit<T> {
    protected IRendererUnit.PicInfo mPiWaterMarkNew;

    protected VideoUnit mVideoScene;

    //----------------------------------------水印----------------------------------------------
    /****************************************水印图片********************************************/
    protected boolean mCanShowWaterMarkNew = false;

    /**
     * Render target handle passed to every addPic, removePic and movePic2 call. It is 0 unless a
     * subclass sets it.
     */
    protected long mRenderInfo = 0;
    private String TAG = "ZmWaterMarkRenderUnit";


    public ZmWaterMarkRenderUnit(int id) {
        super(id);
    }

    protected boolean hasWaterMarkNew() {
        return mPiWaterMarkNew != null;
    }

    @Override
    public void removeUser() {
        showWaterMarkNew(false);
    }

    public void setCanShowWaterMarkNew(boolean bCanShowWaterMarkNew) {
        setCanShowWaterMarkNew(bCanShowWaterMarkNew, false);
    }

    @Override
    public void setUser(int zoomId, long dwUserdata) {
        super.setUser(zoomId, dwUserdata);
    }

    protected void showWaterMarkNew(boolean bshow) {
        showWaterMarkNew(bshow, false);
    }

    /**
     * Clearing the record first makes showWaterMarkNew(false) return early at the null check. The
     * later show then builds a bitmap at the current size, and its removePic clears the old
     * picture from slot 17.
     */
    protected void updateUnitInfoWaterMark(boolean bAnonymous) {
        if (bAnonymous) {
            if (mCanShowWaterMarkNew && hasWaterMarkNew()) {
                //去更新一下水印的宽高
                mPiWaterMarkNew = null;
                showWaterMarkNew(false);
                showWaterMarkNew(true);
            }
        }
    }

    /**
     * Without bForceUpdate the flag is only stored and nothing is redrawn. showWaterMarkNew itself
     * never reads this flag.
     */
    public void setCanShowWaterMarkNew(boolean bCanShowWaterMarkNew, boolean bForceUpdate) {
        if (mCanShowWaterMarkNew != bCanShowWaterMarkNew) {
            mCanShowWaterMarkNew = bCanShowWaterMarkNew;
        }
        if (bForceUpdate) {
            showWaterMarkNew(bCanShowWaterMarkNew, bForceUpdate);
        }
    }

    protected void showWaterMarkNew(boolean bshow, boolean forceUpdate) {
        if (mVideoScene == null) {
            return;
        }
        if (mIsDestroyed) {
            return;
        }
        // Showing needs a valid user; hiding does not, so a watermark can still be removed after
        // the user leaves.
        if (bshow && !isValidUser()) {
            return;
        }
        if (!bshow && mPiWaterMarkNew == null) {
            return;
        }
        //新的水印
        T sessionMgr = getSessionMgr();
        if (sessionMgr == null) {
            ZMLog.e(TAG, "showWaterMarkNew: sessionMgr is null");
            return;
        }
        if (!bshow) {
            // The record is cleared only when removal succeeds, so after a failed removal the next
            // hide tries again.
            if (removePic(sessionMgr, mRenderInfo, 17)) {
                mPiWaterMarkNew = null;
            }
            ZMLog.i(TAG, "showWaterMarkNew, remove");
        } else {
            if (mPiWaterMarkNew == null) {
                Bitmap bitmap = MeetingUtil.createWaterMarkBitmap(getWidth(), getHeight(),
                        R.color.zm_share_text, 1.0f);
                if (bitmap == null) {
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Clears whatever is already in slot 17 before adding, so a stale picture is never
                // left under the new one.
                removePic(sessionMgr, mRenderInfo, 17);
                long dataHandle = addPic(sessionMgr, mRenderInfo,
                        17, bitmap,
                        255, 0, 0, 0, width, height);
                // A zero handle means the add failed. The record then stays null, so the next show
                // builds and adds the bitmap again.
                if (dataHandle != 0) {
                    mPiWaterMarkNew = new IRendererUnit.PicInfo(dataHandle, bitmap.getWidth(),
                            bitmap.getHeight());
                }
                // Recycled whether or not the add succeeded. The record keeps only the handle and
                // the dimensions.
                bitmap.recycle();
                ZMLog.i(TAG, "showWaterMarkNew, addPic dataHandle=%d", dataHandle);
            } else {
                int width = mPiWaterMarkNew.bmpWidth;
                int height = mPiWaterMarkNew.bmpHeight;
                // Reuses the picture already added and repositions it at (0,0) with its stored
                // size, without building a new bitmap.
                long dataHandle = movePic2(sessionMgr, mRenderInfo,
                        17, 0, 0,
                        width, height);
                ZMLog.i(TAG, "showWaterMarkNew, movePic2 dataHandle=%d", dataHandle);
            }
        }
    }
}
