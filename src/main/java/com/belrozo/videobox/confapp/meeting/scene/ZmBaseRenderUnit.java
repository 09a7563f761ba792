/*
 * A unit gets its delegate and a process-wide index when constructed. init asks the delegate for
 * render info; only when that is non-zero does it register with ZmRenderUnitController, set its
 * stacking, apply aspect mode and background colour, and add its cover. release undoes all of this
 * so init can run again. mRenderInfo != 0 marks "has a renderer": setters always store their value
 * but forward it to the delegate only then, and init replays the stored values. Extensions stay
 * sorted by layer and receive lifecycle calls, geometry changes and meeting messages.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserInstTypeListEvent;

/**
 * A render unit: an area of a render view's surface drawn by the renderer through a session delegate (video or
 * share), with a cover view above it holding the unit's extensions.
 */
public abstract class ZmBaseRenderUnit implements IZmRenderUnit {
    private static final String TAG = "ZmBaseRenderUnit";

    /**
     * Static and only ever incremented, so each unit created in the process gets a distinct index,
     * starting at 1.
     */
    private static int sNextUnitIndex = 1;

    @NonNull
    protected final ZmAbsSessionDelegate mSessionDelegate;
    /** A key unit is one the user interacts with (taps, zooms). */
    private final boolean mIsKeyUnit;
    private final int mUnitType;
    /**
     * 0 when the shorter constructor is used; this class only exposes it through getDepth.
     */
    private final int mDepth;
    private final int mUnitIndex;
    private int mAspectMode;
    private int mGroupIndex;
    private int mBackgroundColor;
    private boolean mHasBackgroundColor;

    protected boolean mRunning;
    protected long mRenderInfo;
    /**
     * Holds 1 until init stores the instance type it is given.
     */
    protected int mConfInstType = 1;
    protected int mViewWidth;
    protected int mViewHeight;
    @Nullable
    protected ZmRenderUnitArea mRenderUnitArea;
    @Nullable
    private FrameLayout mCover;

    @NonNull
    private final List<IZmRenderUnitExtension> mExtensions = new ArrayList<>();
    /**
     * Set by startOrStopExtensions. While false, startExtensions and updateExtensions do nothing,
     * but stopExtensions still runs.
     */
    boolean mExtensionsEnabled = true;

    protected ZmBaseRenderUnit(boolean interact, int aspectMode, int group, int type, @NonNull ZmAbsSessionDelegate delegate) {
        this(interact, aspectMode, group, type, 0, delegate);
    }

    protected ZmBaseRenderUnit(boolean interact, int aspectMode, int group, int type, int depth,
                               @NonNull ZmAbsSessionDelegate delegate) {
        mIsKeyUnit = interact;
        mAspectMode = aspectMode;
        mGroupIndex = group;
        mUnitType = type;
        mDepth = depth;
        mSessionDelegate = delegate;
        mUnitIndex = sNextUnitIndex++;
    }

    @Override
    public void init(ZmAbsRenderView renderView, ZmRenderUnitArea area, int confInstType, int groupIndex, int width, int height) {
        // A non-zero render info means an earlier init succeeded. A second call is logged and
        // ignored, so release must come first to re-init with a new area.
        if (mRenderInfo != 0) {
            ZMLog.w(TAG, "init() called twice on %s", this);
            return;
        }
        // Stored before initRender so the delegate, which receives this unit, sees the new area,
        // type, group and size.
        mRenderUnitArea = area;
        mConfInstType = confInstType;
        mGroupIndex = groupIndex;
        mViewWidth = width;
        mViewHeight = height;
        mRenderInfo = mSessionDelegate.initRender(this);
        // On failure nothing else happens: no controller registration and no cover, and
        // mRenderInfo stays 0 so init can be retried.
        if (mRenderInfo == 0) {
            ZMLog.e(TAG, "init() no renderer for %s", this);
            return;
        }
        ZmRenderUnitController.getInstance().onUnitInitialized(this);
        // Stacking follows registration with the controller: if getCeilUnit returns a unit, this
        // one goes directly under it; otherwise it goes to the top.
        ZmBaseRenderUnit ceil = ZmRenderUnitController.getInstance().getCeilUnit(this);
        if (ceil != null) {
            mSessionDelegate.insertUnder(this, ceil);
        } else {
            mSessionDelegate.bringToTop(this);
        }
        mSessionDelegate.setAspectMode(this, mAspectMode);
        // A colour set before init is replayed here; without setBackgroundColor, the delegate's
        // default stays.
        if (mHasBackgroundColor) {
            mSessionDelegate.setRenderBGColor(this, mBackgroundColor);
        }
        mCover = new FrameLayout(renderView.getContext());
        // The cover is a child of the render view, sized and placed like the area, so it lies over
        // this unit's part of the surface.
        renderView.addView(mCover, createCoverParams(area));
        // Extensions added before init get their host now; extensions added later get it in
        // addExtension.
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.setHostUnit(this);
        }
    }

    @NonNull
    private static FrameLayout.LayoutParams createCoverParams(@NonNull ZmRenderUnitArea area) {
        // Width and height come from the area and left and top become margins. E.g. an area at
        // left 100, top 50, of 320 by 180 gives a 320x180 box offset by 100 and 50.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(area.getWidth(), area.getHeight());
        params.leftMargin = area.getLeft();
        params.topMargin = area.getTop();
        return params;
    }

    @Override
    public FrameLayout getCover() {
        return mCover;
    }

    public void addExtension(@NonNull IZmRenderUnitExtension extension) {
        mExtensions.add(extension);
        // Re-sorted on every add, so iteration always follows layer index, lowest first, and equal
        // layers keep the order they were added.
        Collections.sort(mExtensions, new IZmRenderUnitExtension.Comparator());
        // A unit without render info leaves setHostUnit to init.
        if (mRenderInfo != 0) {
            extension.setHostUnit(this);
        }
    }

    /**
     * Starts the extensions while the unit runs and extensions are allowed.
     */
    protected void startExtensions() {
        // All three must hold. For example, after release mCover is null and mRunning is false, so
        // nothing starts.
        if (!mExtensionsEnabled || !mRunning || mCover == null) {
            return;
        }
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.checkStartExtension();
        }
    }

    protected void stopExtensions() {
        // No guard: every extension gets the stop call even when the unit is disabled, not running
        // or released, so checkStopExtension can be reached for an extension that never started.
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.checkStopExtension();
        }
    }

    protected void updateExtensions() {
        // Unlike startExtensions, this does not check for a cover.
        if (!mExtensionsEnabled || !mRunning) {
            return;
        }
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.checkUpdateExtension();
        }
    }

    @Override
    public void startOrStopExtensions(boolean start) {
        // The switch is stored before acting, so later starts and updates honour it even when this
        // start finds the unit not running.
        mExtensionsEnabled = start;
        if (start) {
            startExtensions();
        } else {
            stopExtensions();
        }
    }

    @Override
    public void updateUnit() {
        // Without render info, neither the delegate nor the extensions are updated.
        if (mRenderInfo == 0) {
            return;
        }
        mSessionDelegate.updateRenderInfo(this);
        updateExtensions();
    }

    @Override
    public void doRenderOperations(List<RenderOperation> operations) {
        // An empty list changes nothing. Otherwise only the last operation's area is applied, e.g.
        // areas A, B, C move the unit straight to C, while every extension still receives the
        // whole list.
        if (operations.isEmpty()) {
            return;
        }
        updateRenderInfo(operations.get(operations.size() - 1).getArea());
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.doRenderOperations(operations);
        }
    }

    /**
     * Moves the unit to a new area of its view.
     */
    public void updateRenderInfo(ZmRenderUnitArea area) {
        // The area is kept even with no render info, so getRenderUnitArea and a later updateUnit
        // see it; init still replaces it with its own area argument.
        ZmRenderUnitArea oldArea = mRenderUnitArea;
        mRenderUnitArea = area;
        if (mRenderInfo == 0) {
            return;
        }
        mSessionDelegate.updateRenderInfo(this);
        if (mCover != null) {
            mCover.setLayoutParams(createCoverParams(area));
        }
        // With no earlier area there is nothing to compare, so extensions get no position or size
        // callback.
        if (oldArea == null) {
            return;
        }
        // Position and size are compared separately. Moving from (0, 0) at 320x180 to (100, 0) at
        // 320x180 fires only onHostUnitPositionChanged.
        if (oldArea.getLeft() != area.getLeft() || oldArea.getTop() != area.getTop()) {
            for (IZmRenderUnitExtension extension : mExtensions) {
                extension.onHostUnitPositionChanged(oldArea.getLeft(), oldArea.getTop(), area.getLeft(), area.getTop());
            }
        }
        if (oldArea.getWidth() != area.getWidth() || oldArea.getHeight() != area.getHeight()) {
            for (IZmRenderUnitExtension extension : mExtensions) {
                extension.onHostUnitSizeChanged(oldArea.getWidth(), oldArea.getHeight(), area.getWidth(), area.getHeight());
            }
        }
    }

    /**
     * The view's surface got a new size.
     */
    public void associatedSurfaceSizeChanged(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        // The size is stored even without render info, so getViewWidth and getViewHeight always
        // report the latest values.
        if (mRenderInfo != 0) {
            mSessionDelegate.associatedSurfaceSizeChanged(this, width, height);
        }
    }

    public void setAspectMode(int aspectMode) {
        mAspectMode = aspectMode;
        if (mRenderInfo != 0) {
            mSessionDelegate.setAspectMode(this, aspectMode);
        }
    }

    public void setBackgroundColor(int color) {
        // The has-colour flag lets init replay the colour and keeps 0 usable as a real colour
        // rather than meaning "unset".
        mBackgroundColor = color;
        mHasBackgroundColor = true;
        if (mRenderInfo != 0) {
            mSessionDelegate.setRenderBGColor(this, color);
        }
    }

    long addRenderImage(@NonNull Bitmap bitmap, @NonNull Rect area, int mediaId) {
        // Returns 0 without render info instead of calling the delegate.
        return mRenderInfo == 0 ? 0 : mSessionDelegate.addRenderImage(this, bitmap, area, mediaId);
    }

    boolean removeRenderImage(int mediaId) {
        return mRenderInfo != 0 && mSessionDelegate.removeRenderImage(this, mediaId);
    }

    boolean removeRenderAnimation(int mediaId) {
        return mRenderInfo != 0 && mSessionDelegate.removeRenderAnimation(this, mediaId);
    }

    /**
     * Drops the unit's renderer and cover; the unit can be initialised again.
     */
    public void release() {
        // Order matters: mRunning goes false and extensions stop while the cover is still non-null
        // and attached to its parent.
        mRunning = false;
        stopExtensions();
        if (mCover != null && mCover.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCover.getParent()).removeView(mCover);
        }
        mCover = null;
        // The controller is told of the release only for a unit that had render info, matching
        // onUnitInitialized in init.
        if (mRenderInfo != 0) {
            mSessionDelegate.releaseRender(this);
            ZmRenderUnitController.getInstance().onUnitReleased(this);
        }
        // Cleared last, so the guard in init lets the unit be initialised again.
        mRenderInfo = 0;
    }

    @Override
    public long getRenderInfo() {
        return mRenderInfo;
    }

    @Override
    public int getConfInstType() {
        return mConfInstType;
    }

    public boolean isKeyUnit() {
        return mIsKeyUnit;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public ZmRenderUnitArea getRenderUnitArea() {
        return mRenderUnitArea;
    }

    public int getUnitIndex() {
        return mUnitIndex;
    }

    int getDepth() {
        return mDepth;
    }

    //region messages
    @Override
    public void onWatermarkStatusChanged() {
        // A watermark change reruns checkUpdateExtension on every extension, but only when
        // extensions are enabled and the unit is running.
        updateExtensions();
    }

    @Override
    public void onSpotlightStatusChanged() {
        // This and the handlers below forward in layer order to every extension, whatever the
        // running state or the enable switch.
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onSpotlightStatusChanged();
        }
    }

    @Override
    public void onAttentionWhitelistChanged() {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onAttentionWhitelistChanged();
        }
    }

    @Override
    public void onAvatarPermissionChanged() {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onAvatarPermissionChanged();
        }
    }

    @Override
    public void onNetworkRestrictionModeChanged() {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onNetworkRestrictionModeChanged();
        }
    }

    @Override
    public void onActiveVideoChanged() {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onActiveVideoChanged();
        }
    }

    @Override
    public void onSkintoneChanged(UserCmdEvent event) {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onSkintoneChanged(event);
        }
    }

    @Override
    public void onNameTagChanged(UserCmdEvent event) {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onNameTagChanged(event);
        }
    }

    @Override
    public void onNameChanged(UserCmdEvent event) {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onNameChanged(event);
        }
    }

    @Override
    public void onNetworkStatusChanged() {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onNetworkStatusChanged();
        }
    }

    @Override
    public void onNetworkStatusChanged(UserInstTypeListEvent event) {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.onNetworkStatusChanged(event);
        }
    }
    //endregion

    @NonNull
    protected List<IZmRenderUnitExtension> getExtensions() {
        // Returns the live sorted list itself; adding through it skips the sorting and setHostUnit
        // that addExtension does.
        return mExtensions;
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the runtime class name. E.g. a unit before init prints SomeUnit{unitIndex=3,
        // type=0, group=1, renderInfo=0, area=null}.
        return getClass().getSimpleName() + "{unitIndex=" + mUnitIndex + ", type=" + mUnitType + ", group=" + mGroupIndex
                + ", renderInfo=" + mRenderInfo + ", area=" + mRenderUnitArea + '}';
    }
}
