/*
 * Render unit base that builds its superclass with a new ZmVideoSessionDelegate and, while
 * running, passes the local video rotation to the conference's video session.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public abstract class ZmCameraSubscribingRenderUnit extends ZmBaseRenderUnit implements
        IZmCameraSubscribingRenderUnit {

    protected ZmCameraSubscribingRenderUnit(boolean interact, int aspectMode, int group, int type) {
        super(interact, aspectMode, group, type, new ZmVideoSessionDelegate());
    }

    protected ZmCameraSubscribingRenderUnit(boolean interact, int aspectMode, int group, int type, int depth) {
        super(interact, aspectMode, group, type, depth, new ZmVideoSessionDelegate());
    }

    @Override
    public abstract boolean startRunning(String clientId);

    //region events
    @Override
    public void onMyVideoRotationChanged(int rotation) {
        // Ignored while not running or when the conference instance has no video object; otherwise
        // the rotation goes to rotateDevice with this unit's mRenderInfo.
        if (!mRunning)
            return;
        VideoSessionMgr sessionMgr = ConfInstManager.getInstance().getConfInst(getConfInstType()).getVideoObj();
        if (sessionMgr == null)
            return;
        sessionMgr.rotateDevice(rotation, mRenderInfo);
    }
    //endregion
}
