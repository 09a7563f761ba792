/*
 * A frame's name and index form the key its pixels are looked up by. A flag records whether those
 * pixels are loaded, so animations can skip frames still missing.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * One frame of a render animation; its pixels are kept by the renderer under the frame's identifier.
 */
public class ZmRenderAnimationFrame {
    @NonNull
    private final String mName;
    private final int mFrameIndex;
    private boolean mDataReady;

    public ZmRenderAnimationFrame(@NonNull String name, int frameIndex) {
        mName = name;
        mFrameIndex = frameIndex;
    }

    /** The animation's name and the frame's index, unique for each frame of each animation. */
    @NonNull
    public String getIdentifier() {
        // Name "a" with index 3 gives "a_3".
        return mName + "_" + mFrameIndex;
    }

    /** True once the renderer holds the frame's pixels. */
    public boolean isDataReady() {
        return mDataReady;
    }

    public void setDataReady(boolean dataReady) {
        mDataReady = dataReady;
    }
}
