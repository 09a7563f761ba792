/*
 * Shows cloud whiteboard documents in a dialog with a search bar, pull-to-refresh and a paged
 * grid, and leaves the action on a chosen document to subclasses. loadDocuments only sends a
 * request for one page with the trimmed keyword. Results come back through onSearchResult or
 * onSearchFailed, which append rows, move the load-more footer and advance pageNumber. A
 * first-page load empties the list and resets pageNumber to 1, while scrolling to the footer asks
 * for the next page with the same keyword. onDocumentStatusChanged refreshes preview paths of rows
 * already shown.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jqorz.common.util.SmartSpanUtil;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.confapp.ConfAppProtos.CloudDocumentItem;
import com.belrozo.videobox.conference.module.ConfModuleProvider;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.util.RoundedCornersTransformation;
import com.belrozo.videobox.view.ZMSearchBar;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.androidlib.widget.baseadapter.listener.OnItemClickListener;
import us.zoom.androidlib.widget.baseadapter.listener.OnLoadMoreListener;
import us.zoom.androidlib.widget.baseadapter.loadmore.BaseLoadMoreView;
import us.zoom.androidlib.widget.baseadapter.module.LoadMoreModule;
import us.zoom.videomeetings.R;

public abstract class BaseDashboardFragment extends ZMDialogFragment implements View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

  private static final String LOG_TAG = "ZmBaseDashboardFragment";

  /**
   * Bundle key that keeps the search bar text across recreation; onSaveInstanceState writes it and
   * onViewCreated reads it back.
   */
  private static final String SEARCH_KEY_EXTRA = "KEY_SEARCH_KEY";

  /**
   * Same value as DialogFragment.STYLE_NO_TITLE, so the dialog has no title bar.
   */
  private static final int DIALOG_STYLE_NO_TITLE = 1;

  private ZMSearchBar searchBar;
  private View closeButton;
  private View createButton;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout refreshLayout;
  private TextView statusView;
  private DashboardAdapter adapter;
  /**
   * 1-based index of the next page to request. It is reset to 1 by a first-page load and raised by
   * one after each successful batch, never after a failure.
   */
  private int pageNumber = 1;

  /**
   * Rows asked for per request; a reply with fewer rows than this is taken as the last page.
   */
  private static final int PAGE_SIZE = 12;

  private boolean hasSearchText() {
    return searchBar != null && !TextUtils.isEmpty(searchBar.getText().trim());
  }

  private void onSearchSubmitted() {
    loadDocuments(true);
  }

  /**
   * Turns load-more back on and stops the refresh spinner. It does nothing once the fragment has
   * no context.
   */
  protected void resetLoadingState() {
    if (getContext() == null) {
      return;
    }
    if (adapter != null) {
      adapter.getLoadMoreModule().setEnableLoadMore(true);
    }
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(false);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btnClose) {
      finishFragment(true);
    } else if (v.getId() == R.id.llCreate) {
      // Creating reuses the same onDocumentSelected hook as a grid tap, with no existing document
      // id and a default title.
      String docId = "";
      onDocumentSelected(docId, getString(R.string.zm_dashboard_create_default_name_296308));
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // On tablets the column count depends on display width, so it is recomputed after rotation or
    // resize.
    updateSpanCount();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DIALOG_STYLE_NO_TITLE, R.style.ZMDialog_NoTitle);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.zm_dashboard, container, false);
    // All view fields are set here, before onViewCreated sends the first request.
    bindViews(contentView);
    return contentView;
  }

  @Override
  public void onRefresh() {
    loadDocuments(true);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    if (searchBar != null) {
      // The raw, untrimmed text is saved; trimming happens only when the keyword is sent.
      outState.putString(SEARCH_KEY_EXTRA, searchBar.getText());
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The query is restored before loadDocuments so that the first request already uses it.
    if (savedInstanceState != null && searchBar != null) {
      searchBar.setText(savedInstanceState.getString(SEARCH_KEY_EXTRA));
    }
    loadDocuments(true);

    // setupData runs after the first page has been requested.
    setupData();
  }

  private void reload() {
    loadDocuments(true);
  }

  /**
   * Looks up and wires the views. If the inflated view has no context it binds nothing and leaves
   * every field null, which is why later code null-checks them.
   */
  private void bindViews(View view) {
    Context context = view.getContext();
    if (context == null) {
      return;
    }
    searchBar = view.findViewById(R.id.searchBar);
    closeButton = view.findViewById(R.id.btnClose);
    createButton = view.findViewById(R.id.llCreate);
    recyclerView = view.findViewById(R.id.mRecyclerView);
    refreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);

    if (searchBar != null) {
      searchBar.getEditText().setTextColor(ContextCompat.getColor(searchBar.getContext(), R.color.zm_v2_txt_primary));
      searchBar.getEditText().clearFocus();
      searchBar.setOnSearchBarListener(new ZMSearchBar.OnSearchBarListener() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onClearSearch() {
          // Clearing the box reloads page 1, now with an empty keyword.
          reload();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Only the IME search action starts a query. Returning false leaves the event
          // unconsumed.
          if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSearchSubmitted();
          }
          return false;
        }
      });
    }

    if (closeButton != null) {
      closeButton.setOnClickListener(this);
    }

    if (createButton != null) {
      createButton.setOnClickListener(this);
    }

    if (refreshLayout != null) {
      // Pull distance is given in pixels.
      refreshLayout.setSlingshotDistance(200);
      refreshLayout.setOnRefreshListener(this);
    }
    if (recyclerView != null) {
      recyclerView.requestFocus();
      // This call creates the GridLayoutManager when none is set, so the grid exists before the
      // decoration and adapter are added.
      updateSpanCount();

      boolean isTablet = ZmDeviceUtils.isTabletNew(context);
      // The guard stops a second spacing decoration from stacking if bindViews runs again on the
      // same RecyclerView.
      if (recyclerView.getItemDecorationCount() < 1) {
        // 12 dp of spacing, converted to pixels for the decoration.
        int px = ZmUIUtils.dip2px(context, 12f);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(px);
        recyclerView.addItemDecoration(decoration);
      }

      // The tablet flag picks the item layout: tablet cells or phone rows.
      adapter = new DashboardAdapter(isTablet);
      recyclerView.setAdapter(adapter);
      adapter.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> src, View itemView, int position) {
          // A tap on a position with no item is ignored.
          DocumentItem item = (DocumentItem) adapter.getItem(position);
          if (item == null) {
            return;
          }
          String docId = item.getDocId();
          String docName = item.getDocName();

          onDocumentSelected(docId, docName);
        }
      });

      adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
          // false keeps pageNumber and the current rows, so the request fetches the next page and
          // onSearchResult appends it.
          loadDocuments(false);
        }
      });

      // Load-more starts off. resetLoadingState turns it on, and every first-page load turns it
      // off again.
      adapter.getLoadMoreModule().setAutoLoadMore(true);
      adapter.getLoadMoreModule().setEnableLoadMore(false);
    }
  }

  protected abstract void setupData();

  protected abstract void onDocumentSelected(String docId, String docTitle);

  /**
   * Requests one page from the current conference's cloud document manager. With no manager it
   * only stops the spinner. A first-page load shows the spinner, disables load-more, empties the
   * rows and resets pageNumber. So a search for a new keyword while on page 3 restarts at page 1.
   */
  private void loadDocuments(boolean isLoadFirstPage) {
    CmmCloudDocumentMgr cloudDocumentMgr = ConfInstManager.getInstance().getCurrentConfInst().getCloudDocumentMgr();
    if (cloudDocumentMgr == null) {
      if (refreshLayout != null) {
        refreshLayout.setRefreshing(false);
      }
      return;
    }

    if (isLoadFirstPage) {
      if (refreshLayout != null) {
        refreshLayout.setRefreshing(true);
      }
      if (adapter != null) {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // A plain View replaces any earlier tip or failure text while the first page loads.
        adapter.setEmptyView(new View(getContext()));
        adapter.setList(new ArrayList<>());
      }
      pageNumber = 1;
    }
    // Whitespace-only text trims to an empty keyword.
    String keyword = searchBar != null ? searchBar.getText().trim() : "";
    cloudDocumentMgr.searchCloudWhiteboard(PAGE_SIZE, pageNumber,
        ConfModuleProvider.getInstance().getWhiteboardSearchScope(), false, keyword);
  }

  /**
   * Phones get one column; tablets fit as many cells as the display width allows. For example, a
   * 2400 px display with 600 px cells gives 4 columns. A width smaller than one cell still gives 1.
   */
  private void updateSpanCount() {
    Context context = getContext();
    if (context == null) {
      return;
    }
    int spanCount = 1;
    boolean isTablet = ZmDeviceUtils.isTabletNew(context);
    if (isTablet) {
      float gridCellWidth =
          context.getResources().getDimension(R.dimen.zm_dashborad_list_item_tablet_width);
      // The cell width is truncated before dividing. For example, a 1000 px display with a 333.5
      // px cell gives 1000 / 333 = 3 columns.
      int px = (int) gridCellWidth;
      spanCount = Math.max(1, ZmUIUtils.getDisplayWidth(context) / px);
    }

    if (recyclerView != null) {
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

      // A missing manager is created with the computed span. A manager that is not a
      // GridLayoutManager is left as it is.
      if (layoutManager == null) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
      } else if (layoutManager instanceof GridLayoutManager) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        gridLayoutManager.setSpanCount(spanCount);
      }
    }
  }

  /**
   * Reuses one TextView and rebuilds its text on every call. true gives the empty-list tip. false
   * gives the failure text followed by a retry phrase that reloads the first page when tapped.
   * Returns null once the fragment has no context.
   */
  @Nullable
  private View createStatusView(boolean hasSinkData) {
    Context context = getContext();
    if (context == null) {
      return null;
    }
    if (statusView == null) {
      statusView = new TextView(context);
      statusView.setGravity(Gravity.CENTER);
    }
    // Filling the parent centers the text in the whole list area.
    statusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    if (hasSinkData) {
      String str = getString(R.string.zm_dashboard_empty_tip_296308);
      SmartSpanUtil.a(statusView)
          .a(str)
          .g(context.getResources().getColor(R.color.zm_v2_txt_secondary))
          .c();
    } else {
      String str1 = getString(R.string.zm_dashboard_loading_fail_296308);
      String str2 = getString(R.string.zm_dashboard_loading_fail_retry_296308);

      SmartSpanUtil.a(statusView)
          .a(str1)
          .g(context.getResources().getColor(R.color.zm_v2_txt_secondary))
          .a(str2)
          .g(context.getResources().getColor(R.color.zm_v2_txt_action))
          .a(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              loadDocuments(true);
            }
          })
          .c();
    }
    return statusView;
  }

  /**
   * Shows the failure text with its retry link as the empty view and marks the footer as failed.
   * Rows already loaded stay. pageNumber is not advanced, so the next load-more request asks for
   * the same page again.
   */
  protected void onSearchFailed(int err) {
    if (getContext() == null) {
      return;
    }
    ZMLog.e(LOG_TAG, "onSinkSearchFail error=" + err);
    if (adapter != null) {
      View statusView = createStatusView(false);
      if (statusView != null) {
        adapter.setEmptyView(statusView);
      }
      adapter.getLoadMoreModule().loadMoreFail();
    }
  }

  /**
   * Wraps each CloudDocumentItem in a DocumentItem and appends the batch; it never replaces rows,
   * since loadDocuments(true) already cleared them. With PAGE_SIZE 12, a first page of 5 rows
   * calls loadMoreEnd(true) and paging stops. A first page of 12 calls loadMoreComplete, and the
   * next scroll asks for page 2. Does nothing if the fragment is detached or the manager is gone.
   */
  protected void onSearchResult(List<CloudDocumentItem> documentList) {
    if (getContext() == null) {
      return;
    }
    CmmCloudDocumentMgr cloudDocumentMgr = ConfInstManager.getInstance().getCurrentConfInst().getCloudDocumentMgr();
    if (cloudDocumentMgr == null) {
      return;
    }

    List<DocumentItem> items = new ArrayList<>();
    for (CloudDocumentItem documentItem : documentList) {
      DocumentItem item = new DocumentItem(documentItem.getPreviewPath(), documentItem.getDocName(), documentItem.getDocID());
      items.add(item);
    }

    if (adapter != null) {
      // Read before pageNumber is raised below, so it describes the page that just arrived.
      boolean isFirstPage = pageNumber == 1;
      if (documentList.size() < PAGE_SIZE) {
        adapter.getLoadMoreModule().loadMoreEnd(isFirstPage);
      } else {
        adapter.getLoadMoreModule().loadMoreComplete();
      }
      adapter.addData(items);
      // The empty-list tip is set after the data is added, so it appears only if the list is still
      // empty.
      View statusView = createStatusView(true);
      if (statusView != null) {
        adapter.setEmptyView(statusView);
      }
      // Advanced only when the adapter exists, so pageNumber stays in step with the rows shown.
      pageNumber += 1;
    }
  }

  /**
   * Scans every row instead of stopping at the first match. Each matching row takes the preview
   * path from the manager's current record and is redrawn in place. If findCloudDocument returns
   * null, the row is left unchanged.
   */
  protected void onDocumentStatusChanged(String docId, int status) {
    ZMLog.i(LOG_TAG, "onNotifyDocumentStatusChanged docId=%s,status=%s", docId, status);
    if (getContext() == null) {
      return;
    }
    // status 7: refresh the preview of the matching document
    if (status == 7) {
      if (adapter != null) {
        CmmCloudDocumentMgr cloudDocumentMgr = ConfInstManager.getInstance().getCurrentConfInst().getCloudDocumentMgr();
        if (cloudDocumentMgr == null) {
          return;
        }
        int total = adapter.getData().size();
        for (int i = 0; i < total; i++) {
          DocumentItem item = adapter.getItem(i);
          if (item == null) {
            continue;
          }
          if (ZmStringUtils.isSameString(docId, item.docId)) {
            CloudDocumentItem cloudDocument = cloudDocumentMgr.findCloudDocument(docId);
            if (cloudDocument != null) {
              item.setPreviewPath(cloudDocument.getPreviewPath());
              adapter.notifyItemChanged(i);
            }
          }
        }
      }
    }
  }

  /**
   * Binds a DocumentItem to a title and a thumbnail loaded by Glide, with a placeholder and
   * rounded corners. Implementing LoadMoreModule gives it the load-more module the fragment
   * drives.
   */
  private static class DashboardAdapter extends BaseQuickAdapter<DocumentItem, BaseViewHolder> implements LoadMoreModule {
    public DashboardAdapter(boolean isTablet) {
      super(isTablet ? R.layout.zm_dashboard_table_item : R.layout.zm_dashboard_phone_item, new ArrayList<>());
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder baseViewHolder, DocumentItem documentItem) {
      ImageView ivThumb = baseViewHolder.getView(R.id.iv_thumb);
      baseViewHolder.setText(R.id.tv_title, documentItem.getDocName());

      int px = (int) getContext().getResources().getDimension(R.dimen.zm_margin_small);
      int px2 = (int) getContext().getResources().getDimension(R.dimen.zm_margin_small);
      baseViewHolder.itemView.getContext().getResources().getColor(R.color.zm_message_normal_tip_border);
      getContext().getResources().getDimension(R.dimen.zm_divider_height);
      // notifyItemChanged after a preview path update runs this again, so the thumbnail reloads
      // from the new path.
      Glide.with(getContext()).load(documentItem.previewPath).apply(
          new RequestOptions().placeholder(R.drawable.zm_ic_dashboard_placeholder).transform(new RoundedCornersTransformation(px2, px))
      ).into(ivThumb);
    }
  }

  /**
   * Row model. Id and name are fixed; only the preview path can change, so status updates can swap
   * the thumbnail.
   */
  public static class DocumentItem {
    private final String docId;

    private final String docName;
    private String previewPath;

    public DocumentItem(String previewPath, String docName, String docId) {
      this.previewPath = previewPath;
      this.docName = docName;
      this.docId = docId;
    }

    public String getDocName() {
      return docName;
    }

    public void setPreviewPath(String previewPath) {
      this.previewPath = previewPath;
    }

    public String getPreviewPath() {
      return previewPath;
    }

    public String getDocId() {
      return docId;
    }
  }

  /**
   * Load-more footer built from the dashboard's own layout.
   */
  protected static class DashboardLoadMoreView extends BaseLoadMoreView {

    @Override
    public View getRootView(ViewGroup parent) {
      return BaseQuickAdapter.inflateView(parent, R.layout.zm_dashboard_load_more);
    }

    @Override
    protected View getLoadingView(BaseViewHolder holder) {
      return holder.getView(R.id.load_more_loading_view);
    }

    @Override
    protected View getLoadComplete(BaseViewHolder holder) {
      return holder.getView(R.id.load_more_load_complete_view);
    }

    @Override
    protected View getLoadEndView(BaseViewHolder holder) {
      return holder.getView(R.id.load_more_load_end_view);
    }

    @Override
    protected View getLoadFailView(BaseViewHolder holder) {
      return holder.getView(R.id.load_more_load_fail_view);
    }
  }

  /**
   * Sets spacing by column and row. The first column gets full left and half right spacing, the
   * last column half left and full right, and middle columns half on each side. The first row gets
   * full top spacing, later rows half, and every row half bottom. With spacing 24 and 3 columns,
   * position 4 gets 12 on every side. With one column the first branch applies: left 24, right 12.
   */
  private static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;

    public GridSpacingItemDecoration(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
      RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
      int itemPosition = parent.getChildAdapterPosition(view);
      state.getItemCount();
      // Other layout managers get no offsets.
      if (layoutManager instanceof GridLayoutManager) {
        int spanCont = ((GridLayoutManager) layoutManager).getSpanCount();
        int column = itemPosition % spanCont;

        if (column == 0) {
          outRect.left = spacing;
          outRect.right = outRect.left / 2;
        } else if (column == spanCont - 1) {
          outRect.left = spacing / 2;
          outRect.right = spacing;
        } else {
          outRect.left = spacing / 2;
          outRect.right = outRect.left;
        }

        if (itemPosition < spanCont) {
          outRect.top = spacing;
        } else {
          outRect.top = spacing / 2;
        }

        outRect.bottom = spacing / 2;
      }
    }
  }
}
