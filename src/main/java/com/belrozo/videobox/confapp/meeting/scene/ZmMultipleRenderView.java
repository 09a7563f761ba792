/*
 * Ties a gallery page's units to its renderer. Units are created when the renderer is ready and
 * released with it, while mRunning records whether the caller wants them running. startRunning may
 * come before or after the renderer is ready; the units run once both hold, triggered by whichever
 * comes last. Size changes go to updateRenderUnits, and touches go to a gesture detector once a
 * listener has been set.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.ZmGestureDetector;

/**
 * A render view with several units (a gallery page); the subclass creates, runs and lays them out.
 */
public abstract class ZmMultipleRenderView extends ZmAbsRenderView {
    /**
     * This is the caller's wish to run the units. Releasing the renderer clears it.
     */
    private boolean mRunning;
    @Nullable
    private ZmGestureDetector mGestureDetector;

    public ZmMultipleRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmMultipleRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmMultipleRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void createRenderUnits();

    protected abstract void releaseRenderUnits();

    protected abstract void runRenderUnits();

    protected abstract void stopRenderUnits(boolean isContextLost);

    protected abstract void updateRenderUnits(int width, int height);

    @Override
    protected void onRendererReady() {
        createRenderUnits();
        if (mRunning) {
            runRenderUnits();
        }
    }

    @Override
    protected void onReleaseRenderer() {
        // Cleared before the release, so a later renderer does not run the units until
        // startRunning is called again.
        mRunning = false;
        releaseRenderUnits();
    }

    @Override
    public void onGLSurfaceSizeChanged(int width, int height) {
        updateRenderUnits(width, height);
    }

    /**
     * Runs the units now, or as soon as the renderer is ready.
     */
    public void startRunning() {
        // Repeated calls are ignored, so runRenderUnits is not called twice.
        if (mRunning) {
            return;
        }
        mRunning = true;
        if (isRendererReady()) {
            runRenderUnits();
        }
    }

    public void stopRunning(boolean isContextLost) {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        // stopRenderUnits is called whether or not the renderer is ready.
        stopRenderUnits(isContextLost);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setOnGestureListener(@Nullable ZmGestureDetector.IZmOnGestureListener listener) {
        if (mGestureDetector == null) {
            mGestureDetector = new ZmGestureDetector(getContext());
        }
        mGestureDetector.setOnGestureListener(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
            // Once a detector exists, every touch is consumed here, even with a null listener, and
            // the superclass's touch handling no longer runs.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
