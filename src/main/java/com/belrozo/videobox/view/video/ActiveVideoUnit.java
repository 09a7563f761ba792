/*
 * The video unit that shows the meeting's active video. onActiveClick swaps the unit between the
 * active user and me. It then dispatches a UI command so the main thumbnail redraws what the unit
 * now shows.
 */
package com.belrozo.videobox.view.video;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

/**
 * The unit of the meeting's active video (the speaker, or the spotlighted user).
 */
public class ActiveVideoUnit extends VideoUnit {
    public ActiveVideoUnit(int id, long renderInfo, int width, int height) {
        super(id, renderInfo, width, height);
    }

    /**
     * The main thumbnail showing this unit was tapped: the unit shows me in place of the active video, or the
     * active video again, and the main thumbnail follows it.
     */
    public void onActiveClick() {
        CmmUser myself = ConfInstManager.getInstance().getConfInst(mConfInstType).getMyself();
        VideoSessionMgr sessionMgr = getSessionMgr();
        if (myself == null || sessionMgr == null) {
            return;
        }
        // Toggle example: with my node 5 and active user 9, a unit showing 5 switches to 9 and any
        // other unit switches to 5.
        long userId = mUserId == myself.getNodeId() ? sessionMgr.getActiveUserID() : myself.getNodeId();
        // 0 means there is no user to show, so nothing changes and no command is sent.
        if (userId == 0) {
            return;
        }
        setUser(mConfInstType, userId);
        // The command is dispatched after setUser so the thumbnail picks up the new user.
        ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(
                new UICommand<>(new ZmConfUICmdKey(mConfInstType, ZmConfUICmdType.MAIN_THUMBNAIL_UPDATE), null));
    }
}
