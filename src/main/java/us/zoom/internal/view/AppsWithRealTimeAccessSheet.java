/*
 * Shows a bottom sheet listing the meeting's apps, with a header row above one row per app.
 * onViewCreated loads the app helpers from the app manager, hands them to the adapter and
 * registers a listener. Icon downloads and learn-more links reported through that listener are
 * posted to the main thread, written into the matching helper and redrawn through adapter.update.
 * Clicking a row opens the app's learn-more link, or requests it and shows a loading bar until
 * refreshLearnMore opens it; clicking the used-by area can open the app's user list instead. The
 * listener is removed in onDestroyView.
 */
package us.zoom.internal.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.NewAppUsersBottomSheet;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.CmmConfAppMgr.ConfAppItemHelper;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.util.ZMHtmlUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.proguard.ConfAppEventSink;
import us.zoom.proguard.ConfAppLinkResult;
import us.zoom.proguard.HtmlLinkHandler;
import us.zoom.videomeetings.R;

public class AppsWithRealTimeAccessSheet extends ZMBaseBottomSheetFragment {

  /**
   * Used to find, show and dismiss the sheet in the fragment manager, and as the log tag,
   * including in the nested view holders.
   */
  public static final String TAG = "SDKZmAppsWithRealTimeAccessBottomSheet";

  private RecyclerView recyclerView;

  /**
   * The list the adapter shows; refresh methods search it by app id, and an index here is the
   * adapter's data index, one less than its row.
   */
  List<ConfAppItemHelper> appHelpers = new ArrayList<>();
  AppsAdapter adapter = new AppsAdapter(getContext());
  private Handler handler = new Handler(Looper.getMainLooper());
  private ConfAppEventSink.Listener confAppListener;

  public AppsWithRealTimeAccessSheet() {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    ConfAppEventSink.getInstance().removeListener(confAppListener);
  }

  @Override
  protected View onGetContentView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(
        R.layout.zm_apps_with_real_time_access_bottom_sheet, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ZMLog.i(TAG, "onViewCreated, start");

    super.onViewCreated(view, savedInstanceState);

    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewApps);
    CmmConfAppMgr confAppMgrImpl =
        ConfInstManager.getInstance().getDefaultConfInst().getConfAppMgr();
    // Returning early leaves the list empty and registers no listener, so no icon or link updates
    // arrive.
    if (confAppMgrImpl == null || recyclerView == null) {
      return;
    }

    // prepareForAnalysis(true) must succeed before the helpers are read; otherwise the sheet stays
    // without a list.
    if (!CmmConfAppMgr.prepareForAnalysis(true)) {
      return;
    }

    appHelpers = confAppMgrImpl.getConfAppItemHelpers(true);
    adapter.setData(appHelpers);

    recyclerView.setVisibility(View.VISIBLE);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    // With spoken feedback on, row updates are not animated and stable ids are requested.
    if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
      recyclerView.setItemAnimator(null);
      adapter.setHasStableIds(true);
    }
    recyclerView.setAdapter(adapter);

    ZMLog.i(TAG, "onViewCreated, end");

    // Registered only after the adapter holds the data, so incoming updates can find their rows;
    // each event fills only its own field of ConfAppLinkResult and leaves the other empty.
    confAppListener = new ConfAppEventSink.SimpleListener() {

      @Override
      public void onAppIconDownloaded(boolean result, String appId, String localPath) {
        ConfAppLinkResult data = new ConfAppLinkResult(result, appId, localPath, "");
        postAppIconUpdate(data);
      }

      @Override
      public void onLearnMoreLinkReady(boolean result, String appId, String learnMoreLink) {
        ConfAppLinkResult data = new ConfAppLinkResult(result, appId, "", learnMoreLink);
        postLearnMoreUpdate(data);
      }
    };

    ConfAppEventSink.getInstance().addListener(confAppListener);
  }

  public static boolean dismissSheet(FragmentManager fm) {
    return ZMBaseBottomSheetFragment.dismiss(fm, TAG);
  }

  public static void showSheet(FragmentManager fm) {
    // A new sheet is created only when shouldShow allows it for this tag; showNow adds it
    // immediately rather than on a later pass.
    if (ZMBaseBottomSheetFragment.shouldShow(fm, TAG, null)) {
      AppsWithRealTimeAccessSheet fragment =
          new AppsWithRealTimeAccessSheet();
      fragment.showNow(fm, TAG);
    }
  }

  /**
   * Skips the update when the fragment has no activity; otherwise the refresh is moved to the main
   * thread.
   */
  private void postAppIconUpdate(ConfAppLinkResult result) {

    if (getActivity() == null) {
      return;
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        refreshAppIcon(result);
      }
    });
  }

  private void postLearnMoreUpdate(ConfAppLinkResult result) {

    if (getActivity() == null) {
      return;
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        refreshLearnMore(result);
      }
    });
  }

  /**
   * Ignores results with an empty app id or icon path. Every helper whose id matches gets the new
   * path and is redrawn; for example an app at data index 2 is updated through update(2), which
   * redraws row 3 because the header holds row 0.
   */
  private void refreshAppIcon(ConfAppLinkResult result) {
    if (recyclerView == null) {
      return;
    }

    String appId = result.getAppId();

    if (!ZmStringUtils.isEmptyOrNull(appId)) {
      String localPath = result.getIconPath();
      if (ZmStringUtils.isEmptyOrNull(localPath)) {
        return;
      }

      int position = 0;
      for (ConfAppItemHelper helper : appHelpers) {
        if (helper.getConfAppItem().getId().equals(appId)) {
          ZMLog.i(
              TAG,
              "refreshAppIcon, position = " + position);
          helper.setIconLocalPath(localPath);
          adapter.update(position, helper);
        }
        position++;
      }
    }
  }

  /**
   * Clears the loading flag on every matching row and then opens the link; the link opens even
   * when no row matches, as long as the id and link are non-empty.
   */
  private void refreshLearnMore(ConfAppLinkResult result) {
    String youLink = result.getLearnMoreLink();

    if (recyclerView == null || ZmStringUtils.isEmptyOrNull(youLink)) {
      return;
    }

    String appId = result.getAppId();
    if (ZmStringUtils.isEmptyOrNull(appId)) {
      return;
    }

    int position = 0;
    for (ConfAppItemHelper helper : appHelpers) {
      if (helper.getConfAppItem().getId().equals(appId)) {
        ZMLog.i(
            TAG,
            "refreshAppLearnMore, position = " + position);
        helper.setLoadingLearnMoreLink(false);
        adapter.update(position, helper);
      }
      position++;
    }

    HtmlLinkHandler.openUrl(this, youLink, "");
  }

  /**
   * Row 0 is the header and rows 1 to n show the apps, each row mapping to data index row minus
   * one.
   */
  public static class AppsAdapter extends BaseRecyclerViewAdapter<ConfAppItemHelper> {

    public AppsAdapter(Context context) {
      super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // View type 1 is returned by getItemViewType only for row 0.
      if (viewType == 1) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_apps_with_real_time_access_bottom_sheet_header, parent, false);
        return new HeaderViewHolder(view);
      }

      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_app_with_real_time_access_item, parent, false);
      return new AppItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
      // One extra row for the header; for example three apps give four rows.
      return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
      ZMLog.i(
          TAG,
          "Performance, onBindViewHolder " + position);

      // Row 0 binds only the header and never reads an item.
      if (position == 0) {
        if (holder instanceof HeaderViewHolder) {
          ((HeaderViewHolder) holder).bind();
        }

        return;
      }

      if (holder instanceof AppItemViewHolder) {
        ((AppItemViewHolder) holder).bind(position, getItem(position));
      }
    }

    @Override
    public ConfAppItemHelper getItem(int position) {
      // Takes an adapter row: row 0 and rows past the last return null, and row 1 returns
      // mData[0].
      if (mData == null
          || position > getItemCount() - 1 || position <= 0) {
        return null;
      }
      return mData.get(position - 1);
    }

    @Override
    public void update(int index, ConfAppItemHelper helper) {
      // Takes a data index, not a row; out-of-range indexes are ignored, and the redraw targets
      // index + 1 to skip the header.
      if (mData == null
          || index > mData.size() - 1 || index < 0) {
        return;
      }

      mData.set(index, helper);
      notifyItemChanged(index + 1);
    }

    @Override
    public int getItemViewType(int position) {
      if (position == 0) {
        return 1;
      }

      return 2;
    }

    @Override
    public boolean hasHeader() {
      return true;
    }
  }

  private static class HeaderViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {

    private final TextView titleView;
    private final TextView descView;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      titleView =
          (TextView) itemView.findViewById(R.id.txtAppsTitle);
      descView = (TextView) itemView.findViewById(R.id.txtAppsDesc);
    }

    /**
     * Reads the title and summary from the app manager on every bind. Newlines become <br> because
     * the summary is parsed as HTML, where plain newlines do not break lines, and
     * LinkMovementMethod makes the resulting links clickable.
     */
    public void bind() {
      CmmConfAppMgr confAppMgrImpl =
          ConfInstManager.getInstance().getDefaultConfInst().getConfAppMgr();
      if (confAppMgrImpl == null || titleView == null || descView == null) {
        return;
      }

      String descTitle = confAppMgrImpl.getConfAppDescriptionTitle();
      String descSummary = confAppMgrImpl.getConfAppDescriptionSummary();

      titleView.setText(ZmStringUtils.safeString(descTitle));
      descSummary = ZmStringUtils.safeString(descSummary).replace("\n", "<br>");

      CharSequence descEditable = ZMHtmlUtil.fromHtml(
          descView.getContext(),
          descSummary,
          new ZMHtmlUtil.OnURLSpanClickListener() {
            @Override
            public void onClick(View widget, String url, String urlName) {
              FragmentActivity activity =
                  ActivityUtil.getFragmentActivity(descView);
              // Links open only when a FragmentActivity can be found from the description view.
              if (activity != null) {
                HtmlLinkHandler.openUrl(activity, url, urlName);
              }
            }
          },
          false);
      descView.setText(descEditable);
      descView.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }

  /**
   * Keeps the position and helper from its last bind so that onClick acts on the row currently
   * shown.
   */
  private static class AppItemViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder implements View.OnClickListener {


    AvatarView avatarView;

    TextView nameView;

    TextView usedByView;

    View userListPanel;

    View loadingBar;

    View learnMoreView;

    View audioIcon;

    View videoIcon;

    View chatIcon;

    View filesIcon;

    /**
     * Adapter row, one more than the data index; onClick subtracts one when opening the user list.
     */
    private int position = 0;

    private ConfAppItemHelper helper;

    public AppItemViewHolder(View itemView) {
      super(itemView);

      avatarView = (AvatarView) itemView.findViewById(R.id.imgAppIcon);
      nameView = (TextView) itemView.findViewById(R.id.txtAppName);
      usedByView = (TextView) itemView.findViewById(R.id.txtUsedBy);
      userListPanel = (View) itemView.findViewById(R.id.panelUsedBy);
      loadingBar = (View) itemView.findViewById(R.id.processbar);
      learnMoreView = (View) itemView.findViewById(R.id.imgOpenUrl);

      audioIcon = (View) itemView.findViewById(R.id.icAudio);
      videoIcon = (View) itemView.findViewById(R.id.icVideo);
      chatIcon = (View) itemView.findViewById(R.id.icChat);
      filesIcon = (View) itemView.findViewById(R.id.icFiles);
    }

    public void bind(int position, ConfAppItemHelper helper) {
      ZMLog.i(
          TAG,
          "Performance, refresh " + position + " start");
      // If any view is missing, the row is not rebound and keeps whatever it showed before.
      if (avatarView == null || nameView == null
          || usedByView == null || userListPanel == null
          || loadingBar == null || learnMoreView == null
          || audioIcon == null || videoIcon == null || chatIcon == null
          || filesIcon == null) {
        return;
      }

      if (helper == null) {
        return;
      }

      // Stored before the manager check, so clicks use this helper even if the rest of the bind is
      // skipped.
      this.position = position;
      this.helper = helper;

      CmmConfAppMgr confAppMgrImpl =
          ConfInstManager.getInstance().getDefaultConfInst().getConfAppMgr();
      if (confAppMgrImpl == null || helper == null) {
        return;
      }

      String name = helper.getConfAppItem().getName();
      // An empty name leaves the name text and the learn-more description as set by a previous
      // bind of this recycled holder.
      if (!ZmStringUtils.isEmptyOrNull(name)) {
        nameView.setText(name);
        final Context ctx = VideoBoxApplication.getNonNullInstance();
        learnMoreView.setContentDescription(
            ctx.getString(R.string.zm_third_app_notice_learn_more_133459, name));
      }

      avatarView.setAvatar(helper.getAvatarParamsBuilder());
      avatarView.setVisibility(View.VISIBLE);
      nameView.setVisibility(View.VISIBLE);
      usedByView.setVisibility(View.VISIBLE);
      usedByView.setText(helper.getUsedByInfo());
      userListPanel.setOnClickListener(this);
      learnMoreView.setOnClickListener(this);
      itemView.setOnClickListener(this);
      // The loading bar and the learn-more icon are shown one at a time from the helper's flag, so
      // a row redrawn after refreshLearnMore shows the icon again.
      loadingBar.setVisibility(helper.isLoadingLearnMoreLink() ? View.VISIBLE : View.GONE);
      learnMoreView.setVisibility(helper.isLoadingLearnMoreLink() ? View.GONE : View.VISIBLE);

      audioIcon.setVisibility(helper.isSupportAudio() ? View.VISIBLE : View.GONE);
      videoIcon.setVisibility(helper.isSupportVideo() ? View.VISIBLE : View.GONE);
      chatIcon.setVisibility(helper.isSupportChat() ? View.VISIBLE : View.GONE);
      filesIcon.setVisibility(helper.isSupportFiles() ? View.VISIBLE : View.GONE);
      ZMLog.i(
          TAG,
          "Performance, refresh " + position + " end");
    }

    /**
     * Does nothing unless a helper is bound, the app manager exists and a FragmentActivity can be
     * found from the clicked view.
     */
    @Override
    public void onClick(View v) {
      if (helper == null) {
        return;
      }
      CmmConfAppMgr confAppMgrImpl =
          ConfInstManager.getInstance().getDefaultConfInst().getConfAppMgr();
      if (confAppMgrImpl == null) {
        return;
      }
      FragmentActivity activity =
          ActivityUtil.getFragmentActivity(v);
      if (!(activity instanceof FragmentActivity)) {
        return;
      }

      if (v == itemView || v == learnMoreView) {
        // 点击列表项或learnMore icon时，打开learnMore link
        openLearnMore(activity, confAppMgrImpl);
        return;
      } else if (v == userListPanel) {
        // 点击usedby区域时，需要时显示此app的userlist，否则打开learnMore link
        if (!helper.needShowUserList()) {
          openLearnMore(activity, confAppMgrImpl);
          return;
        }
        // position - 1 turns the adapter row into the data index of this app.
        NewAppUsersBottomSheet.show(
            ((FragmentActivity) activity)
                .getSupportFragmentManager(),
            position - 1);
      }
    }

    /**
     * Opens the stored link directly when there is one. Otherwise it requests the link and marks
     * the row loading; the listener's onLearnMoreLinkReady later reaches refreshLearnMore, which
     * clears the flag and opens the link.
     */
    public void openLearnMore(Activity context,
        CmmConfAppMgr confAppMgrImpl) {

      if (helper == null) {
        return;
      }

      String youtLink = helper.getConfAppItem().getLearnMoreLink();
      if (ZmStringUtils.isEmptyOrNull(youtLink)) {
        confAppMgrImpl.requestConfAppLearnMoreLink(
            helper.getConfAppItem().getId());
        showLoadingLearnMore();
        return;
      }

      HtmlLinkHandler.openUrl(context,
          youtLink, helper.getConfAppItem().getName());
    }

    /**
     * Sets the flag on the helper so a later rebind keeps the loading state, and switches the
     * views at once without waiting for an adapter update.
     */
    private void showLoadingLearnMore() {
      if (helper != null) {
        helper.setLoadingLearnMoreLink(true);
      }
      if (loadingBar != null) {
        loadingBar.setVisibility(View.VISIBLE);
      }

      if (learnMoreView != null) {
        learnMoreView.setVisibility(View.GONE);
      }
    }
  }
}
