/*
 * Binds a render animation to one unit and one media id. Start registers with the shared scheduler
 * and draws at once. Each drawn frame fetches its bitmap by identifier from ZmNativeUIMgr and
 * gives a copy to the unit at the area the subclass chooses. Stop unregisters and removes that
 * media id's image from the unit.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.ZmNativeUIMgr;

/**
 * A render animation in a picture slot of a unit's renderer: each frame, at its own size, takes the slot's place
 * from the one before, while the animation is started.
 */
abstract class ZmRenderUnitAnimation extends ZmRenderAnimation {
    @NonNull
    private final ZmBaseRenderUnit mUnit;
    private final int mMediaId;

    ZmRenderUnitAnimation(@NonNull ZmBaseRenderUnit unit, int mediaId, @NonNull ZmRenderAnimationDataCache.Anim anim) {
        // The frames come from the shared data cache for this animation.
        super(ZmRenderAnimationDataCache.getInstance().getAnimationData(anim));
        mUnit = unit;
        mMediaId = mediaId;
    }

    /** Where in the unit a frame of this size goes. */
    @NonNull
    protected abstract Rect getFrameArea(@NonNull ZmRenderUnitArea unitArea, int width, int height);

    /** Shows the first frame at once; the scheduler plays the others. */
    void start() {
        ZmRenderAnimationScheduler.getInstance().registerAnim(this);
        run();
    }

    void stop() {
        ZmRenderAnimationScheduler.getInstance().unregisterAnim(this);
        mUnit.removeRenderAnimation(mMediaId);
    }

    @Override
    protected void drawFrame(@NonNull ZmRenderAnimationFrame frame) {
        Bitmap bitmap = ZmNativeUIMgr.getInstance().getImageData(frame.getIdentifier());
        ZmRenderUnitArea area = mUnit.getRenderUnitArea();
        // A missing bitmap, or a unit with no area yet, skips the frame and leaves the slot's
        // previous image in place.
        if (bitmap != null && area != null) {
            // The unit recycles the picture it is given, so it gets a copy of the kept frame.
            mUnit.addRenderImage(bitmap.copy(Bitmap.Config.ARGB_8888, false),
                    getFrameArea(area, bitmap.getWidth(), bitmap.getHeight()), mMediaId);
        }
    }
}
