package com.belrozo.videobox.conference.ui.view.render;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBorderRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmEmojiRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmLBRenderUnitExtensionGroup;
import com.belrozo.videobox.confapp.meeting.scene.ZmLabelRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmNameTagRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmWatermarkRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;

/**
 * The meeting screen's large view of the active speaker's video, with the tile's extras (watermark, reaction,
 * border, name label and name tag).
 */
public class ZmActiveUserVideoView extends ZmUserVideoView {
    public ZmActiveUserVideoView(@NonNull Context context) {
        super(context);
    }

    public ZmActiveUserVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmActiveUserVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderingUnit(int groupIndex, int width, int height) {
        ZmUserVideoRenderUnit unit = (ZmUserVideoRenderUnit) super.createRenderingUnit(groupIndex, width, height);
        unit.addExtension(new ZmWatermarkRenderUnitExtension());
        unit.addExtension(new ZmEmojiRenderUnitExtension());
        unit.addExtension(new ZmBorderRenderUnitExtension());
        unit.addExtension(new ZmLBRenderUnitExtensionGroup(
                new ZmLabelRenderUnitExtension(true, true, false, true),
                new ZmNameTagRenderUnitExtension()));
        return unit;
    }

    /**
     * The space around the view changed (the toolbar came or went): the unit takes the view's whole surface again
     * and its extras are laid out anew.
     */
    public void refreshLayout() {
        if (mRenderingUnit instanceof ZmUserVideoRenderUnit) {
            ZmUserVideoRenderUnit unit = (ZmUserVideoRenderUnit) mRenderingUnit;
            unit.updateRenderInfo(getGLViewArea());
            unit.updateUnit();
        }
    }
}
