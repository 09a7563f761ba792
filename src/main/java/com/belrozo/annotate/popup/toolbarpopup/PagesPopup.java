/*
 * Shows the whiteboard's pages as a grid of thumbnails inside a toolbar popup and turns taps into
 * page actions on the singleton ZmAnnotationMgr's UI controller. Callers push the page list
 * through setList, which may append a trailing "create page" placeholder and re-fits the grid
 * columns and popup width. setCurrentPageId marks the selected page, refreshPrivilege re-applies
 * add and delete rights to the current list, and showAtLocation scrolls to the selected page on
 * open. Each action closes the popup once it has been forwarded.
 */
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.AnnoPageInfo;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.popup.BaseToolbarPopup;
import com.belrozo.annotate.popup.PopupShowUtils;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.GridItemDecoration;
import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.androidlib.widget.baseadapter.listener.OnItemChildClickListener;
import us.zoom.androidlib.widget.baseadapter.listener.OnItemClickListener;
import us.zoom.videomeetings.R;

public class PagesPopup extends BaseToolbarPopup {

    /**
     * Caps both the placeholder logic in setList and the count shown in the create tip; with 12
     * pages no placeholder is added.
     */
    public static final int MAX_PAGES_COUNT = 12;

    /**
     * Indexed directly by getToolbarResIdByPageSize, so valid indices run from 0 to 11, one fewer
     * than the array length.
     */
    private static final int[] mPageDrawables = {
            R.drawable.zm_whiteboard_toolbar_pages,
            R.drawable.zm_whiteboard_toolbar_pages_2,
            R.drawable.zm_whiteboard_toolbar_pages_3,
            R.drawable.zm_whiteboard_toolbar_pages_4,
            R.drawable.zm_whiteboard_toolbar_pages_5,
            R.drawable.zm_whiteboard_toolbar_pages_6,
            R.drawable.zm_whiteboard_toolbar_pages_7,
            R.drawable.zm_whiteboard_toolbar_pages_8,
            R.drawable.zm_whiteboard_toolbar_pages_9,
            R.drawable.zm_whiteboard_toolbar_pages_10,
            R.drawable.zm_whiteboard_toolbar_pages_11,
            R.drawable.zm_whiteboard_toolbar_pages_12
    };
    private ZmWhiteBoardPagesAdapter mPagesAdapter;
    private RecyclerView mRvPages;
    private TextView tvCreateTip;

    public PagesPopup(Context context) {
        super(context, false);
        // An early return leaves the adapter and RecyclerView null, which is why every later
        // method null-checks them.
        if (getContentView() == null) {
            return;
        }
        tvCreateTip = getContentView().findViewById(R.id.tvCreateTip);
        if (tvCreateTip != null) {
            // The tip text is a format string filled with MAX_PAGES_COUNT, so it always matches
            // the cap setList enforces.
            tvCreateTip.setText(String.format(context.getString(R.string.zm_whiteboard_accessibility_tips_max_289013), MAX_PAGES_COUNT));
        }

        mPagesAdapter = new ZmWhiteBoardPagesAdapter();
        mPagesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                AnnoPageInfo data = mPagesAdapter.getItem(position);
                if (data == null) {
                    return;
                }
                // Taps on any item are dropped while page viewing is not allowed; the placeholder
                // item creates a page and any other item switches to it.
                if (!AnnoUtil.canViewPage()) {
                    return;
                }
                if (data.isCreatePage) {
                    addNewPage();
                } else {
                    switchPage(data.mPageId);
                }
            }
        });

        // The delete and reload buttons are registered as child click views in the adapter
        // constructor; the view id tells which one was tapped. These taps skip the canViewPage
        // check.
        mPagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                AnnoPageInfo data = mPagesAdapter.getItem(position);
                if (data == null) {
                    return;
                }
                if (view.getId() == R.id.ivDelete) {
                    deletePage(data.mPageId);
                } else if (view.getId() == R.id.ivReload) {
                    reloadPage(data.mPageId);
                }
            }
        });

        if (getContentView() != null) {
            mRvPages = getContentView().findViewById(R.id.pagesRv);
            if (mRvPages != null) {
                // The decoration is added only when none is present, so re-running this setup on
                // the same RecyclerView does not stack extra spacing.
                if (mRvPages.getItemDecorationCount() < 1) {
                    GridItemDecoration itemDecoration = new GridItemDecoration.Builder(context)
                            .setColorResource(R.color.zm_transparent)
                            .setHorizontalSpan(R.dimen.zm_margin_smaller_size)
                            .setVerticalSpan(R.dimen.zm_margin_smaller_size)
                            .setShowLastLine(false)
                            .build();
                    mRvPages.addItemDecoration(itemDecoration);
                }
                // Passing 0 as maxSpan forces a single column until setList calls checkSpanCount
                // with the real item count.
                mRvPages.setLayoutManager(new GridLayoutManager(context, getCompatSpanCount(context, 0)));
                mRvPages.setAdapter(mPagesAdapter);
            }
        }
    }

    private static class ZmWhiteBoardPagesAdapter extends BaseQuickAdapter<AnnoPageInfo, BaseViewHolder> {
        /**
         * The default -1 selects no item unless a page really has id -1; convert compares each
         * page's id against this value.
         */
        private long mCurrentPageId = -1;
        private boolean canDelete = false;

        public ZmWhiteBoardPagesAdapter() {
            super(R.layout.zm_whiteboard_popup_pages_item, new ArrayList<>());
            addChildClickViewIds(R.id.ivDelete);
            addChildClickViewIds(R.id.ivReload);
        }

        private void showView(View view, boolean isShow) {
            if (view != null) {
                view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }

        public long getCurrentPageId() {
            return mCurrentPageId;
        }

        public void setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
            notifyDataSetChanged();
        }

        /**
         * Both setters rebind every item, because the selection and the delete button state show
         * on all items, not just one.
         */
        public void setCurrentPageId(long pageId) {
            this.mCurrentPageId = pageId;
            notifyDataSetChanged();
        }

        /**
         * The placeholder and real pages reuse the same item views, so every visibility and
         * background is set in both branches to clear state left by a recycled holder.
         */
        @Override
        protected void convert(BaseViewHolder holder, AnnoPageInfo data) {
            ImageView ivSnapshot = (ImageView) holder.getView(R.id.whiteboardThumbnail);
            View ivDelete = holder.getView(R.id.ivDelete);
            View ivNew = holder.getView(R.id.ivNew);
            View ivReload = holder.getView(R.id.ivReload);
            View flLoading = holder.getView(R.id.flLoading);

            getData().size();
            if (data.isCreatePage) {
                showView(ivNew, true);
                ivSnapshot.setImageBitmap(null);
                showView(ivDelete, false);
                showView(ivReload, false);
                showView(flLoading, false);

                holder.itemView.setBackgroundResource(R.drawable.zm_whiteboard_popup_pages_new_bg);
                holder.itemView.setSelected(false);
            } else {
                showView(ivNew, false);
                // A recycled bitmap is never handed to the ImageView, since drawing it would
                // throw; the image is cleared instead.
                if (data.mPageSnapshot != null && !data.mPageSnapshot.isRecycled() && ivSnapshot != null) {
                    ivSnapshot.setImageBitmap(data.mPageSnapshot);
                } else if (ivSnapshot != null) {
                    ivSnapshot.setImageBitmap(null);
                }
                // Status 3 shows the reload button and status 2 the loading overlay. The delete
                // button appears only for status 1 and only when deletion is allowed.
                showView(ivReload, data.wbPageStatus == 3);
                showView(flLoading, data.wbPageStatus == 2);
                showView(ivDelete, data.wbPageStatus == 1 && canDelete);
                holder.itemView.setBackgroundResource(R.drawable.zm_whiteboard_popup_pages_bg);
                holder.itemView.setSelected(data.mPageId == mCurrentPageId);
            }
        }
    }

    /**
     * Like the delete, reload and add helpers below, this returns without dismissing when the
     * manager is missing, so the popup stays open.
     */
    private void switchPage(long pageId) {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        annotationMgr.getAnnoUIControllerMgr().switchPage(pageId);
        dismiss();
    }

    private void deletePage(long pageId) {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        annotationMgr.getAnnoUIControllerMgr().deletePage(pageId);
        dismiss();
    }

    private void reloadPage(long pageId) {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        annotationMgr.getAnnoUIControllerMgr().loadWbPage(pageId);
        dismiss();
    }

    private void addNewPage() {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        annotationMgr.getAnnoUIControllerMgr().newPage();
        dismiss();
    }

    /**
     * Fits as many item-width columns as the screen width minus 120dp allows, then caps them by
     * device type and by maxSpan, with a floor of 1. For example, 720px usable and 240px items
     * give 3, a tablet cap of 3 keeps 3, and two items give a final count of 2.
     */
    private int getCompatSpanCount(Context context, int maxSpan) {
        int screenWidth = ZmUIUtils.getDisplayWidth(context);
        int sidePadding = ZmUIUtils.dip2px(context, 120f);
        int canUseScreenWidth = screenWidth - sidePadding;
        // The dimension is already in pixels; e.g. a 1080px screen with 120dp at 3x density leaves 720px.
        int canHaveCount = (int) ((float) canUseScreenWidth / context.getResources().getDimension(R.dimen.zm_cloud_whiteboard_pages_item_width));
        int maxSpanCount = ZmDeviceUtils.isTabletNew(context) ? 3 : 2;
        int compatSpanCount = Math.min(canHaveCount, maxSpanCount);
        compatSpanCount = Math.min(compatSpanCount, maxSpan);
        compatSpanCount = Math.max(1, compatSpanCount);
        return compatSpanCount;
    }

    /**
     * Assumes the layout manager is the GridLayoutManager set in the constructor; the cast would
     * fail for any other type. Capping by the item count stops a short list from leaving empty
     * columns.
     */
    public void checkSpanCount(Context context) {
        if (mRvPages != null && mRvPages.getLayoutManager() != null && context != null && mPagesAdapter != null) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mRvPages.getLayoutManager();
            gridLayoutManager.setSpanCount(getCompatSpanCount(context, mPagesAdapter.getData().size()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_popup_pages;
    }

    public void notifyDataSetChanged() {
        if (mPagesAdapter != null) {
            mPagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adding and deleting pages both require a tablet as well as the right; on a phone the tip is
     * hidden and no delete button is shown.
     */
    public void refreshPrivilege() {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        if (getContentView() == null) {
            return;
        }
        Context context = getContentView().getContext();
        if (context == null) {
            return;
        }
        boolean canAdd = AnnoUtil.canAddPage() && AnnoUtil.isTablet(context);
        boolean canDelete = AnnoUtil.canDeletePage() && AnnoUtil.isTablet(context);

        if (tvCreateTip != null) {
            tvCreateTip.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        }

        if (mPagesAdapter != null) {
            List<AnnoPageInfo> data = mPagesAdapter.getData();
            if (!canAdd) {
                // 不能添加page时，移除末尾的新建page
                if (!data.isEmpty() && data.get(data.size() - 1).isCreatePage) {
                    data.remove(data.size() - 1);
                }
            }
            // The adapter's own list is passed back in after any in-place removal. When adding is
            // still allowed and the placeholder is already last, setList does not add a second
            // one.
            setList(data);
            mPagesAdapter.setCanDelete(canDelete);
        }
    }

    public void setCurrentPageId(long pageId) {
        if (mPagesAdapter != null) {
            mPagesAdapter.setCurrentPageId(pageId);
        }
    }

    /**
     * Returns before touching the adapter when the content view or its context is missing, so the
     * list given is then ignored.
     */
    public void setList(List<AnnoPageInfo> data) {
        if (mPagesAdapter != null) {
            boolean canAdd = AnnoUtil.canAddPage();
            if (getContentView() == null) {
                return;
            }
            Context context = getContentView().getContext();
            if (context == null) {
                return;
            }
            // 末尾还不是新建page，且还未到达最大数量，才允许添加新建page
            boolean isNeedCreateHolder = data.size() < MAX_PAGES_COUNT && !(!data.isEmpty() && data.get(data.size() - 1).isCreatePage);
            // For example, 11 pages without a placeholder gives 11 < 12 and a non-placeholder last
            // item, so one placeholder is appended for 12 items; 12 pages get none.
            mPagesAdapter.setList(data);
            if (canAdd && isNeedCreateHolder && AnnoUtil.isTablet(context)) {
                // 可以添加page且是平板时，才显示新建page
                mPagesAdapter.addData(new AnnoPageInfo(true));
            }
            // The span is re-fitted to the final count, placeholder included, before the width is
            // taken, so the popup width follows the new grid.
            checkSpanCount(context);
            setWidth(PopupShowUtils.getViewWidth(getContentView()));
        }
    }

    /**
     * Returns -1 for negative sizes and for any size of 12 or more; otherwise the drawable at that
     * index.
     */
    public static int getToolbarResIdByPageSize(int size) {
        if (size < 0 || size > mPageDrawables.length - 1) {
            return -1;
        }
        return mPageDrawables[size];
    }

    /**
     * Scrolling runs after the popup is shown. The loop has no break, so if ids repeat the last
     * match wins; if no page matches, the grid keeps its scroll position.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (mRvPages != null && mPagesAdapter != null) {
            // 打开弹窗的时候，滚动到当前页
            long currentPageId = mPagesAdapter.getCurrentPageId();
            int selectIndex = -1;
            int count = mPagesAdapter.getData().size();
            for (int i = 0; i < count; i++) {
                AnnoPageInfo data = mPagesAdapter.getItem(i);
                if (data == null) {
                    continue;
                }
                if (data.mPageId == currentPageId) {
                    selectIndex = i;
                }
            }
            if (selectIndex != -1) {
                mRvPages.scrollToPosition(selectIndex);
            }
        }
    }
}
