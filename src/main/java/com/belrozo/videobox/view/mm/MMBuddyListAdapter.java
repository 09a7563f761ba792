/*
 * Drives a RecyclerView of buddies, each row showing avatar, presence, role, account-state label
 * and a check mark on the selected (pinned) member. Callers set mode, search keyword, pinned jid,
 * owner and announcer lists first, then pass data through setBuddyItems or updateBuddyItemsInMode.
 * Those copy the list, then either filter it by screen name when a keyword is set, or otherwise
 * prepare it and, in filtered mode, put the pinned buddy and an "anyone" row on top. They finish
 * by toggling the empty view and refreshing. Binding records each shown jid in recentJids and
 * forwards clicks to the listener.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.utils.im.IMGroupMemberUtil;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

public class MMBuddyListAdapter extends RecyclerView.Adapter<MMBuddyListAdapter.BuddyViewHolder> {

    public static final int MODE_NORMAL = 0;
    /**
     * Filtered mode is the only one in which addPinnedBuddies adds rows and updateBuddyItemsInMode
     * does anything.
     */
    public static final int MODE_FILTERED = 1;

    @Nullable
    private List<MMBuddyItem> buddyItems;

    /**
     * Jids of bound rows in order of last bind; onBindViewHolder removes before adding, so each
     * jid appears once and the latest one is last.
     */
    private List<String> recentJids = new ArrayList<>();

    private Context context;

    @Nullable
    private OnBuddyItemListener listener;

    /**
     * Only the first entry counts as the owner when rows are bound.
     */
    @Nullable
    private List<String> ownerJids;

    @Nullable
    private List<String> announcerJids;

    @Nullable
    private View emptyView;
    @Nullable
    private String searchKeyword;

    /**
     * Jid whose row shows the check mark; the value "search_member_selected_type_anyone_jid"
     * checks the "anyone" row instead.
     */
    @Nullable
    private String pinnedJid;

    private int mode = MODE_NORMAL;

    public MMBuddyListAdapter(Context context) {
        this.context = context;
    }

    public void clearRecentJids() {
        if (ZmCollectionsUtils.isListEmpty(recentJids)) {
            return;
        }

        recentJids.clear();
    }

    public List<MMBuddyItem> getBuddyItems() {
        return buddyItems;
    }
    public List<String> getRecentJids() {
        return recentJids;
    }

    /**
     * Sorts in place with a fresh comparator for the current default locale, so buddyItems must be
     * non-null. Running it after addPinnedBuddies would move the pinned and "anyone" rows out of
     * the top, which is why setBuddyItems sorts first.
     */
    public void sortBuddyItems() {
        Collections.sort(buddyItems,
                new BuddyComparator(ZmLocaleUtils.getLocalDefault()));
    }

    @Override
    public int getItemCount() {
        return buddyItems == null ? 0 : buddyItems.size();
    }

    public void setOnRecyclerViewListener(@Nullable OnBuddyItemListener listener) {
        this.listener = listener;
    }

    public void setSearchKeyword(@Nullable String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAnnouncerJids(@Nullable List<String> announcerJids) {
        this.announcerJids = announcerJids;
    }

    public void setOwnerJids(@Nullable List<String> ownerJids) {
        this.ownerJids = ownerJids;
    }

    public void setPinnedJid(@Nullable String pinnedJid) {
        this.pinnedJid = pinnedJid;
    }

    /**
     * 当某个 buddy item，
     * 比如会话成员，发生了状态更新，
     * 可使用该接口进行列表的更新。
     *
     */
    public boolean updateBuddyItem(@Nullable MMBuddyItem item) {
        if (item == null || buddyItems == null) {
            return false;
        }
        int updatePos = -1;
        for (int i = 0; i < buddyItems.size(); i++) {
            MMBuddyItem buddyItem = buddyItems.get(i);
            if (buddyItem == null) {
                continue;
            }
            if (ZmStringUtils.isSameString(buddyItem.buddyJid, item.buddyJid)) {
                buddyItems.set(i, item);
                updatePos = i;
                break;
            }
        }

        if (updatePos != -1) {
            notifyItemChanged(updatePos);
        }
        return updatePos != -1;
    }

    public void setBuddyItems(@Nullable List<MMBuddyItem> buddies) {
        // Works on a copy, so later filtering and inserts don't touch the caller's list.
        buddyItems = new ArrayList<>(buddies);
        // Without a keyword the list is sorted and then gets the pinned rows on top. With a
        // keyword it is filtered and sorted with no pinned rows, because addPinnedBuddies skips
        // non-empty keywords.
        if(TextUtils.isEmpty(searchKeyword)) {
            sortBuddyItems();
            addPinnedBuddies();
        } else {
            filterBuddyItems(searchKeyword);
        }


        // The empty view is checked after filtering and inserting, so in filtered mode the
        // "anyone" row alone keeps it hidden.
        if (emptyView != null) {
            emptyView.setVisibility(buddyItems.size() == 0 ? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setBuddyItems, the no-keyword branch does not sort, so the incoming order is kept
     * below the pinned rows.
     */
    public void updateBuddyItemsInMode(@Nullable List<MMBuddyItem> buddies) {
        if (mode != MODE_FILTERED) {
            return;
        }

        buddyItems = new ArrayList<>(buddies);
        if(TextUtils.isEmpty(searchKeyword)) {
            addPinnedBuddies();
        } else {
            filterBuddyItems(searchKeyword);
        }


        if (emptyView != null) {
            emptyView.setVisibility(buddyItems.size() == 0 ? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView or update the empty view; the caller must refresh.
     */
    public void clearBuddyItems() {
        if(buddyItems != null) {
            buddyItems.clear();
        }
    }

    /**
     * Case-insensitive substring match on screen name; e.g. filter "AN" keeps "Joanna". Rows with
     * an empty screen name are always kept. The loop runs backwards so removing row i doesn't
     * shift rows not yet checked. The survivors are sorted at the end.
     */
    public void filterBuddyItems(@Nullable String filter) {
        if (ZmCollectionsUtils.isListEmpty(buddyItems)) {
            return;
        }

        Locale locale = ZmLocaleUtils.getLocalDefault();
        String filterLowerCase = filter.toLowerCase(locale);
        for (int i = buddyItems.size() - 1; i >= 0; i--) {
            String screenName = buddyItems.get(i).getScreenName();
            if (TextUtils.isEmpty(screenName)) {
                continue;
            }
            if (!screenName.toLowerCase(locale).contains(filterLowerCase)) {
                buddyItems.remove(i);
            }
        }
        sortBuddyItems();
    }

    public void setEmptyView(@Nullable final View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Applies only in filtered mode with no keyword. The result starts with either [pinned,
     * anyone, ...] or [anyone, ...].
     */
    private void addPinnedBuddies() {
        if (mode != MODE_FILTERED) {
            return;
        }

        if (!ZmStringUtils.isEmptyOrNull(searchKeyword)) {
            return;
        }

        if (buddyItems == null) {
            buddyItems = new ArrayList<>();
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();

        /**
         * 置顶的人（如果有）放到列表头部，
         * 其后是 any one 项
         */
        int insertIndex = 0;
        // The pinned buddy is added only when it isn't the current user and the messenger knows
        // it; otherwise insertIndex stays 0 and "anyone" becomes the first row.
        if (!ZmStringUtils.isEmptyOrNull(pinnedJid) && zoomMessenger != null) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself != null && !pinnedJid.equals(myself.getJid())) {
                ZoomBuddy pinnedZoomBuddy = zoomMessenger.getBuddyWithJID(pinnedJid);
                //如果pinned Jid在好友列表中，就通过userJid添加到buddyItems中
                if (pinnedZoomBuddy != null && !ZmStringUtils.isEmptyOrNull(pinnedZoomBuddy.getJid())) {
                    IMAddrBookItem addrBookItem = ZMBuddySyncInstance.getInsatance().getBuddyByJid(pinnedZoomBuddy.getJid());
                    MMBuddyItem item = new MMBuddyItem(pinnedZoomBuddy, addrBookItem);
                    buddyItems.add(0, item);
                    insertIndex = 1;
                }
            }
        }

        MMBuddyItem item = new MMBuddyItem();
        item.isAnyone = true;
        buddyItems.add(insertIndex , item);

    }

    @Nullable
    public MMBuddyItem getBuddyItem(int position) {
        // Bounds check covers negatives and the end; e.g. with 3 items, position 3 gives null.
        if (buddyItems == null || position < 0 || position > buddyItems.size() - 1) {
            return null;
        }
        return buddyItems.get(position);
    }

    @NonNull
    @Override
    public BuddyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zm_session_members_list_item, parent, false);
        return new BuddyViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull BuddyViewHolder holder, int position) {
        // A null row is left with whatever the recycled holder showed before.
        if (buddyItems == null || buddyItems.get(position) == null) {
            return;
        }
        MMBuddyItem buddyItem = buddyItems.get(position);
        // Removing then re-adding moves a re-bound jid to the end of recentJids.
        if (buddyItem != null && !ZmStringUtils.isEmptyOrNull(buddyItem.getBuddyJid())) {
            recentJids.remove(buddyItem.getBuddyJid());
            recentJids.add(buddyItem.getBuddyJid());
        }
        holder.bind(buddyItems.get(position), ownerJids, announcerJids, pinnedJid);

        // The click handlers look up buddyItems when clicked, at the position bound here, so they
        // report whatever item occupies that position at that moment.
        if (listener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onBuddyClicked(buddyItems.get(position));
                }
            });
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onBuddyLongClicked(buddyItems.get(position));
                    // Returning false leaves the long press unconsumed, so other handlers still
                    // see it.
                    return false;
                }
            });
        }
    }

    /**
     * Caches the row's child views; the Context is used to resolve colors and strings when
     * binding.
     */
    public static class BuddyViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        private View rootView;

        @NonNull
        private AvatarView avatarView;

        @NonNull
        private PresenceStateView presenceView;

        private ZMEllipsisTextView roleView;

        @NonNull
        private TextView screenNameView;

        @NonNull
        private TextView externalUserView;

        @NonNull
        private TextView customMessageView;

        @NonNull
        private ImageView checkedView;

        public BuddyViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            rootView = itemView;

            avatarView = itemView.findViewById(R.id.avatarView);
            presenceView = itemView.findViewById(R.id.presenceStateView);
            roleView = itemView.findViewById(R.id.txtRole);
            screenNameView = itemView.findViewById(R.id.txtScreenName);
            externalUserView = itemView.findViewById(R.id.txtExternalUser);
            customMessageView = itemView.findViewById(R.id.txtCustomMessage);
            checkedView = itemView.findViewById(R.id.imgChecked);
        }

        public void bind(@NonNull MMBuddyItem item,
                @Nullable List<String> ownerJids,
                @Nullable List<String> announcerJids,
                @Nullable String pinnedJid) {
            // "anyone" rows have no buddy data and use their own layout path.
            if (item.isAnyone) {
                bindAnyone(pinnedJid);
                return;
            }
            boolean isPending = false;
            boolean isOwner;
            String deletedAccLable = "";
            String blockedAccLable = "";
            String robotLabel = "";
            String externalUserLable = "";
            // Contacts with an extended email use the pending avatar; items without a local
            // contact build one from avatar path, screen name and jid.
            if (item.getLocalContact() != null) {
                if (item.getLocalContact().ismIsExtendEmailContact()) {
                    AvatarView.AvatarParamsBuilder avatarParamsBuilder = item.getLocalContact().getPendingAvatarParamsBuilder();
                    avatarView.setAvatar(avatarParamsBuilder);
                } else {
                    AvatarView.AvatarParamsBuilder avatarParamsBuilder = item.getLocalContact().getAvatarParamsBuilder();
                    avatarView.setAvatar(avatarParamsBuilder);
                }
            } else {
                AvatarView.AvatarParamsBuilder avatarParamsBuilder = new AvatarView.AvatarParamsBuilder();
                avatarParamsBuilder
                        .setPath(item.getAvatar())
                        .setName(item.getScreenName(), item.getBuddyJid());
                avatarView.setAvatar(avatarParamsBuilder);
            }

            if (IMGroupMemberUtil.shouldShowPresence(item.getBuddyJid())) {
                presenceView.setVisibility(View.VISIBLE);
            } else {
                presenceView.setVisibility(View.GONE);
            }
            // Reset clears the recycled holder's previous presence before the new state is set.
            presenceView.reset();
            if (item.getLocalContact() != null) {
                presenceView.setState(item.getLocalContact());
                // The custom message is hidden when the item's own accountStatus is 1, even if a
                // signature exists.
                if (!TextUtils.isEmpty(item.getLocalContact().getSignature()) && item.accountStatus != 1) {
                    customMessageView.setText(item.getLocalContact().getSignature());
                    customMessageView.setVisibility(View.VISIBLE);
                } else {
                    customMessageView.setVisibility(View.GONE);
                }
                screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_primary_color));
                // Only the first matching branch applies, in this order: status 1 deactivated,
                // status 2 deleted, robot, external, then pending. Deactivated, deleted and
                // pending rows get the secondary text color.
                if (item.getLocalContact().getAccountStatus() == 1) {
                    externalUserView.setText(R.string.zm_lbl_icon_deactivated_147326);
                    externalUserView.setVisibility(View.VISIBLE);
                    blockedAccLable = context.getResources().getString(R.string.zm_lbl_deactivated_acc_147326);
                    screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_secondary));
                } else if (item.getLocalContact().getAccountStatus() == 2) {
                    externalUserView.setText(R.string.zm_lbl_icon_deleted_147326);
                    externalUserView.setVisibility(View.VISIBLE);
                    deletedAccLable = context.getResources().getString(R.string.zm_lbl_deleted_acc_147326);
                    screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_secondary));
                } else if (item.isAuditRobot() || item.isRobot()) {
                    externalUserView.setText(R.string.zm_accessibility_robot_icon_289719);
                    externalUserView.setVisibility(View.VISIBLE);
                    robotLabel = context.getResources().getString(R.string.zm_accessibility_robot_icon_289719);
                } else if (item.getLocalContact().isExternalUser()) {
                    externalUserView.setText(R.string.zm_lbl_external_128508);
                    externalUserView.setVisibility(View.VISIBLE);
                    externalUserLable = context.getResources().getString(R.string.zm_lbl_external_acc_128508);
                } else if (item.getLocalContact().ismIsExtendEmailContact()) {
                    isPending = true;
                    screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_secondary));
                    externalUserView.setVisibility(View.GONE);
                } else {
                    externalUserView.setVisibility(View.GONE);
                }
            } else {
                customMessageView.setVisibility(View.GONE);
                externalUserView.setVisibility(View.GONE);
                screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_primary_color));
            }

            // Pending contacts get the pending label in parentheses after the name.
            StringBuilder screenName = new StringBuilder().append(item.getScreenName());
            if (isPending) {
                screenName.append("(")
                        .append(context.getString(R.string.zm_mm_lbl_pending_68451)).append(")");
            }
            screenNameView.setText(screenName.toString());

            // Only ownerJids.get(0) is compared, so a jid later in the list never shows the owner
            // role.
            isOwner = (ownerJids != null && ownerJids.size() > 0
                    && ownerJids.get(0).equals(item.buddyJid));

            boolean isAnnouncerJid =  !ZmCollectionsUtils.isListEmpty(announcerJids) && announcerJids.contains(item.buddyJid);

            if (isOwner) {
                roleView.setText(context.getResources().getString(R.string.zm_mm_lbl_group_owner));
                roleView.setVisibility(View.VISIBLE);
            } else if (isAnnouncerJid && item.accountStatus != 1) {
                roleView.setText(context.getResources().getString(R.string.zm_mm_lbl_group_announcer_128567));
                roleView.setVisibility(View.VISIBLE);
            } else {
                roleView.setVisibility(View.GONE);
            }

            //筛选的时候需要有一个选中状态。
            if (!ZmStringUtils.isEmptyOrNull(item.getBuddyJid())) {
                checkedView.setVisibility(ZmStringUtils.isSameString(item.getBuddyJid(), pinnedJid) ? View.VISIBLE : View.GONE);
            } else {
                checkedView.setVisibility(View.GONE);
            }

            // at most one of the account labels is set
            rootView.setContentDescription(item.getScreenName() + (isOwner ? context.getResources().getString(R.string.zm_mm_lbl_group_owner) : "")
                                            + blockedAccLable + deletedAccLable + robotLabel + externalUserLable);
        }

        /**
         * Hides every status view so a recycled holder shows no leftover presence, role or labels.
         */
        private void bindAnyone(@Nullable String pinnedJid) {
            AvatarView.AvatarParamsBuilder avatarParamsBuilder = new AvatarView.AvatarParamsBuilder()
                    .setResource(R.drawable.zm_no_avatar, null);
            avatarView.setAvatar(avatarParamsBuilder);

            presenceView.setVisibility(View.GONE);
            customMessageView.setVisibility(View.GONE);
            externalUserView.setVisibility(View.GONE);
            roleView.setVisibility(View.GONE);

            screenNameView.setText(R.string.zm_lbl_filters_sent_by_anyone_212356);
            rootView.setContentDescription(context.getString(R.string.zm_lbl_filters_sent_by_anyone_212356));

            // Checked only when pinnedJid is that exact string, because the "anyone" row has no
            // real jid.
            checkedView.setVisibility("search_member_selected_type_anyone_jid".equals(pinnedJid) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both callbacks receive the item at the clicked position at click time, which may be null.
     */
    public interface OnBuddyItemListener {
        void onBuddyClicked(@Nullable MMBuddyItem buddyItem);
        void onBuddyLongClicked(@Nullable MMBuddyItem buddyItem);
    }

}
