/*
 * Base for one extension layered on a render unit. It keeps a layer index, the host unit and an
 * optional parent group, and it tracks the size of the view it places on the unit. Subclasses
 * start size tracking with observeExtensionSize. Each layout pass that changes that view's width
 * or height goes through onMySizeChanged to the parent's onChildSizeChange. removeExtensionView
 * detaches the view and, through clearExtensionSize, reports a final change to 0x0. The lifecycle
 * and host callbacks here only log.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.ConfUIStatusMgr;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.RenderOperation;

public abstract class ZmBaseRenderUnitExtension implements IZmRenderUnitExtension {

    private static final String TAG = "ZmBaseRenderUnitExtension";

    /**
     * Set at construction and never changed; toString reports it.
     */
    private int mLayerIndex;
    /**
     * Last size read from the observed view; it is 0 before the first layout after observation
     * starts, and again after clearExtensionSize.
     */
    private int mExtensionWidth;
    private int mExtensionHeight;

    protected IZmRenderUnit mHostUnit;
    protected ZmBaseRenderUnitExtensionGroup mParent;

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public ZmBaseRenderUnitExtension(int layerIndex) {
        this.mLayerIndex = layerIndex;
    }

    /**
     * @return 为 true 时允许显示拓展的内容
     */
    protected boolean allowShowExtension() {
        ZMLog.d(TAG, "allowShowExtension() called");
        // Content is held back whenever ConfUIStatusMgr reports the conference UI in the
        // background.
        return !ConfUIStatusMgr.getInstance().isInBackground();
    }

    @Override
    public int getLayerIndex() {
        return mLayerIndex;
    }

    @Override
    public int getExtensionWidth() {
        return mExtensionWidth;
    }

    @Override
    public int getExtensionHeight() {
        return mExtensionHeight;
    }

    @Override
    public void setHostUnit(IZmRenderUnit renderUnit) {
        this.mHostUnit = renderUnit;
    }

    protected void setParent(ZmBaseRenderUnitExtensionGroup parent) {
        this.mParent = parent;
    }

    @Override
    public void doRenderOperations(List<RenderOperation> operations) {

    }

    protected FrameLayout getUnitCover() {
        // Returns null when no host unit has been set, so callers must check before adding views
        // to the cover.
        if (mHostUnit == null) {
            return null;
        }
        return mHostUnit.getCover();
    }

    @Override
    public void checkStartExtension() {
        ZMLog.d(TAG, getClass().getSimpleName() + "->checkStartExtension() called");
    }

    @Override
    public void checkStopExtension() {
        ZMLog.d(TAG, getClass().getSimpleName() + "->checkStopExtension() called");
    }

    @Override
    public void checkUpdateExtension() {
        ZMLog.d(TAG, getClass().getSimpleName() + "->checkUpdateExtension() called");
    }

    @Override
    public void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop) {
        ZMLog.d(TAG, "onHostUnitPositionChanged() called with: oldLeft = [" + oldLeft + "], oldTop = [" + oldTop + "], newLeft = [" + newLeft + "], newTop = [" + newTop + "]");
    }

    @Override
    public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        ZMLog.d(TAG, getClass().getSimpleName() + "->checkUpdateExtensionSize() called with: oldWidth = [" + oldWidth + "], oldHeight = [" + oldHeight + "], newWidth = [" + newWidth + "], newHeight = [" + newHeight + "]");
    }

    protected void observeExtensionSize(View view) {
        // Only one listener is held at a time, so a later call with another view is ignored until
        // stopObserveExtensionSize clears it. That call must be given the same view the listener
        // was added to.
        if (mLayoutListener == null) {
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int oldWidth = mExtensionWidth;
                    int oldHeight = mExtensionHeight;
                    mExtensionWidth = view.getWidth();
                    mExtensionHeight = view.getHeight();
                    if (oldWidth != mExtensionWidth || oldHeight != mExtensionHeight) {
                        onMySizeChanged(oldWidth, oldHeight, mExtensionWidth, mExtensionHeight);
                    }
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    protected void onMySizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        ZMLog.d(TAG, "onMySizeChanged() called with: oldWidth = [" + oldWidth + "], oldHeight = [" + oldHeight + "], newWidth = [" + newWidth + "], newHeight = [" + newHeight + "]");
        // Without a parent, the change is only logged.
        if (mParent != null) {
            mParent.onChildSizeChange(this, oldWidth, oldHeight, newWidth, newHeight);
        }
    }

    /** Takes the extension's view off the unit's cover: its size is no longer observed and becomes 0x0. */
    protected void removeExtensionView(@Nullable View view) {
        if (view != null) {
            stopObserveExtensionSize(view);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        clearExtensionSize();
    }

    protected void stopObserveExtensionSize(View view) {
        if (mLayoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
    }

    protected void clearExtensionSize() {
        int oldWidth = mExtensionWidth;
        int oldHeight = mExtensionHeight;

        mExtensionWidth = 0;
        mExtensionHeight = 0;

        // Reports only a real change. A view last seen at 200x100 yields onMySizeChanged(200, 100,
        // 0, 0), while an extension that is already 0x0 reports nothing.
        if (oldWidth != 0 || oldHeight != 0) {
            onMySizeChanged(oldWidth, oldHeight, mExtensionWidth, mExtensionHeight);
        }
    }

    @Override
    public void appendAccText(StringBuilder sb) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "mLayerIndex=" + mLayerIndex +
                '}';
    }
}
