/*
 * Shows a bottom sheet listing conference apps, each with its icon, name, used-by text and which
 * of audio, video, chat and files it supports, under a header with a title and an HTML
 * description. onViewCreated checks prepareForAnalysis, fetches the helper list and hands it to
 * AppsAdapter. The adapter puts the header at position 0 and one AppViewHolder row per app after
 * it. Tapping a row opens the app's learn-more link, or requests the link and shows a spinner if
 * it is not yet known. The protected updateAppIcon and updateAppLearnMore find helpers by app id
 * and rebind their rows.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.util.ZMHtmlUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.proguard.ConfAppLinkResult;
import us.zoom.proguard.HtmlLinkHandler;
import us.zoom.videomeetings.R;

public abstract class BaseAppsWithRealTimeAccessBottomSheet extends ZMBaseBottomSheetFragment {
    private static final String TAG = "ZmBaseAppsWithRealTimeAccessBottomSheet";

    protected RecyclerView appList;
    /**
     * Helpers in the order the adapter shows them: index i here is row i + 1 in the list. It stays
     * empty unless onViewCreated gets past its checks.
     */
    List<CmmConfAppMgr.ConfAppItemHelper> helperList = new ArrayList<>();

    /**
     * Built when the fragment is constructed, so update calls made before onViewCreated find an
     * adapter with no data and return.
     */
    AppsAdapter appsAdapter = new AppsAdapter(getContext());

    /**
     * Adapter with a description header at position 0 and one row per app helper after it. Every
     * lookup and update accounts for that one-row shift.
     */
    public static class AppsAdapter extends BaseRecyclerViewAdapter<CmmConfAppMgr.ConfAppItemHelper> {
        public AppsAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.zm_apps_with_real_time_access_bottom_sheet_header, parent, false);
                return new AppsHeaderViewHolder(header);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.zm_app_with_real_time_access_item, parent, false);
                return new AppViewHolder(view);
            }
        }

        @Override
        public int getItemCount() {
            // Adds the header row: 4 apps give 5 rows, and no apps still give the header.
            return super.getItemCount() + 1;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ZMLog.i(TAG, "Performance, onBindViewHolder " + position);
            // The header is bound only if the holder really is the header type; position 0 never
            // reaches bindApp.
            if (position == 0) {
                if (holder instanceof AppsHeaderViewHolder) {
                    AppsHeaderViewHolder appsHeaderViewHolder = (AppsHeaderViewHolder) holder;
                    appsHeaderViewHolder.bindHeader();
                }
                return;
            }

            if (holder instanceof AppViewHolder) {
                AppViewHolder appViewHolder = (AppViewHolder) holder;
                // Passes the adapter position, which counts the header, so the holder can later
                // turn it back into a data index for showAppUsers.
                appViewHolder.bindApp(position, getItem(position));
            }
        }

        @Override
        public CmmConfAppMgr.ConfAppItemHelper getItem(int position) {
            // Turns an adapter position into a data index. Position 0 (the header) and positions
            // past the end give null. Position 1 is the first helper.
            if (mData == null || position > getItemCount() -1 || position <= 0) {
                return null;
            }
            return mData.get(position - 1);
        }

        @Override
        public void update(int position, CmmConfAppMgr.ConfAppItemHelper data) {
            // Takes a data index and redraws row index + 1. Indices outside the data are ignored.
            if (mData == null || position > mData.size() -1 || position < 0) {
                return;
            }

            mData.set(position, data);
            notifyItemChanged(position + 1);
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

    /**
     * Stores the icon path on every helper whose app id matches and rebinds it through update. The
     * loop counter is the data index, and update shifts it by one for the header: a match at the
     * third helper gives position 2 and redraws row 3. An empty id or path, or a list view not yet
     * found, makes it do nothing.
     */
    protected void updateAppIcon(ConfAppLinkResult appIconInfo) {
        if (appList == null) {
            return;
        }

        String appId = appIconInfo.getAppId();
        if (ZmStringUtils.isEmptyOrNull(appId)) {
            return;
        }

        String iconPath = appIconInfo.getIconPath();
        if (ZmStringUtils.isEmptyOrNull(iconPath)) {
            return;
        }

        int position = 0;
        for (CmmConfAppMgr.ConfAppItemHelper helper : helperList) {
            if (helper.getConfAppItem().getId().equals(appId)) {
                ZMLog.i(TAG, "refreshAppIcon, position = " + position);
                helper.setIconLocalPath(iconPath);
                appsAdapter.update(position, helper);
            }
            position++;
        }
    }

    /**
     * Clears the loading flag on matching helpers so their rows swap the spinner back to the link
     * icon, then opens the link. An empty link or app id, or no list view, returns before any row
     * changes. Otherwise the URL is opened whether or not a helper matched.
     */
    protected void updateAppLearnMore(ConfAppLinkResult webUrlInfo) {
        String url = webUrlInfo.getLearnMoreLink();
        if (appList == null || ZmStringUtils.isEmptyOrNull(url)) {
            return;
        }

        String appId = webUrlInfo.getAppId();
        if (ZmStringUtils.isEmptyOrNull(appId)) {
            return;
        }

        int position = 0;
        for (CmmConfAppMgr.ConfAppItemHelper helper : helperList) {
            if (helper.getConfAppItem().getId().equals(appId)) {
                ZMLog.i(TAG, "refreshAppLearnMore, position = " + position);
                helper.setLoadingLearnMoreLink(false);
                appsAdapter.update(position, helper);
            }
            position++;
        }

        HtmlLinkHandler.openUrl(this, url, "");
    }

    @Override
    protected View onGetContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.zm_apps_with_real_time_access_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ZMLog.i(TAG, "onViewCreated, start");
        super.onViewCreated(view, savedInstanceState);

        appList = view.findViewById(R.id.recyclerViewApps);

        CmmConfAppMgr confAppMgr = ConfInstManager.getInstance().getConfInst().getConfAppMgr();
        if (confAppMgr == null || appList == null) {
            return;
        }

        // If prepareForAnalysis(true) returns false, the list gets no data and no adapter.
        if (!CmmConfAppMgr.prepareForAnalysis(true)) {
            return;
        }

        // Replaces helperList so updateAppIcon and updateAppLearnMore search the same helpers the
        // adapter shows, in the same order.
        helperList = confAppMgr.getConfAppItemHelpers(true);

        appsAdapter.setData(helperList);

        appList.setVisibility(View.VISIBLE);

        appList.setLayoutManager(new LinearLayoutManager(getContext()));

        // 开启无障碍时关闭条目动画
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
            appList.setItemAnimator(null);
            appsAdapter.setHasStableIds(true);
        }
        appList.setAdapter(appsAdapter);
        ZMLog.i(TAG, "onViewCreated, end");
    }

    /**
     * Row for one app. It remembers the bound helper and adapter position so onClick acts on the
     * app it last showed.
     */
    private static class AppViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder implements View.OnClickListener {

        AvatarView iconView;
        TextView nameText;
        TextView usedByText;
        View usedByPanel;

        View progressBar;
        View openUrlView;

        View audioIcon, videoIcon, chatIcon, filesIcon;

        private CmmConfAppMgr.ConfAppItemHelper selectedHelper;
        /**
         * Adapter position of this row, counting the header, so the first app is 1.
         */
        private int position = 0;

        /**
         * Sets the loading flag on the helper as well as toggling the views, so a later bindApp of
         * this row keeps showing the spinner.
         */
        private void showLoadingLearnMore() {
            if (selectedHelper != null) {
                selectedHelper.setLoadingLearnMoreLink(true);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (openUrlView != null) {
                openUrlView.setVisibility(View.GONE);
            }
        }

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.imgAppIcon);
            nameText = itemView.findViewById(R.id.txtAppName);
            usedByText = itemView.findViewById(R.id.txtUsedBy);
            usedByPanel = itemView.findViewById(R.id.panelUsedBy);
            progressBar = itemView.findViewById(R.id.processbar);
            openUrlView = itemView.findViewById(R.id.imgOpenUrl);

            audioIcon = itemView.findViewById(R.id.icAudio);
            videoIcon = itemView.findViewById(R.id.icVideo);
            chatIcon = itemView.findViewById(R.id.icChat);
            filesIcon = itemView.findViewById(R.id.icFiles);
        }

        /**
         * Returns without changes when any view is missing or the helper is null. In that case the
         * row keeps its previous content and its previous helper for clicks.
         */
        public void bindApp(int position, CmmConfAppMgr.ConfAppItemHelper helper) {
            ZMLog.i(TAG, "Performance, refresh " + position + " start");

            if (iconView == null || nameText == null || usedByText == null || usedByPanel == null
                    || progressBar == null || openUrlView == null
                    || audioIcon == null || videoIcon == null || chatIcon == null || filesIcon == null) {
                return;
            }

            if (helper == null) {
                return;
            }

            this.position = position;

            this.selectedHelper = helper;

            CmmConfAppMgr confAppMgr = ConfInstManager.getInstance().getConfInst().getConfAppMgr();
            if (confAppMgr == null || selectedHelper == null) {
                return;
            }

            // The name is used both as the row text and in the content description of the link
            // icon. An empty name leaves both untouched.
            String name = selectedHelper.getConfAppItem().getName();
            if (!ZmStringUtils.isEmptyOrNull(name)) {
                nameText.setText(name);
                Context context = VideoBoxApplication.getNonNullInstance();
                String learnMoreText = context.getString(R.string.zm_third_app_notice_learn_more_133459, name);
                openUrlView.setContentDescription(learnMoreText);
            }

            iconView.setAvatar(selectedHelper.getAvatarParamsBuilder());
            iconView.setVisibility(View.VISIBLE);

            nameText.setVisibility(View.VISIBLE);
            usedByText.setVisibility(View.VISIBLE);
            usedByText.setText(selectedHelper.getUsedByInfo());

            // All three click targets share onClick, which tells them apart by comparing the
            // clicked view.
            usedByPanel.setOnClickListener(this);
            openUrlView.setOnClickListener(this);
            itemView.setOnClickListener(this);

            // The spinner and the link icon are always opposite, driven by the same flag that
            // showLoadingLearnMore and updateAppLearnMore set.
            progressBar.setVisibility(selectedHelper.isLoadingLearnMoreLink() ? View.VISIBLE : View.GONE);
            openUrlView.setVisibility(selectedHelper.isLoadingLearnMoreLink() ? View.GONE : View.VISIBLE);

            audioIcon.setVisibility(selectedHelper.isSupportAudio() ? View.VISIBLE : View.GONE);
            videoIcon.setVisibility(selectedHelper.isSupportVideo() ? View.VISIBLE : View.GONE);
            chatIcon.setVisibility(selectedHelper.isSupportChat() ? View.VISIBLE : View.GONE);
            filesIcon.setVisibility(selectedHelper.isSupportFiles() ? View.VISIBLE : View.GONE);

            ZMLog.i(TAG, "Performance, refresh " + position + " end");
        }

        @Override
        public void onClick(View v) {
            if (selectedHelper == null) {
                return;
            }

            CmmConfAppMgr confAppMgr = ConfInstManager.getInstance().getConfInst().getConfAppMgr();
            if (confAppMgr == null) {
                return;
            }

            ZMActivity activity = ActivityUtil.getActivity(v);
            if (activity == null) {
                return;
            }

            // A tap on the row or on the link icon has the same effect.
            if (v == itemView || v == openUrlView) {
                openLearnMore(activity, confAppMgr);
                return;
            }

            if (v == usedByPanel) {
                // When the helper needs no user list, the used-by panel behaves like the row
                // itself.
                if (!selectedHelper.needShowUserList()) {
                    openLearnMore(activity, confAppMgr);
                    return;
                }

                // position counts the header row, so subtracting one gives the helper's index in
                // the manager's list: the first app is bound at position 1 and passes 0.
                ConfHelper.showAppUsers(activity, position - 1);
            }
        }

        /**
         * Opens the link directly when the app item already carries one. Otherwise it asks the
         * manager for the link by app id and shows the spinner. updateAppLearnMore clears the
         * spinner when a result with this app id arrives.
         */
        public void openLearnMore(ZMActivity activity, CmmConfAppMgr confAppMgr) {
            if (selectedHelper == null) {
                return;
            }

            String learnMoreURL = selectedHelper.getConfAppItem().getLearnMoreLink();
            if (ZmStringUtils.isEmptyOrNull(learnMoreURL)) {
                confAppMgr.requestConfAppLearnMoreLink(selectedHelper.getConfAppItem().getId());
                showLoadingLearnMore();
            } else {
                HtmlLinkHandler.openUrl(activity, learnMoreURL, selectedHelper.getConfAppItem().getName());
            }
        }

    }

    private static class AppsHeaderViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {

        private final TextView titleText;
        private final TextView descText;

        public AppsHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtAppsTitle);
            descText = itemView.findViewById(R.id.txtAppsDesc);
        }

        /**
         * Fills the title and summary from the manager. safeString lets a missing value fall back
         * to the library's default text rather than null.
         */
        public void bindHeader() {
            CmmConfAppMgr confAppMgr = ConfInstManager.getInstance().getConfInst().getConfAppMgr();
            if (confAppMgr == null || titleText == null || descText == null) {
                return;
            }

            titleText.setText(ZmStringUtils.safeString(confAppMgr.getConfAppDescriptionTitle()));

            String desc = ZmStringUtils.safeString(confAppMgr.getConfAppDescriptionSummary());
            // The summary is rendered as HTML, where plain newlines would collapse, so each one
            // becomes a <br> tag.
            desc = desc.replace("\n", "<br>");

            // Links in the summary open through HtmlLinkHandler, using the activity that holds the
            // text view. A click is ignored if no activity is found.
            descText.setText(ZMHtmlUtil.fromHtml(descText.getContext(), desc, new ZMHtmlUtil.OnURLSpanClickListener() {
                @Override
                public void onClick(View widget, String url, String name) {
                    ZMActivity activity = ActivityUtil.getActivity(descText);
                    if (activity != null) {
                        HtmlLinkHandler.openUrl(activity, url, name);
                    }
                }
            }, false));

            // Without LinkMovementMethod the link spans would be drawn but would not react to
            // taps.
            descText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
