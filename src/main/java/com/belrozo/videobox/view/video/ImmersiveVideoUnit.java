/*
 * The video unit for the immersive view. Tapping it turns the immersive view off in the native UI
 * manager, empties the unit and tells the main thumbnail to stop.
 */
package com.belrozo.videobox.view.video;

import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.state.ConfStateManager;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

/**
 * The unit of the host's immersive view (all videos in one scene).
 */
public class ImmersiveVideoUnit extends VideoUnit {
    public ImmersiveVideoUnit(int id, long renderInfo, int width, int height) {
        super(id, renderInfo, width, height);
    }

    /**
     * The main thumbnail showing this unit was tapped before I joined the meeting, where the immersive view cannot
     * be entered: the immersive view goes off and the main thumbnail stops showing it.
     */
    public void onImmersiveClick() {
        // The order is immersive view off, then user removed, then the stop command, so the
        // thumbnail stops only once nothing is left to render.
        ZmNativeUIMgr.getInstance().disableImmersiveView();
        removeUser();
        ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(
                new UICommand<>(new ZmConfUICmdKey(mConfInstType, ZmConfUICmdType.MAIN_THUMBNAIL_STOP), null));
    }
}
