/*
 * Backs a RecyclerView of chat channels, with optional header views in front and one footer view
 * after them. Callers change the master list through addOrUpdateChannel, removeChannel and
 * clearChannels. Rows, however, are read from a separate sorted copy rebuilt by refreshChannels,
 * which the observer registered in the constructor runs on each notifyDataSetChanged. Headers and
 * the footer share one sparse array keyed by their view types, and adapter positions split into
 * headers, channel rows and the footer. Binding records each bound channel id and passes row
 * clicks to the listener with the adapter position.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.widget.recyclerview.OnRecyclerViewListener;
import us.zoom.proguard.MMChatsListItem;

/**
 * Data adapter to display all the channels
 */
public class MMChatsListAdapter extends RecyclerView.Adapter<MMChatsListAdapter.MMChatsListViewHolder> {

    /**
     * View type of a channel row
     */
    private static final int HEADER_VIEW_TYPE = 0;
    /**
     * Header view types start at this value and grow by one per header, which keeps them apart
     * from the channel row type 0; the footer uses Integer.MAX_VALUE instead.
     */
    private static final int EXTRA_VIEW_TYPE_OFFSET = 100000;

    // list of channels
    private List<MMChatsListItem> channels = new ArrayList<>();

    // sorted copy of the channels shown by the list
    private List<MMChatsListItem> visibleChannels = new ArrayList<>();

    // ids of channels bound to item views
    private List<String> boundChannelIds = new ArrayList<>();

    /**
     * Receives row clicks and may be null. When it is null, clicks are ignored and long clicks
     * report not handled.
     */
    protected OnRecyclerViewListener itemClickListener;

    private Context context;

    // header and footer views
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    // footer view key
    private Integer footerViewKey = null;

    private boolean footerEnabled = false;

    public MMChatsListAdapter(@NonNull Context aContext) {
        assert aContext != null;
        this.context = aContext;
        // Each notifyDataSetChanged re-sorts the master list and rebuilds the visible copy, so a
        // caller must notify after editing channels for the rows to change.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshChannels();
            }
        });
    }

    private void sortChannels() {
        // A new comparator is built per sort, so the keep-unread-on-top setting is read again on
        // every refresh.
        Collections.sort(channels, new ChannelSortComparator());
    }

    /**
     * Add a header.
     *
     * @param header the header view
     */
    public void addHeaderView(View header) {
        // The key depends on the current header count. The footer is stored in the same array under
        // the largest key, so it sorts after every header.
        headerViews.put(getHeaderCount() + EXTRA_VIEW_TYPE_OFFSET, header);
    }

    /**
     * Set a footer.
     *
     * @param footer the footer view
     */
    public void setFooterView(View footer) {
        // Only the first footer is stored; later calls are ignored until removeFooterView clears
        // the key. The MAX_VALUE key keeps the footer last in the sorted array.
        if (footerViewKey == null) {
            footerViewKey = Integer.MAX_VALUE;
            headerViews.put(footerViewKey, footer);
        }
    }

    public boolean isHeaderPosition(int pos) {
        return pos >= 0 && pos < getHeaderCount();
    }

    /**
     * Attempt to remove the given channel locally
     *
     * @return whether the channel is sucessfully removed
     */
    public boolean removeChannel(String channelId) {

        // Removal touches only the master list; the visible copy still holds the channel until the
        // next refresh.
        int removePosition = indexOfChannel(channelId);
        if (removePosition >= 0) {
            this.channels.remove(removePosition);
            return true;
        }
        return false;
    }

    /**
     * Get header count.
     *
     * @return the header count
     */
    public int getHeaderCount() {
        // The footer lives in the same array, so it is subtracted. With two headers and a footer,
        // the array holds three entries and this returns 2.
        return headerViews.size() - (hasFooterView() ? 1 : 0);
    }

    public List<String> getBoundChannelIds() {
        return boundChannelIds;
    }

    public boolean hasFooterView() {
        return footerViewKey != null;
    }

    /**
     * For example, two headers, a footer and three visible channels give 6 items: positions 0 and
     * 1 are headers, 2 to 4 are channels and 5 is the footer.
     */
    @Override
    public int getItemCount() {
        // Headers sit in front of the channel rows, the footer after them.
        return visibleChannels.size() + headerViews.size();

    }

    @Override
    public int getItemViewType(int position) {

        if (isHeaderPosition(position)) {
            // Keys are kept sorted and the footer's MAX_VALUE key sorts last, so keyAt at a header
            // position returns that header's own view type.
            return headerViews.keyAt(position);
        }
        if (hasFooterView() && position == getItemCount() - 1) {
            return footerViewKey;
        }

        // Type 0 is the channel row type. onCreateViewHolder finds no stored view under it and
        // builds a channel item view.
        return HEADER_VIEW_TYPE;
    }

    /**
     * Sorts the master list in place, then copies it, so the visible list is a snapshot until the
     * next refresh.
     */
    public void refreshChannels() {
        sortChannels();
        visibleChannels.clear();
        visibleChannels.addAll(channels);
    }

    /**
     * Remove footer
     */
    public void removeFooterView() {
        if (footerViewKey != null && headerViews.containsKey(footerViewKey)) {
            headerViews.remove(footerViewKey);
            footerViewKey = null;
        }
    }

    /**
     * Adds action listener for item views.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Remove all existing channels.
     */
    public void clearChannels() {
        channels.clear();
    }

    public void notifyChannelChanged(String groupId) {
        // Walks adapter positions, matching against the visible snapshot, and notifies only the
        // first row whose id equals groupId. groupId must not be null, since equals is called on
        // it. Header and footer positions yield null and are skipped.
        for (int i = 0; i < getItemCount(); i++) {
            final MMChatsListItem channel = getVisibleChannelAt(i);
            if (channel == null) {
                continue;
            }

            if (groupId.equals(channel.getChannelId())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void addOrUpdateChannel(MMChatsListItem channel) {
        assert channel != null;

        // Matching is by channel id, so an update keeps the channel's place in the master list
        // until the next sort.
        int position = indexOfChannel(channel.getChannelId());
        if (position >= 0) {
            // replace old object with new object
            channels.set(position, channel);
        } else {
            // add new object
            channels.add(channel);
        }
    }

    public int getVisibleCount() {
        return visibleChannels.size();
    }

    /**
     * boundChannelIds gains an entry on every bind, rebinds of the same channel included, so it
     * holds repeats until it is cleared here.
     */
    public void clearBoundIds() {
        boundChannelIds.clear();
    }

    /**
     * Find the channel with the given id, or null if not found.
     */
    public MMChatsListItem findChannel(String remoteId) {
        // Searches the master list, so a channel added since the last refresh is found here even
        // if no row shows it yet.
        if (remoteId == null) {
            return null;
        }
        for (int i = 0; i < channels.size(); i++) {
            MMChatsListItem channel = channels.get(i);
            if (remoteId.equals(channel.getChannelId())) {
                return channel;
            }
        }
        return null;
    }

    public int getChannelCount() {
        return channels.size();
    }

    /**
     * Get the channel in a specified location.
     */
    public MMChatsListItem getVisibleChannelAt(int position) {
        if (isHeaderPosition(position)) {
            return null;
        }

        // Converts an adapter position to a snapshot index: with two headers, position 3 maps to
        // visibleChannels index 1. Positions past the channels, such as the footer, give null.
        if (position >= getHeaderCount() + visibleChannels.size() || position < getHeaderCount()) {
            return null;
        }
        return visibleChannels.get(position - getHeaderCount());
    }

    /**
     * Get the index of a specified channel.
     */
    private int indexOfChannel(String remoteId) {
        if (remoteId == null) {
            return -1;
        }
        for (int i = 0; i < channels.size(); i++) {
            MMChatsListItem channel = channels.get(i);
            if (remoteId.equals(channel.getChannelId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Indexes the master list directly rather than by adapter position, so no header offset
     * applies.
     */
    public MMChatsListItem getChannelAt(int position) {
        if (position < 0 || position >= getChannelCount()) {
            return null;
        }
        return channels.get(position);
    }

    /**
     * Customized comparator class for channels. Order channels according to the following rules.
     *
     *
     * 1. flagged on top 2. with a priority count 3. unread, if enabled 4. sorted by latest time
     */
    static class ChannelSortComparator implements Comparator<MMChatsListItem> {
        private boolean keepUnreadOnTop;

        /**
         * The setting is read once here. If the manager is missing, it stays false and unread
         * counts play no part in the order.
         */
        ChannelSortComparator() {
            final NotificationSettingMgr mgr = PTApp.getInstance().getNotificationSettingMgr();
            if (null != mgr) {
                keepUnreadOnTop = mgr.keepAllUnreadChannelOnTop();
            }
        }

        @Override
        public int compare(MMChatsListItem lhs, MMChatsListItem rhs) {
            // A pinned channel goes before an unpinned one; two pinned channels are ordered by the
            // rules below.
            if (lhs.isOnTop() && !rhs.isOnTop()) {
                return -1;
            } else if (rhs.isOnTop() && !lhs.isOnTop()) {
                return 1;
            } else if (lhs.getPriorityCount() > 0 && rhs.getPriorityCount() == 0) {
                return -1;
            } else if (lhs.getPriorityCount() == 0 && rhs.getPriorityCount() > 0) {
                return 1;
            } else if (keepUnreadOnTop) {
                // A muted channel counts as unread only when it has a mention; otherwise its
                // unread count is treated as zero.
                int lhsUnreadCount = lhs.isMuted() && !lhs.hasMention() ? 0 : lhs.getUnreadCount();
                int rhsUnreadCount = rhs.isMuted() && !rhs.hasMention() ? 0 : rhs.getUnreadCount();
                if (lhsUnreadCount > 0 && rhsUnreadCount <= 0) {
                    return -1;
                } else if (lhsUnreadCount <= 0 && rhsUnreadCount > 0) {
                    return 1;
                }
            }

            // Channels still tied are ordered newest first by the latest of three timestamps. For
            // example, lhs times 5, 9, 3 give 9 and rhs times 8, 2, 1 give 8, so lhs comes first
            // with -1.
            long lhsLatestTime = latestOf(lhs.getLastMessageTime(), lhs.getTimeStamp(), lhs.getLastUpdateTime());
            long rhsLatestTime = latestOf(rhs.getLastMessageTime(), rhs.getTimeStamp(), rhs.getLastUpdateTime());

            if (lhsLatestTime > rhsLatestTime) {
                return -1;
            } else if (lhsLatestTime < rhsLatestTime) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Return the latest of 3 longs.
         */
        private long latestOf(long l1, long l2, long l3) {
            return Math.max(Math.max(l1, l2), l3);
        }
    }

    public static class MMChatsListViewHolder extends RecyclerView.ViewHolder {
        public MMChatsListViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MMChatsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every created view, headers included, gets full-width wrap-content layout params, which
        // replace any it already had.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        View view = null;
        // Header and footer types look up their stored view; the channel type has no entry, so a
        // new channel item view is built.
        if (headerViews.get(viewType) != null) {
            view = headerViews.get(viewType);
        } else {
            view = new MMChatsListItemView(parent.getContext());
        }
        if(view == null){
            view = new View(parent.getContext());
        }
        view.setLayoutParams(params);

        return new MMChatsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MMChatsListViewHolder viewHolder, int position) {
        if (isHeaderPosition(position)) {
            return;
        }
        // The footer's type is MAX_VALUE, so only channel rows reach the binding below.
        if (viewHolder.getItemViewType() == HEADER_VIEW_TYPE) {
            bindChannelViewHolder(viewHolder, position);
        }
    }

    private void bindChannelViewHolder(final MMChatsListViewHolder viewHolder, int position) {
        final MMChatsListItem channel = getVisibleChannelAt(position);
        if (channel == null) {
            return;
        }
        ((MMChatsListItemView) viewHolder.itemView).bindItem(channel);

        boundChannelIds.add(channel.getChannelId());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at click time and includes the headers, so a
                    // listener should convert it with getVisibleChannelAt rather than index the
                    // channel list directly.
                    itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    return itemClickListener.onItemLongClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                }
                return false;
            }
        });
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }
}
