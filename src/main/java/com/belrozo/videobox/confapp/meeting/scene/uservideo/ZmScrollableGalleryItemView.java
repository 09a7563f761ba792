/*
 * A gallery page view that draws the video of one page of meeting participants, one render unit
 * per slot, on a shared GL surface. onMeasure works out the page layout through
 * VideoPageInfoManager, sizes the view to it and pads the unit list up to the page's slot count.
 * updateSubscription then pairs the page's users with units by position and posts each pairing to
 * a Handler, with the delay growing by 100 ms per slot. Taps are hit-tested against unit areas and
 * passed as conf instance type plus user id to an IOnUserActionListener. Layout, the lifecycle
 * overrides and the posted runnables all share mUnits and mPageInfo.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBorderRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmEmojiRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmLBRenderUnitExtensionGroup;
import com.belrozo.videobox.confapp.meeting.scene.ZmLabelRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmMultipleRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmNameTagRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmScrollableGalleryPageInfo;
import com.belrozo.videobox.confapp.meeting.scene.ZmWatermarkRenderUnitExtension;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.scene.UserSceneModel;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.video.VideoPageInfoManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.util.ZmGestureDetector;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ZmScrollableGalleryItemView extends ZmMultipleRenderView {
    private static final String TAG = "ZmUserGalleryView";
    private int mUserVideoBGColor;
    private IOnUserActionListener mOnUserActionListener;
    @NonNull
    private ArrayList<IZmUserSubscribingRenderUnit> mUnits = new ArrayList<>();
    @NonNull
    private ZmScrollableGalleryPageInfo mPageInfo = new ZmScrollableGalleryPageInfo();
    /**
     * Delay step between slot updates: slot 3 is updated 300 ms after updateSubscription posts it.
     */
    private static final long UPDATE_INTERVAL = 100;

    /**
     * The Handler queues the delayed per-slot runnables; both releaseRenderUnits and
     * updateSubscription clear it before units are released or reassigned.
     */
    private Handler mHandler = new Handler();

    public ZmScrollableGalleryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        preprocess(context);
    }

    public ZmScrollableGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preprocess(context);
    }

    public ZmScrollableGalleryItemView(Context context) {
        super(context);
        preprocess(context);
    }

    /**
     * Left empty because units are built in onMeasure, once the page info gives the number of
     * slots.
     */
    @Override
    protected void createRenderUnits() {

    }

    /**
     * Builds an uninitialized video unit sized to the current GL area and gives it the slot id,
     * which is kept when the unit is rebuilt. It is initialized later by
     * UpdateGalleryItemRunnable.
     */
    private IZmUserSubscribingRenderUnit createUnit(String unitId) {
        ZmRenderUnitArea glViewArea = getGLViewArea();
        int glViewWidth = glViewArea.getWidth();
        int glViewHeight = glViewArea.getHeight();
        ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(getGroupIndex(), glViewWidth, glViewHeight);
        unit.setId(unitId);
        //Add extension
        unit.addExtension(new ZmWatermarkRenderUnitExtension());
        unit.addExtension(new ZmEmojiRenderUnitExtension());
        unit.addExtension(new ZmBorderRenderUnitExtension());
        unit.addExtension(new ZmLBRenderUnitExtensionGroup(
                new ZmLabelRenderUnitExtension(true, true, false, true),
                new ZmNameTagRenderUnitExtension()));
        return unit;
    }

    /**
     * Looked up when a runnable executes, so the area reflects the page layout at that moment
     * rather than when the runnable was posted.
     */
    private ZmRenderUnitArea getRenderAreaForUser(int unitIndex) {
        return mPageInfo.getRenderUnitAreaForIndex(unitIndex);
    }

    @Override
    protected void releaseRenderUnits() {
        for (int i = 0; i < mUnits.size(); i++) {
            IZmUserSubscribingRenderUnit unit = mUnits.get(i);
            unit.release();
        }
        mUnits.clear();
        // Drops queued runnables so none of them can init or start a unit that was just released.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void runRenderUnits() {
        // Starting the render only reassigns users; the posted runnables initialize units that
        // have no render info yet.
        updateSubscription();
    }

    @Override
    protected void stopRenderUnits(boolean isContextLost) {
        for (int i = 0; i < mUnits.size(); i++) {
            IZmUserSubscribingRenderUnit unit = mUnits.get(i);
            unit.stopRunning(isContextLost);
        }
    }

    @Override
    protected void updateRenderUnits(int width, int height) {
        for (int i = 0; i < mUnits.size(); i++) {
            IZmUserSubscribingRenderUnit unit = mUnits.get(i);
            unit.associatedSurfaceSizeChanged(width, height);
        }
    }

    private void preprocess(Context context) {
        // Applied to each unit as it is first initialized in UpdateGalleryItemRunnable.
        mUserVideoBGColor = context.getResources().getColor(R.color.zm_v1_gray_2150);
        setOnGestureListener(new OnGestureListener());
    }

    private void refreshBasePageInfo(int parentWidth, int parentHeight) {
        VideoPageInfoManager.getInstance().updateBaseInfo(mPageInfo, parentWidth, parentHeight);
    }

    /**
     * The count comes from the users returned for pageIndex and maxVideoCount, so those must
     * already be set for the result to be meaningful.
     */
    private void refreshCurrentPageInfo() {
        mPageInfo.videoCountInCurrentPage = getDisplayUsers().size();
        VideoPageInfoManager.getInstance().updateCurrentInfo(mPageInfo);
    }

    @NonNull
    public List<CmmUser> getDisplayUsers() {
        // With no hosting activity or no UserSceneModel the list is empty; updateSubscription then
        // assigns no users and rebuilds every unit that was rendering.
        ZMActivity activity = ActivityUtil.getActivity(this);
        if (activity == null) {
            return new ArrayList<>();
        }

        UserSceneModel userSceneModel = (UserSceneModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, UserSceneModel.class.getName());
        if (userSceneModel == null) {
            return new ArrayList<>();
        }

        return userSceneModel.getUsersInPage(mPageInfo.pageIndex, mPageInfo.maxVideoCount);
    }

    @Override
    public void onGLSurfaceSizeChanged(int width, int height) {
        super.onGLSurfaceSizeChanged(width, height);
        // While stopped there is nothing to refresh; runRenderUnits resubscribes once rendering
        // starts.
        if (isRunning()) {
            updateSubscription();
        }
    }

    /**
     * resize gallery to the size computed for the current page
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // Base layout is recomputed only when the parent size changes, such as a rotation from
        // 1080x1920 to 1920x1080, and not on every measure pass.
        if (parentWidth != mPageInfo.parentWidth || parentHeight != mPageInfo.parentHeight) {
            refreshBasePageInfo(parentWidth, parentHeight);
        }

        refreshCurrentPageInfo();

        // Pads the list up to the slot count with ids built from page and slot, e.g. page 2 slot 3
        // gives "gallery_2_3". Nothing is removed here, so if maxVideoCount later drops,
        // updateSubscription treats the surplus units as empty slots.
        if (mUnits.size() < mPageInfo.maxVideoCount) {
            for (int i = mUnits.size(); i < mPageInfo.maxVideoCount; i++) {
                mUnits.add(createUnit("gallery_" + mPageInfo.pageIndex + "_" + i));
            }
        }

        int width = mPageInfo.viewWidth;
        int height = mPageInfo.viewHeight;
        ZMLog.i(TAG, "target width: " + width);
        ZMLog.i(TAG, "target height: " + height);
        // Passes on the size computed for the page while keeping the parent's measure modes.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, widthMode),
                View.MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    /**
     * Takes effect only at the next onMeasure or updateSubscription, since nothing is refreshed
     * here.
     */
    public void setPageIndex(int pageIndex) {
        mPageInfo.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return mPageInfo.pageIndex;
    }

    @NonNull
    public ArrayList<IZmUserSubscribingRenderUnit> getUnits() {
        // Returns the live list; updateSubscription replaces it, so a reference kept across that
        // call no longer matches the view's units.
        return mUnits;
    }

    /**
     * 订阅界面资源。
     *
     * @return the number of displayed users, or -1 if the page info is not ready
     */
    public int updateSubscription() {
        ZMLog.d(TAG, "updateSubscription() called");
        // maxVideoCount stays 0 until onMeasure has computed the base page info, so there are no
        // slots to fill yet.
        if (mPageInfo.maxVideoCount == 0) {
            ZMLog.d(TAG, "updateSubscription() return, mPageInfo is not ready");
            return -1;
        }
        refreshCurrentPageInfo();
        ArrayList<IZmUserSubscribingRenderUnit> newUnits = new ArrayList<>();
        List<CmmUser> users = getDisplayUsers();
        int userCount = users.size();
        int aspectMode = mPageInfo.unitAspectMode;
        // Every user on the page is subscribed under the current local conf instance type.
        int localConfInstType = ConfInstManager.getInstance().getCurrentConfContext().getConfinstType();
        // Cancels runnables from an earlier call so that only this call's pairings are applied.
        mHandler.removeCallbacksAndMessages(null);
        for (int unitIndex = 0; unitIndex < mUnits.size(); unitIndex++) {
            IZmUserSubscribingRenderUnit unit = mUnits.get(unitIndex);
            if (unitIndex < userCount) {
                CmmUser userForUnit = users.get(unitIndex);
                UpdateGalleryItemRunnable runnable = new UpdateGalleryItemRunnable(
                        unit, unitIndex, aspectMode, localConfInstType, userForUnit.getNodeId());
                // Example: with 4 users, slots 0 to 3 are updated at 0, 100, 200 and 300 ms.
                mHandler.postDelayed(runnable, (long) unitIndex * UPDATE_INTERVAL);
            } else {
                // Nonzero render info means the unit was showing someone. It is released and
                // replaced by a fresh unit with the same id, so the slot goes blank and a later
                // pairing sees 0 and does a full init.
                if (unit.getRenderInfo() != 0) {
                    ZMLog.d(TAG, "updateSubscription(), user has left, release the old unit and create a new one, unit=["
                            + unit.getId()
                            + "]");
                    String id = unit.getId();
                    unit.release();
                    unit = createUnit(id);
                }
            }
            newUnits.add(unit);
        }
        // The rebuilt list keeps slot order and holds the replacement units in place of the
        // released ones.
        mUnits = newUnits;
        return userCount;
    }

    public void setOnUserActionListener(IOnUserActionListener listener) {
        mOnUserActionListener = listener;
    }


    private class OnGestureListener extends ZmGestureDetector.SimpleZmOnGestureListener {
        @Override
        public void onClick(float x, float y) {
            super.onClick(x, y);
            if (mOnUserActionListener != null) {
                mOnUserActionListener.onClick();
            }
        }

        @Override
        public void onDoubleClick(float x, float y) {
            ZMLog.d(TAG, "onDoubleClick() called with: x = [" + x + "], y = [" + y + "]");
            if (mOnUserActionListener == null) {
                return;
            }
            // The first unit whose area contains the truncated tap point wins. Units with no area
            // yet have not been initialized and are skipped.
            for (IZmUserSubscribingRenderUnit unit : mUnits) {
                if (unit.getRenderUnitArea() != null && unit.getRenderUnitArea().contains((int) x, (int) y)) {
                    CmmUser user = ConfInstManager.getInstance().getConfContext(unit.getConfInstType())
                            .getUserById(unit.getUserId());
                    ZMLog.d(TAG, "onDoubleClick(): user=" + (user != null ? user.getScreenName() : "null"));
                    mOnUserActionListener.onDoubleClickUser(unit.getConfInstType(), unit.getUserId());
                    break;
                }
            }
        }

        @Override
        public void onLongClick(float x, float y) {
            ZMLog.d(TAG, "onLongClick() called with: x = [" + x + "], y = [" + y + "]");
            if (mOnUserActionListener == null) {
                return;
            }
            for (IZmUserSubscribingRenderUnit unit : mUnits) {
                if (unit.getRenderUnitArea() != null && unit.getRenderUnitArea().contains((int) x, (int) y)) {
                    CmmUser user = ConfInstManager.getInstance().getConfContext(unit.getConfInstType())
                            .getUserById(unit.getUserId());
                    ZMLog.d(TAG, "onLongClick(): user=" + (user != null ? user.getScreenName() : "null"));
                    mOnUserActionListener.onLongClick(unit.getConfInstType(), unit.getUserId());
                    break;
                }
            }
        }
    }

    /**
     * Captures the unit, slot, aspect mode and target user when it is posted and applies them when
     * it runs.
     */
    private class UpdateGalleryItemRunnable implements Runnable {
        private IZmUserSubscribingRenderUnit mRenderUnit;
        private int mUnitPosIndex;
        private int mAspectMode;
        private int mConfInstType;
        private long mUserId;

        public UpdateGalleryItemRunnable(IZmUserSubscribingRenderUnit unit, int unitIndex, int aspectMode, int confInstType, long userId) {
            mRenderUnit = unit;
            mUnitPosIndex = unitIndex;
            mAspectMode = aspectMode;
            mConfInstType = confInstType;
            mUserId = userId;
        }

        private String logGetScreenName() {
            CmmUser user = ConfInstManager.getInstance().getConfContext(mConfInstType)
                    .getUserById(mUserId);
            return user == null ? "" : ZmStringUtils.safeString(user.getScreenName());
        }

        @Override
        public void run() {
            // Zero render info marks a unit that has never been initialized: it gets an area from
            // the page info and the view's current size, then starts on the user.
            if (mRenderUnit.getRenderInfo() == 0) {
                ZMLog.d(TAG, "updateSubscription(), new user has joined, init and run, unit=["
                        + mRenderUnit.getId() + "]"
                        + ", user=[" + logGetScreenName() + ", " + mUserId + "]");
                IZmRenderUnit renderUnit = mRenderUnit;
                renderUnit.init(ZmScrollableGalleryItemView.this,
                        getRenderAreaForUser(mUnitPosIndex), mConfInstType,
                        getGroupIndex(), getWidth(), getHeight());
                mRenderUnit.setBackgroundColor(mUserVideoBGColor);
                mRenderUnit.startRunning(mConfInstType, mUserId);
            } else {
                // For the same user only the area is refreshed. For a different user the unit is
                // stopped with the context-lost flag set, moved and restarted on the new user.
                if (MeetingUtil.isSameUser(mRenderUnit.getConfInstType(), mRenderUnit.getUserId(),
                        mConfInstType, mUserId)) {
                    ZMLog.d(TAG, "updateSubscription(), user has updated, unit=["
                            + mRenderUnit.getId() + "]"
                            + ", user=[" + logGetScreenName() + ", " + mUserId + "]");
                    mRenderUnit.updateRenderInfo(getRenderAreaForUser(mUnitPosIndex));
                } else {
                    ZMLog.d(TAG, "updateSubscription(), user has changed, rerun as new user, unit=["
                            + mRenderUnit.getId() + "]"
                            + ", user=[" + logGetScreenName() + ", " + mUserId + "]");
                    mRenderUnit.stopRunning(true);
                    mRenderUnit.updateRenderInfo(getRenderAreaForUser(mUnitPosIndex));
                    mRenderUnit.startRunning(mConfInstType, mUserId);
                }
            }
            // Runs after every branch, so the page's aspect mode reaches new, refreshed and
            // reassigned units alike.
            mRenderUnit.setAspectMode(mAspectMode);
        }
    }

    /**
     * Click reports no user. Double and long clicks report the conf instance type and user id of
     * the unit under the tap, and nothing is reported when no unit contains the point.
     */
    public interface IOnUserActionListener {
        void onClick();

        void onDoubleClickUser(int confInstType, long userId);

        void onLongClick(int confInstType, long userId);
    }
}
