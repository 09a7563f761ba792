/*
 * Lays a ViewPager over the render view and fills it with gallery pages. The adapter creates each
 * page with its own proxy when the pager asks for it, and releases both when the pager drops it.
 * mPageProxies, keyed by page index, holds exactly the pages the pager holds now. Setting the
 * listener, collecting units, resubscribing and releasing the renderer all work through it.
 * updateSubscription, which also runs when the renderer is ready, sets the page count from the
 * scene model and then has every held page resubscribe.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.UserVideoGalleryViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.scene.UserSceneModel;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.utils.meeting.BacksplashUtil;
import com.belrozo.videobox.view.video.VideoPageInfoManager;

import java.util.ArrayList;

import us.zoom.androidlib.util.ZMLog;

/**
 * The meeting's gallery: pages of participants' videos to swipe through, as many as the gallery's users fill.
 * Each page is a ZmScrollableGalleryItemView kept in step with the meeting by its own proxy while the pager
 * holds it.
 */
public class ZmUserVideoGalleryView extends ZmAbsRenderView {
    private static final String TAG = "ZmUserVideoGalleryView";

    private ViewPager mPager;
    private GalleryPagerAdapter mAdapter;
    @NonNull
    private final SparseArray<UserVideoGalleryViewProxy<ZmScrollableGalleryItemView>> mPageProxies = new SparseArray<>();
    @Nullable
    private ZmScrollableGalleryItemView.IOnUserActionListener mOnUserActionListener;

    public ZmUserVideoGalleryView(@NonNull Context context) {
        super(context);
        setUpPager(context);
    }

    public ZmUserVideoGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpPager(context);
    }

    public ZmUserVideoGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpPager(context);
    }

    private void setUpPager(@NonNull Context context) {
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        mAdapter = new GalleryPagerAdapter();
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onRendererReady() {
        updateSubscription();
    }

    @Override
    protected void onReleaseRenderer() {
        // Each page is released before the map is cleared. If the pager later destroys such a
        // page, destroyItem finds no proxy for it and only removes the view.
        for (int i = 0; i < mPageProxies.size(); i++) {
            releasePage(mPageProxies.valueAt(i));
        }
        mPageProxies.clear();
    }

    public void setOnUserActionListener(@Nullable ZmScrollableGalleryItemView.IOnUserActionListener listener) {
        // Stored first for future pages, then set on every page held now.
        mOnUserActionListener = listener;
        for (int i = 0; i < mPageProxies.size(); i++) {
            ZmScrollableGalleryItemView page = mPageProxies.valueAt(i).getRenderView();
            if (page != null) {
                page.setOnUserActionListener(listener);
            }
        }
    }

    /**
     * The units of the pages the pager holds now.
     */
    @NonNull
    public ArrayList<IZmUserSubscribingRenderUnit> getUnits() {
        ArrayList<IZmUserSubscribingRenderUnit> units = new ArrayList<>();
        for (int i = 0; i < mPageProxies.size(); i++) {
            // A proxy whose view was already detached adds no units.
            ZmScrollableGalleryItemView page = mPageProxies.valueAt(i).getRenderView();
            if (page != null) {
                units.addAll(page.getUnits());
            }
        }
        return units;
    }

    /**
     * The gallery's users changed: the pager gets as many pages as they fill and each page it holds subscribes to
     * its users again.
     */
    public void updateSubscription() {
        int pageCount = getPageCount();
        // The adapter is told only when the count changes, because setPageCount makes the pager
        // check its pages again.
        if (pageCount != mAdapter.getCount()) {
            ZMLog.d(TAG, "updateSubscription pages %d -> %d", mAdapter.getCount(), pageCount);
            mAdapter.setPageCount(pageCount);
        }
        // Every page still in the map resubscribes, whether or not the page count changed.
        for (int i = 0; i < mPageProxies.size(); i++) {
            mPageProxies.valueAt(i).updateSubscription();
        }
    }

    /**
     * How many pages the gallery's users fill (at least one).
     */
    private int getPageCount() {
        FragmentActivity activity = ActivityUtil.getFragmentActivity(this);
        // Without an activity or a scene model, the gallery falls back to one page.
        UserSceneModel model = activity == null ? null : (UserSceneModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, UserSceneModel.class.getName());
        // The model is asked how many pages the users fill at the largest number of videos a page
        // can hold.
        return model == null ? 1 : model.getPageCount(VideoPageInfoManager.MAX_VIDEO_COUNT_IN_PAGE);
    }

    @NonNull
    private ZmScrollableGalleryItemView createPage(int pageIndex) {
        // Each page gets its index, the current listener and the backsplash before the proxy
        // attaches it.
        ZmScrollableGalleryItemView page = new ZmScrollableGalleryItemView(getContext());
        page.setPageIndex(pageIndex);
        page.setOnUserActionListener(mOnUserActionListener);
        page.setBacksplash(BacksplashUtil.getBacksplash());
        UserVideoGalleryViewProxy<ZmScrollableGalleryItemView> proxy =
                new UserVideoGalleryViewProxy<>(TAG + "_page" + pageIndex);
        proxy.attachRenderView(page);
        FragmentActivity activity = ActivityUtil.getFragmentActivity(this);
        // Without an activity, the proxy is not tied to a lifecycle.
        if (activity != null) {
            proxy.attachLifecycle(activity, activity);
        }
        // The proxy is stored before the page starts, so the page is already in the map once it
        // runs.
        mPageProxies.put(pageIndex, proxy);
        page.startRunning();
        return page;
    }

    private static void releasePage(@NonNull UserVideoGalleryViewProxy<ZmScrollableGalleryItemView> proxy) {
        ZmScrollableGalleryItemView page = proxy.getRenderView();
        // The proxy is released and detached first. The page is then stopped without clearing its
        // picture, and released.
        proxy.release();
        proxy.detachRenderView();
        if (page != null) {
            page.stopRunning(false);
            page.release();
        }
    }

    private class GalleryPagerAdapter extends PagerAdapter {
        /**
         * Starts at one page, the same count that getPageCount falls back to.
         */
        private int mPageCount = 1;

        void setPageCount(int pageCount) {
            mPageCount = pageCount;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ZmScrollableGalleryItemView page = createPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The entry is removed and released only when it still holds this very page. A page
            // whose entry was already cleared is just taken out of the container.
            UserVideoGalleryViewProxy<ZmScrollableGalleryItemView> proxy = mPageProxies.get(position);
            if (proxy != null && proxy.getRenderView() == object) {
                mPageProxies.remove(position);
                releasePage(proxy);
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are their own keys, because instantiateItem returns the page view itself.
            return view == object;
        }

        /**
         * A page past the last one is dropped; the others keep their place.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Example: when the count drops from 3 to 2, page index 2 is dropped and pages 0 and 1
            // stay. When the count grows, no page moves.
            return ((ZmScrollableGalleryItemView) object).getPageIndex() < mPageCount ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }
}
