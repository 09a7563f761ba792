/*
 * Gives a render view one rendering unit, which the subclass makes once the renderer is ready and
 * which is initialized with the view's size, its group and the current conference instance's type.
 * Surface size changes are passed on to that unit. Releasing the renderer releases the unit and
 * drops it, so getRenderingUnit returns null before the renderer is ready and after release.
 * stopRunning reaches the unit only when it subscribes to a user.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * A render view with one unit over its whole surface; the subclass says which unit.
 */
public abstract class ZmSingleRenderView extends ZmAbsRenderView {
    /**
     * Null until onRendererReady and again after onReleaseRenderer, so every use must check it.
     */
    @Nullable
    protected IZmRenderUnit mRenderingUnit;

    public ZmSingleRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmSingleRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The unit this view shows, created when the renderer is ready.
     */
    @NonNull
    protected abstract IZmRenderUnit createRenderingUnit(int groupIndex, int width, int height);

    @Override
    protected void onRendererReady() {
        int width = getWidth();
        int height = getHeight();
        // Width and height are read once, so creation and init see the same size.
        mRenderingUnit = createRenderingUnit(getGroupIndex(), width, height);
        mRenderingUnit.init(this, getGLViewArea(),
                ConfInstManager.getInstance().getCurrentConfInst().getConfinstType(), getGroupIndex(), width, height);
    }

    @Override
    protected void onReleaseRenderer() {
        // Only base units have release. The field is cleared in either case, so a released unit is
        // not used again through this view.
        if (mRenderingUnit instanceof ZmBaseRenderUnit) {
            ((ZmBaseRenderUnit) mRenderingUnit).release();
        }
        mRenderingUnit = null;
    }

    @Override
    public void onGLSurfaceSizeChanged(int width, int height) {
        if (mRenderingUnit instanceof ZmBaseRenderUnit) {
            ZmBaseRenderUnit unit = (ZmBaseRenderUnit) mRenderingUnit;
            // The unit first learns the new surface size and only then has its render info updated
            // with the current GL area.
            unit.associatedSurfaceSizeChanged(width, height);
            unit.updateRenderInfo(getGLViewArea());
        }
    }

    @Nullable
    public IZmRenderUnit getRenderingUnit() {
        return mRenderingUnit;
    }

    /**
     * Stops showing the unit's user (and what still waits to start); clearRender also clears what was drawn.
     */
    public void stopRunning(boolean clearRender) {
        // Pending tasks are cancelled first, even when there is no subscribing unit to stop.
        cancelPendingTasks();
        if (mRenderingUnit instanceof IZmUserSubscribingRenderUnit) {
            ((IZmUserSubscribingRenderUnit) mRenderingUnit).stopRunning(clearRender);
        }
    }

    public void stopRunning() {
        stopRunning(false);
    }
}
