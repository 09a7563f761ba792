/*
 * Cycles through a copy of the frame list. Each run takes the frame at the next index, advances
 * the index modulo the count, and draws the frame only if its data is ready. A frame not yet
 * loaded is skipped for that pass rather than waited for. Terminating ends all further runs for
 * good.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation played over a render unit: each run shows its next frame, starting again after the last, until it
 * is terminated. Frames whose pixels the renderer does not hold are skipped.
 */
public abstract class ZmRenderAnimation {
    @NonNull
    private final List<ZmRenderAnimationFrame> mFrames;
    private int mNextFrame;
    private boolean mTerminated;

    public ZmRenderAnimation(@NonNull List<ZmRenderAnimationFrame> frames) {
        mFrames = new ArrayList<>(frames);
    }

    /** Shows the frame in place of the one shown before. */
    protected abstract void drawFrame(@NonNull ZmRenderAnimationFrame frame);

    public void run() {
        if (mTerminated || mFrames.isEmpty()) {
            return;
        }
        ZmRenderAnimationFrame frame = mFrames.get(mNextFrame);
        // With 3 frames the index goes 0, 1, 2, 0, and it advances even when the frame is skipped.
        mNextFrame = (mNextFrame + 1) % mFrames.size();
        if (frame.isDataReady()) {
            drawFrame(frame);
        }
    }

    /** Later runs show nothing. */
    public void terminate() {
        mTerminated = true;
    }
}
