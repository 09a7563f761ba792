/*
 * Shows a bottom sheet listing the users of one conference app, picked by an index in the fragment
 * arguments. When the view is created, loadSelectedApp takes the app helper at that index from the
 * conference app manager and gives it and its user infos to UsersAdapter. Only after that is the
 * RecyclerView wired to the adapter. The adapter puts a header row describing the app at position
 * 0 and shifts every user down one row, so adapter positions and data indices differ by one.
 * Subclasses supply onBackClicked. They can call updateAppIcon to store a new icon path and
 * refreshHeader to redraw the header.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.proguard.ConfAppLinkResult;
import us.zoom.videomeetings.R;

public abstract class BaseAppUsersBottomSheet extends ZMBaseBottomSheetFragment {
    private static final String TAG = "ZmBaseAppUsersBottomSheet";

    /**
     * Argument key read by loadSelectedApp for the index of the app in the list returned by
     * getConfAppItemHelpers(true).
     */
    public static final String ARG_POSITION = "postion";

    private View backButton;

    private RecyclerView userList;

    /**
     * Users of the selected app, replaced by the helper's list in loadSelectedApp and handed to
     * the adapter.
     */
    List<CmmConfAppMgr.UserInfo> userInfos = new ArrayList<>();

    /**
     * App whose users are shown. It stays null when the arguments or the manager are missing, and
     * then updateAppIcon does nothing.
     */
    private CmmConfAppMgr.ConfAppItemHelper selectedHelper;

    /**
     * Created when the fragment is constructed, so loadSelectedApp can fill it before
     * onViewCreated attaches it to the list.
     */
    UsersAdapter usersAdapter = new UsersAdapter(getContext());

    /**
     * Adapter with one header row followed by one row per user. Its count, view types, item lookup
     * and update all allow for that leading header.
     */
    public static class UsersAdapter extends BaseRecyclerViewAdapter<CmmConfAppMgr.UserInfo> {

        /**
         * App shown in the header row. Until setAppHelper is called it is null, and the header
         * binds nothing.
         */
        private CmmConfAppMgr.ConfAppItemHelper helper;
        public UsersAdapter(Context context) {
            super(context);
        }

        public void setAppHelper(CmmConfAppMgr.ConfAppItemHelper helper) {
            this.helper = helper;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: with 3 users the list has 4 rows, and with no users it
            // still shows the header.
            return super.getItemCount() + 1;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns 1 only for position 0, so exactly one header holder is
            // needed.
            if (viewType == 1) {
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.zm_app_users_bottom_sheet_header, parent, false);
                return new AppHeaderViewHolder(header);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.zm_app_with_real_time_access_people_item, parent, false);
                return new UserViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            ZMLog.i(TAG, "Performance, onBindViewHolder " + position);
            // Position 0 is always view type 1, so the holder here is the AppHeaderViewHolder
            // created for it.
            if (position == 0) {
                AppHeaderViewHolder headerViewHolder = (AppHeaderViewHolder) holder;
                headerViewHolder.bindAppInfo(helper);
                return;
            }

            if (holder instanceof UserViewHolder) {
                UserViewHolder viewHolder = (UserViewHolder) holder;
                viewHolder.bindUser(getItem(position));
            }
        }

        @Override
        public CmmConfAppMgr.UserInfo getItem(int position) {
            // Turns an adapter position into a data index by subtracting one. The header (position
            // 0) and positions past the last row give null. With 3 users, positions 1 to 3 give
            // items 0 to 2.
            if (mData == null || position > getItemCount() -1 || position <= 0) {
                return null;
            }
            return mData.get(position - 1);
        }

        @Override
        public void update(int position, CmmConfAppMgr.UserInfo data) {
            // Unlike getItem, position here is a data index, so the redrawn row is position + 1 to
            // skip the header. Indices outside the data are ignored.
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
     * Reads the app index from the arguments, takes that helper from the manager's list and feeds
     * it and its users to the adapter. If the arguments, the manager or the helper is missing, it
     * returns early and the sheet shows no app. If the key is absent, getInt yields index 0.
     */
    private void loadSelectedApp() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        int position = args.getInt(ARG_POSITION);

        CmmConfAppMgr confAppMgr = ConfInstManager.getInstance().getConfInst().getConfAppMgr();
        if (confAppMgr == null) {
            return;
        }

        List<CmmConfAppMgr.ConfAppItemHelper> helperList =
                confAppMgr.getConfAppItemHelpers(true);
        // The index is looked up in the same list that BaseAppsWithRealTimeAccessBottomSheet
        // builds its rows from, so index 0 is the first app row there.
        selectedHelper = helperList.get(position);
        if (selectedHelper == null) {
            return;
        }

        userInfos = selectedHelper.getUserInfos();

        usersAdapter.setAppHelper(selectedHelper);
        usersAdapter.setData(userInfos);
    }

    /**
     * Stores a downloaded icon path on the selected helper only when the result's app id matches
     * the app shown. An empty path is ignored. It does not redraw anything; refreshHeader rebinds
     * the header to show the new icon.
     */
    protected void updateAppIcon(ConfAppLinkResult appIconInfo) {
        if (selectedHelper != null && selectedHelper.getConfAppItem().getId().equals(appIconInfo.getAppId())) {
            String iconPath = appIconInfo.getIconPath();
            if (ZmStringUtils.isEmptyOrNull(iconPath)) {
                return;
            }

            selectedHelper.setIconLocalPath(iconPath);

        }
    }

    protected abstract void onBackClicked();

    /**
     * Rebinds only the header row, so bindAppInfo reads the helper again, including any icon path
     * stored by updateAppIcon.
     */
    protected void refreshHeader() {
        usersAdapter.notifyItemChanged(0);
    }

    @Override
    protected View onGetContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.zm_app_users_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the adapter is set on the list, so the first layout already binds the helper
        // and its users.
        loadSelectedApp();

        userList = view.findViewById(R.id.recyclerViewUsers);

        if (userList != null) {
            userList.setVisibility(View.VISIBLE);
            userList.setLayoutManager(new LinearLayoutManager(getContext()));

            // 开启无障碍时关闭条目动画
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
                userList.setItemAnimator(null);
                usersAdapter.setHasStableIds(true);
            }
            userList.setAdapter(usersAdapter);
        }

        // The back button only delegates to the subclass through onBackClicked.
        backButton = view.findViewById(R.id.btnBack);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
    }

    /**
     * Header row showing the app's icon and a sentence naming the app.
     */
    private static class AppHeaderViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {

        private final AvatarView iconView;
        private final TextView infoText;

        public AppHeaderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgAppIcon);
            infoText = itemView.findViewById(R.id.txtAppInfo);
        }

        /**
         * Formats a localized sentence with the app name and shows the app's avatar. It does
         * nothing when the helper or either view is missing.
         */
        public void bindAppInfo(CmmConfAppMgr.ConfAppItemHelper helper) {
            if (helper == null || iconView == null || infoText == null) {
                return;
            }

            ConfAppProtos.ConfAppItem confAppItem = helper.getConfAppItem();

            Context context = VideoBoxApplication.getNonNullInstance();

            String info = context.getString(R.string.zm_third_app_notice_list_people_top_133459, confAppItem.getName());
            infoText.setText(info);

            iconView.setAvatar(helper.getAvatarParamsBuilder());
        }
    }

    private static class UserViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {

        AvatarView avatarView;
        TextView nameText;

        public UserViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.imgUserIcon);
            nameText = itemView.findViewById(R.id.txtUserName);
        }

        /**
         * The name is set only when it is non-empty; otherwise the text view keeps what it held
         * before. The avatar is always set.
         */
        public void bindUser(CmmConfAppMgr.UserInfo userInfo) {
            if (userInfo == null || nameText == null || avatarView == null) {
                return;
            }

            if (!ZmStringUtils.isEmptyOrNull(userInfo.getDisplayName())) {
                nameText.setText(userInfo.getDisplayName());
            }

            avatarView.setAvatar(userInfo.getAvatarParamsBuilder());
        }
    }

}
