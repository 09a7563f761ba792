/*
 * Draws the meeting's watermark as a picture over the host unit's whole area. The picture is added
 * when the extension starts or updates and removed when it stops. refresh builds a bitmap of the
 * area's size and puts it in the renderer's watermark slot, and hide takes it out. mShown records
 * whether the picture is in place, so removal happens only after a successful add, and a size
 * change redraws only while the picture is shown.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.videomeetings.R;

/**
 * The meeting's watermark over the whole unit, while the meeting has it on: a picture in the renderer's
 * watermark slot.
 */
public class ZmWatermarkRenderUnitExtension extends ZmBaseRenderUnitExtension {
    /** The renderer's picture slot of the watermark. */
    static final int MEDIA_ID_WATERMARK = 17;

    /**
     * Becomes true only when addRenderImage returns nonzero; hide always resets it.
     */
    private boolean mShown;

    public ZmWatermarkRenderUnitExtension() {
        super(1);
    }

    @Override
    public void checkStartExtension() {
        super.checkStartExtension();
        refresh();
    }

    @Override
    public void checkStopExtension() {
        super.checkStopExtension();
        hide();
    }

    @Override
    public void checkUpdateExtension() {
        super.checkUpdateExtension();
        // The old picture is taken out before a new one is drawn, so if the watermark was turned
        // off the slot is left empty.
        hide();
        refresh();
    }

    @Override
    public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        super.onHostUnitSizeChanged(oldWidth, oldHeight, newWidth, newHeight);
        // A new size needs a bitmap of the new size. When nothing is shown, the size change draws
        // nothing.
        if (mShown) {
            hide();
            refresh();
        }
    }

    private void refresh() {
        if (!(mHostUnit instanceof ZmBaseRenderUnit) || !allowShowExtension()) {
            return;
        }
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        ZmBaseRenderUnit unit = (ZmBaseRenderUnit) mHostUnit;
        ZmRenderUnitArea area = unit.getRenderUnitArea();
        // Nothing is drawn without a conference context, with the watermark off, or before the
        // unit has an area.
        if (context == null || !context.isWatermarkOn() || area == null) {
            return;
        }
        Bitmap bitmap = MeetingUtil.createWaterMarkBitmap(area.getWidth(), area.getHeight(), R.color.zm_share_text, 1f);
        if (bitmap == null) {
            return;
        }
        // The picture spans the area from its top-left corner to its full width and height.
        mShown = unit.addRenderImage(bitmap, new Rect(0, 0, area.getWidth(), area.getHeight()), MEDIA_ID_WATERMARK) != 0;
    }

    private void hide() {
        if (mShown && mHostUnit instanceof ZmBaseRenderUnit) {
            ((ZmBaseRenderUnit) mHostUnit).removeRenderImage(MEDIA_ID_WATERMARK);
        }
        mShown = false;
    }
}
