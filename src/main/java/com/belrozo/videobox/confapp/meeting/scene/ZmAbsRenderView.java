/*
 * Gives each view a render group from a static counter and fills the view with a RenderSurfaceView
 * of that group. The renderer counts as ready once the view is attached, has positive width and
 * height, and is not released; init, onAttachedToWindow and onSizeChanged each re-check this. The
 * first time it holds, onRendererReady lets the subclass build its units, and then queued tasks
 * run in order. release drops queued tasks and calls onReleaseRenderer if the renderer was ready;
 * a later init takes a fresh group index.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.RenderSurfaceView;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A view the renderer draws into: a surface of its own render group, the units' covers above it and the meeting's
 * backsplash below. The renderer is ready once the view is attached and has a size; work that needs it waits
 * until then (runWhenRendererReady).
 */
public abstract class ZmAbsRenderView extends FrameLayout {
    /**
     * Shared by all views and only ever incremented, starting at 1, so each new view and each
     * re-init after release takes the next number, e.g. 1, 2, 3.
     */
    private static int sNextGroupIndex = 1;

    private int mGroupIndex;
    @Nullable
    private VideoRenderer.Type mRendererType;
    private boolean mReleased;
    private boolean mAttached;
    private boolean mRendererReady;
    /**
     * Starts as an area built from four zeros and is replaced by a new object on each size change.
     */
    @NonNull
    private ZmRenderUnitArea mGLViewArea = new ZmRenderUnitArea(0, 0, 0, 0);
    @NonNull
    private final List<Runnable> mPendingTasks = new ArrayList<>();
    private RenderSurfaceView mSurface;
    @Nullable
    private ZmBacksplashView mBacksplashView;

    public ZmAbsRenderView(@NonNull Context context) {
        super(context);
        setUpSurface(context);
    }

    public ZmAbsRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpSurface(context);
    }

    public ZmAbsRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpSurface(context);
    }

    private void setUpSurface(@NonNull Context context) {
        // Every constructor runs this, so each view draws into its own group from the start. The
        // surface is the first child, beneath any cover added later.
        mGroupIndex = sNextGroupIndex++;
        mSurface = new RenderSurfaceView(context, mGroupIndex);
        addView(mSurface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the view up for a kind of rendering; a released view gets a new render group. The surface here is
     * always transparent where no unit draws, and above the views below it.
     */
    public void init(@NonNull Context context, @NonNull VideoRenderer.Type type, boolean transparent, boolean onTop) {
        mRendererType = type;
        // Only a released view changes group. Calling init again on a live view keeps its group
        // and only replaces the renderer type.
        if (mReleased) {
            mReleased = false;
            mGroupIndex = sNextGroupIndex++;
            mSurface.setGroupIndex(mGroupIndex);
        }
        // After release this is the step that can make the renderer ready again, because mReleased
        // blocks readiness until init clears it just above.
        checkRendererReady();
    }

    /**
     * True until init, and again after release.
     */
    public boolean needInit() {
        return mRendererType == null;
    }

    /**
     * Drops the units and the renderer; init brings them back.
     */
    public void release() {
        // Queued tasks are dropped first, so none of them runs against a renderer created after a
        // later init.
        mPendingTasks.clear();
        // onReleaseRenderer is called only for a renderer that became ready, so each
        // onRendererReady is matched by at most one release.
        if (mRendererReady) {
            onReleaseRenderer();
        }
        mRendererReady = false;
        // While mReleased is set, checkRendererReady returns at once, so attaching or resizing a
        // released view brings no renderer back until init.
        mReleased = true;
        mRendererType = null;
    }

    /**
     * The renderer became ready: the subclass creates its units.
     */
    protected abstract void onRendererReady();

    /**
     * The renderer goes away: the subclass releases its units.
     */
    protected abstract void onReleaseRenderer();

    /**
     * The surface of a ready renderer got a new size.
     */
    public void onGLSurfaceSizeChanged(int width, int height) {
    }

    public void runWhenRendererReady(@NonNull Runnable task) {
        // Runs at once on the calling thread when the renderer is ready; otherwise the task waits
        // in the queue and runs, in order, right after onRendererReady.
        if (mRendererReady) {
            task.run();
        } else {
            mPendingTasks.add(task);
        }
    }

    /**
     * Drops the work waiting for the renderer.
     */
    protected void cancelPendingTasks() {
        mPendingTasks.clear();
    }

    protected boolean isRendererReady() {
        return mRendererReady;
    }

    private void checkRendererReady() {
        // Every condition must hold. For example, an attached view of width 0 stays not ready
        // until onSizeChanged reports a positive size.
        if (mRendererReady || mReleased || !mAttached || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        mRendererReady = true;
        // Units are created before queued tasks run, so a task can rely on them. The queue is
        // copied and cleared before the loop, so a task that calls cancelPendingTasks or
        // runWhenRendererReady cannot disturb it.
        onRendererReady();
        List<Runnable> tasks = new ArrayList<>(mPendingTasks);
        mPendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        checkRendererReady();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching only clears the flag; a ready renderer stays ready until release.
        mAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt from 0, 0, w and h before readiness is checked, so onRendererReady already sees
        // the new size.
        mGLViewArea = new ZmRenderUnitArea(0, 0, w, h);
        // Once ready, a resize goes to the subclass through onGLSurfaceSizeChanged; re-checking
        // readiness would change nothing.
        if (mRendererReady) {
            onGLSurfaceSizeChanged(w, h);
        } else {
            checkRendererReady();
        }
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    @NonNull
    public ZmRenderUnitArea getGLViewArea() {
        return mGLViewArea;
    }

    /**
     * Shows the meeting's backsplash image (a file path) behind the video; none for an empty path.
     */
    public void setBacksplash(@Nullable String path) {
        // A null or empty path clears an existing splash but keeps its view; with no splash view
        // yet, nothing happens.
        if (TextUtils.isEmpty(path)) {
            if (mBacksplashView != null) {
                mBacksplashView.clearSplash();
            }
            return;
        }
        // Created on first use and inserted at index 0, beneath the surface and every cover, then
        // reused for later paths.
        if (mBacksplashView == null) {
            mBacksplashView = new ZmBacksplashView(getContext());
            addView(mBacksplashView, 0,
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mBacksplashView.setSplash(path);
    }
}
