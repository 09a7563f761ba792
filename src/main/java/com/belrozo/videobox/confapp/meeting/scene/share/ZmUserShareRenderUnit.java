/*
 * Subscribes a render unit to one user's share through the share manager of the unit's current
 * conference instance. The manager is looked up on each call, so a move to another instance is
 * followed. When there is no manager, subscribe reports failure, and unsubscribe and
 * closeAnnotation do nothing.
 */
package com.belrozo.videobox.confapp.meeting.scene.share;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmShareSessionDelegate;
import com.belrozo.videobox.confapp.meeting.scene.ZmUserSubscribingRenderUnit;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * A render unit that shows what one user shares.
 */
public class ZmUserShareRenderUnit extends ZmUserSubscribingRenderUnit {

    public ZmUserShareRenderUnit(int group, int width, int height) {
        super(true, 0, group, 1, width, height, new ZmShareSessionDelegate());
    }

    @Nullable
    private ShareSessionMgr getShareMgr() {
        return ConfInstManager.getInstance().getConfInst(mConfInstType).getShareObj();
    }

    @Override
    protected boolean subscribe() {
        ShareSessionMgr shareMgr = getShareMgr();
        // Succeeds only when a manager exists and viewShareContent reports success.
        return shareMgr != null && shareMgr.viewShareContent(mRenderInfo, mUserId);
    }

    @Override
    protected void unsubscribe(boolean clearRender) {
        ShareSessionMgr shareMgr = getShareMgr();
        if (shareMgr != null) {
            shareMgr.stopViewShareContent(mRenderInfo, clearRender);
        }
    }

    /**
     * Closes the annotation drawn over the shown share, if any.
     */
    public void closeAnnotation() {
        ShareSessionMgr shareMgr = getShareMgr();
        // A render info of zero means there is no renderer to close an annotation on.
        if (shareMgr != null && mRenderInfo != 0) {
            shareMgr.stopAnnotation(mRenderInfo);
        }
    }
}
