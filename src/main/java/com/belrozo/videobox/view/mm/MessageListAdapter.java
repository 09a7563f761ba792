/*
 * Holds a thread's loaded messages in time order and turns them into the flat list a RecyclerView
 * shows. Callers change the messages list and the separately held selfItem through the add, update
 * and remove methods, then call notifyDataSetChanged. The observer registered in the constructor
 * then collects send-failed comments from the messenger, rebuilds displayItems with time markers,
 * divider, footers, tips and an optional time anchor, and appends the failed items last.
 * Positions, ids and view types all come from displayItems, so lookups by position reflect the
 * last full rebuild. Binding adds pin, highlight and a one-shot flash for the scroll target before
 * handing off to each item.
 */
package com.belrozo.videobox.view.mm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Adapter for the messages of a thread: keeps the loaded messages and the list of items shown.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type offset for custom views */
    public static final int CUSTOM_VIEW_TYPE_OFFSET = 10000;

    /**
     * Used to build views and read strings and colors; applySelfLabel checks it for null, but view
     * creation and the scroll-target flash use it directly.
     */
    private final Context context;
    /**
     * Loaded messages, kept in ascending messageTime order by addMessages and updateMessage; edits
     * here reach the screen only after notifyDataSetChanged triggers a rebuild.
     */
    private final List<MMMessageItem> messages = new ArrayList<>();
    /**
     * What the RecyclerView actually shows; rebuilt from scratch on every notifyDataSetChanged, so
     * positions, ids and view types are read from here, not from messages.
     */
    private final List<MMMessageItem> displayItems = new ArrayList<>();
    private String sessionId;
    private MMThreadsRecyclerView.ThreadsListener itemClickListener;
    private IMAddrBookItem addrBookItem;
    private boolean isChannel;
    private String threadId;
    private IMProtos.PinMessageInfo pinMessageInfo;
    /**
     * When true, each rebuild appends a footer keyed to the last message's markerTime, until
     * clearPendingRefresh resets it.
     */
    private boolean pendingRefresh = false;
    /**
     * Send-failed comments of this thread, built once per id and reused while the messenger still
     * reports that id as failed; rebuildDisplayList skips these ids and appendFailedItems adds
     * them at the end.
     */
    private Map<String, MMMessageItem> failedItemsById = new HashMap<>();
    /**
     * While frozen, rebuilds leave out the footer under selfItem and do not insert the time anchor
     * before the very first message.
     */
    private boolean isFrozen = false;
    private boolean isReadOnly = false;

    /** Item shown at the top of the list, held separately from the messages */
    private MMMessageItem selfItem;
    /** Time anchor item inserted before the first newer message */
    private MMMessageItem timeAnchorItem;
    /**
     * Message to flash once on its next bind; onBindViewHolder sets it back to null when it finds
     * the item.
     */
    public String scrollTargetId;
    /** Highlight target message ID */
    public String highlightMessageId;
    /** Time the highlighted message was first bound */
    public long highlightStartTime;

    MessageListAdapter(Context context) {
        this.context = context;
        // Stable ids make RecyclerView use getItemId, the hash of each display item's messageId,
        // to keep views tied to the same item across full rebuilds.
        setHasStableIds(true);
        // Only a full notifyDataSetChanged reaches onChanged here; item-level notifications such
        // as notifyItemChanged hit the observer's default no-op range callbacks, so they reuse the
        // current displayItems unchanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The failed cache must be current before the rebuild, which skips every id in it,
                // and before appendFailedItems, which adds those cached items after everything
                // else.
                syncFailedMessages();
                rebuildDisplayList();
                appendFailedItems();
            }
        });
    }

    // ==================== Setter Methods ====================

    public void setSelfItem(MMMessageItem item) {
        // selfItem is kept out of messages and placed near the top by the rebuild; applySelfLabel
        // rewrites the passed object in place.
        this.selfItem = item;
        applySelfLabel();
    }

    public void setPinMessageInfo(IMProtos.PinMessageInfo info) {
        this.pinMessageInfo = info;
        // With no loaded messages no rebuild is triggered; the pin flag is still applied on the
        // next bind, since onBindViewHolder reads pinMessageInfo each time.
        if (!ZmCollectionsUtils.isListEmpty(messages)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Set the session, contact and thread this adapter shows.
     */
    public void bindSession(String sessionId, IMAddrBookItem addrBookItem, boolean isChannel, String threadId) {
        // Only stores the values; nothing is reloaded or redrawn. sessionId and threadId drive the
        // failed-message lookup, the star check and the session used for grouping, so these need
        // to be set before the first notifyDataSetChanged.
        this.sessionId = sessionId;
        this.addrBookItem = addrBookItem;
        this.isChannel = isChannel;
        this.threadId = threadId;
    }

    public void setHighlightMessageId(String messageId) {
        highlightMessageId = messageId;
        // Zero tells onBindViewHolder to record a new start time the first time the target is
        // bound.
        highlightStartTime = 0;
        if (ZmStringUtils.isEmptyOrSpace(messageId)) {
            return;
        }
        // Position in displayItems, so only items present in the last rebuild are found;
        // notifyItemChanged rebinds that row without rebuilding the list.
        int index = indexOfMessageId(messageId);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    void setItemClickListener(MMThreadsRecyclerView.ThreadsListener listener) {
        // Views capture this listener when onCreateViewHolder builds them, so views made before a
        // change keep the older one; only the tip-view click handler reads the field at click
        // time.
        this.itemClickListener = listener;
    }

    public void setReadOnly(boolean readOnly) {
        // Takes effect on the next rebuild, where it chooses which footer goes under selfItem.
        this.isReadOnly = readOnly;
    }

    public void setScrollTargetId(String scrollTargetId) {
        this.scrollTargetId = scrollTargetId;
    }

    // ==================== Freeze and Cleanup ====================

    public void freeze() {
        // Only a flag; nothing is redrawn until the next notifyDataSetChanged.
        isFrozen = true;
    }

    public boolean isFrozen() {
        return isFrozen;
    }

    void clearAll() {
        // Clears loaded messages and unfreezes, but leaves selfItem, the failed cache and
        // displayItems as they are until the next rebuild.
        messages.clear();
        isFrozen = false;
    }

    void clearPendingRefresh() {
        pendingRefresh = false;
    }

    /**
     * Mark the selfItem as failed to send.
     */
    void markSendFailed() {
        if (selfItem != null) {
            // Changes selfItem in place without relabeling or notifying; the new type shows after
            // the next rebind or rebuild.
            selfItem.sendFailed = true;
            selfItem.messageType = 48;
        }
    }

    // ==================== Self Message Handling ====================

    /**
     * Apply "You" replacement logic to selfItem.
     */
    private void applySelfLabel() {
        // Runs each time selfItem is set or replaced through updateMessage. Each branch swaps one
        // listed type for its paired value and, when a context exists, sets the sender name to the
        // localized you label. No branch's result is a type tested by a later branch, so at most
        // one swap happens per call; for example 3 becomes 2 and stops there. Unlisted types keep
        // their type and sender name but still get the reset, the thread-head flag and the star
        // refresh.
        if (selfItem == null) {
            return;
        }

        // Reset base fields
        selfItem.displayMode = 2;
        selfItem.stateTime = 0;
        selfItem.subMessageItems = null;

        // Map message types to corresponding "You" variants
        if (selfItem.messageType == 1) {
            selfItem.messageType = 0;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 3) {
            selfItem.messageType = 2;
            // Types 3 and 56 also mark the item as an outgoing file; the other swaps leave that
            // flag alone.
            selfItem.isOutgoingFile = true;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 56) {
            selfItem.messageType = 57;
            selfItem.isOutgoingFile = true;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 5) {
            selfItem.messageType = 4;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 7) {
            selfItem.messageType = 6;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 11) {
            selfItem.messageType = 10;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 28) {
            selfItem.messageType = 27;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 32) {
            selfItem.messageType = 33;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 34) {
            selfItem.messageType = 35;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 38) {
            selfItem.messageType = 37;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }
        if (selfItem.messageType == 45) {
            selfItem.messageType = 46;
            if (context != null) {
                selfItem.senderName = context.getString(R.string.zm_lbl_content_you);
                selfItem.isSelfName = true;
            }
        }

        // Set for every selfItem, whatever its type.
        selfItem.isThreadHead = true;

        refreshStarState();
    }

    /** Update the star state of selfItem from the messenger. */
    private void refreshStarState() {
        // Stars are looked up by session and serverTime; without a sessionId or messenger the
        // previous isStarred value is kept.
        if (selfItem != null && sessionId != null) {
            ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
            if (messenger == null) {
                return;
            }
            selfItem.isStarred = messenger.isStarMessage(sessionId, selfItem.serverTime);
        }
    }

    public List<MMMessageItem> getAllMessages() {
        // A new list holding the same item objects, so callers can reorder it freely, but edits to
        // the items still affect this adapter.
        return new ArrayList<>(messages);
    }

    // ==================== Message Operations ====================

    int getMessageCount() {
        // Counts loaded messages only; getItemCount counts display rows, which add selfItem,
        // markers, footers and tips.
        return messages.size();
    }

    boolean isEmpty() {
        return messages.isEmpty();
    }

    public boolean hasTimeAnchor() {
        return timeAnchorItem != null;
    }

    void removeMessagesBefore(long timestamp) {
        // Only strictly older messages go, so one at exactly the given timestamp stays;
        // displayItems keeps showing removed ones until the next rebuild.
        Iterator<MMMessageItem> it = messages.iterator();
        while (it.hasNext()) {
            if (it.next().messageTime < timestamp) {
                it.remove();
            }
        }
    }

    /**
     * Remove messages whose id is in the given set.
     *
     * @param guid the ids to remove; null or empty is a no-op
     */
    public void removeMessagesById(Set<String> guid) {
        // Matching runs against messageId in messages only; selfItem and the failed cache are not
        // touched.
        if (ZmCollectionsUtils.isCollectionEmpty(guid)) {
            return;
        }
        Iterator<MMMessageItem> it = messages.iterator();
        while (it.hasNext()) {
            if (guid.contains(it.next().messageId)) {
                it.remove();
            }
        }
    }

    /**
     * Remove a single message by id and return the removed item (if found).
     *
     * @param guid the id to remove
     * @return the removed {@link MMMessageItem}, or null if not found
     */
    MMMessageItem removeMessageById(String guid) {
        // Removes the first match only, by list position, and returns it; the display list is
        // unchanged until a rebuild.
        if (guid == null) {
            return null;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (guid.equals(messages.get(i).messageId)) {
                return messages.remove(i);
            }
        }
        return null;
    }

    /** Search through all messages list */
    public List<MMMessageItem> getMessagesBySender(String senderId) {
        ArrayList<MMMessageItem> result = new ArrayList<>();
        // An empty or null sender gives an empty list rather than null, unlike
        // getMessagesByFileId.
        if (TextUtils.isEmpty(senderId)) {
            return result;
        }
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem item = messages.get(i);
            if (item != null && TextUtils.equals(senderId, item.senderId)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Find all messages for a file by fileId.
     */
    public List<MMMessageItem> getMessagesByFileId(String fileId) {
        // A null or empty id returns null, while no match returns an empty list; callers must
        // handle both.
        if (ZmStringUtils.isEmptyOrNull(fileId)) {
            return null;
        }
        ArrayList<MMMessageItem> result = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem messageItem = messages.get(i);
            // Types other than 59 and 60 match on their single fileWebId.
            if (messageItem.messageType != 59
                && messageItem.messageType != 60) {
                if (fileId.equals(messageItem.fileWebId)) {
                    result.add(messageItem);
                }
            } else {
                // Messages with several files match on any of their file ids
                if (!ZmCollectionsUtils.isCollectionEmpty(messageItem.fileIds)) {
                    for (ZoomMessage.FileID safeFileId : messageItem.fileIds) {
                        if (fileId.equals(safeFileId.fileWebID)) {
                            result.add(messageItem);
                            // An item is added once even if several of its files share the id.
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /** Add messages in ascending time order at the start (1) or end (2) */
    void addMessages(List<MMMessageItem> list, int where) {
        if (ZmCollectionsUtils.isCollectionEmpty(list)) {
            return;
        }

        // Only the two ends are compared, so the list is taken as sorted one way or the other. For
        // times [30, 20, 10] the first is later than the last, so the caller's list is reversed in
        // place to [10, 20, 30] before it is added.
        if (list.size() > 1
            && list.get(0).messageTime > list.get(list.size() - 1).messageTime) {
            Collections.reverse(list);
        }

        // Any where value other than 1 or 2 adds nothing. Neither branch merges by time, so
        // ascending order only holds when older pages come with 1 and newer ones with 2.
        switch (where) {
            case 1:  // FIRST
                messages.addAll(0, list);
                break;
            case 2:  // LAST
                messages.addAll(list);
                break;
        }
    }

    void updateMessage(MMMessageItem item, boolean isNeedToAdd) {
        if (item == null) {
            return;
        }

        // An update to selfItem replaces it and reapplies the label instead of touching messages.
        if (selfItem != null && TextUtils.equals(item.messageId, selfItem.messageId)) {
            this.selfItem = item;
            applySelfLabel();
            return;
        }

        int idx = indexOfPendingId(item.messageId);
        // Unknown ids are inserted only when isNeedToAdd is true; when it is false, only existing
        // messages are replaced.
        if (idx < 0) {
            if (!isNeedToAdd) {
                return;
            }

            // Find insertion point to keep ascending order by time
            int insertIdx = -1;
            // Inserts before the first message that is later by messageTime, or equal in
            // messageTime and later by serverTime. For times [10, 20, 30], a new item at 20 goes
            // before 30, unless the existing 20 has a higher serverTime, in which case it goes
            // before that one; with no later message it is appended.
            for (int i = 0; i < messages.size(); i++) {
                MMMessageItem existing = messages.get(i);
                if (existing.messageTime > item.messageTime
                    || (existing.messageTime == item.messageTime && existing.serverTime > item.serverTime)) {
                    insertIdx = i;
                    break;
                }
            }
            if (insertIdx < 0) {
                messages.add(item);
            } else {
                messages.add(insertIdx, item);
            }
        } else {
            // A known id is replaced at the same index, even if its new time would order it
            // elsewhere.
            messages.set(idx, item);
        }
    }

    /**
     * Searches messages, not displayItems, so the result is a list index and not an adapter
     * position.
     */
    private int indexOfPendingId(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem item = messages.get(i);
            if (TextUtils.equals(id, item.messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of the display item with the given id, or -1.
     */
    int indexOfMessageId(String guid) {
        if (guid == null) {
            return -1;
        }
        for (int i = 0; i < displayItems.size(); i++) {
            if (TextUtils.equals(guid, displayItems.get(i).messageId)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfMessageTime(long time) {
        // Non-positive times never match. Every display item is compared, type-19 and other system
        // items included, and the first with the same serverTime wins; findMessageByTime skips
        // system items instead.
        if (time <= 0) {
            return -1;
        }
        for (int i = 0; i < displayItems.size(); i++) {
            MMMessageItem item = displayItems.get(i);
            if (time == item.serverTime) {
                return i;
            }
        }
        return -1;
    }

    /** Find a message by its timestamp in the messages list, then selfItem */
    MMMessageItem findMessageByTimeInList(long time) {
        // Searches messages before selfItem, the reverse of findMessageByTime, so if both share a
        // serverTime the list message is returned.
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem item = messages.get(i);
            if (time == item.serverTime) {
                return item;
            }
        }
        if (selfItem != null && time == selfItem.serverTime) {
            return selfItem;
        }
        return null;
    }

    /**
     * Show a footer item after the last message on the next rebuild.
     */
    void markPendingRefresh() {
        // Only sets the flag; the footer appears on the next notifyDataSetChanged and stays until
        // clearPendingRefresh.
        pendingRefresh = true;
    }

    void setTimeAnchor(long timestamp) {
        // Zero clears the anchor; the full notify rebuilds displayItems so the change shows right
        // away.
        this.timeAnchorItem = timestamp == 0 ? null : MMMessageItem.newTimeAnchorItem(timestamp);
        notifyDataSetChanged();
    }

    MMMessageItem findEarliestMessage() {
        // Custom-view items are never considered. Ties on messageTime go to the lower serverTime,
        // and an exact tie keeps the one found first. Returns null when messages is empty or holds
        // only custom views.
        MMMessageItem earliest = null;
        for (MMMessageItem item : messages) {
            if (item.isCustomView) {
                continue;
            }
            if (earliest == null
                    || item.messageTime < earliest.messageTime
                    || (item.messageTime == earliest.messageTime && item.serverTime < earliest.serverTime)) {
                earliest = item;
            }
        }
        return earliest;
    }

    MMMessageItem findLatestMessage() {
        // Mirror of findEarliestMessage, taking the higher messageTime, then the higher
        // serverTime.
        MMMessageItem latest = null;
        for (MMMessageItem item : messages) {
            if (item.isCustomView) {
                continue;
            }
            if (latest == null
                    || item.messageTime > latest.messageTime
                    || (item.messageTime == latest.messageTime && item.serverTime > latest.serverTime)) {
                latest = item;
            }
        }
        return latest;
    }

    MMMessageItem getItemAtOrNull(int position) {
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        return displayItems.get(position);
    }

    /** Find a message by its timestamp, including selfItem */
    MMMessageItem findMessageByTime(long time) {
        // selfItem is checked first; then display items are searched in order, skipping system
        // items so a marker or footer sharing the time is not returned. Failed items are found
        // too, since they sit in displayItems.
        if (selfItem != null && time == selfItem.serverTime) {
            return selfItem;
        }
        for (int i = 0; i < displayItems.size(); i++) {
            MMMessageItem item = displayItems.get(i);
            if (item.serverTime == time && !item.isSystemItem()) {
                return item;
            }
        }
        return null;
    }

    /** Find a message by messageId, including selfItem */
    MMMessageItem findMessageById(String messageId) {
        // Looks in selfItem and messages only; an item held only in the failed cache is not found.
        if (selfItem != null && TextUtils.equals(messageId, selfItem.messageId)) {
            return selfItem;
        }
        for (MMMessageItem item : messages) {
            if (TextUtils.equals(messageId, item.messageId)) {
                return item;
            }
        }
        return null;
    }

    /** Whether a time anchor is set and the given time is not before it */
    public boolean isAfterTimeAnchor(long time) {
        // Inclusive: with an anchor at 1000, time 1000 counts as after it, while the rebuild only
        // puts the anchor before a message whose serverTime exceeds 1000.
        return hasTimeAnchor() && time >= timeAnchorItem.serverTime;
    }

    /**
     * Reads itemClickListener when clicked, so it follows later setItemClickListener calls;
     * onCreateViewHolder attaches it only to views of type 53.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClickTipView();
            }
        }
    };

    /**
     * Collect this thread's send-failed messages, keyed by message id.
     */
    private void syncFailedMessages() {
        // Without a messenger the cache is left as it was, so the last known failed items keep
        // showing.
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        List<String> sendFailedMessages = messenger.getSendFailedMessages(sessionId);
        if (ZmCollectionsUtils.isCollectionEmpty(sendFailedMessages)) {
            // No failures reported means every cached item is dropped.
            failedItemsById.clear();
            return;
        }
        HashSet<String> failedIds = new HashSet<>(sendFailedMessages);
        if (ZmCollectionsUtils.isCollectionEmpty(failedIds)) {
            return;
        }
        ZoomChatSession session = messenger.findSessionById(sessionId);
        if (session == null) {
            // Returning here also skips pruning, so stale entries stay until a later call finds
            // the session.
            return;
        }
        // Iterates a copy of the keys so entries can be removed from the map during the loop.
        for (String id : new ArrayList<>(failedItemsById.keySet())) {
            if (!failedIds.contains(id)) {
                failedItemsById.remove(id);
            }
        }
        MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
        for (String id : failedIds) {
            // Ids already cached keep their existing item and are not rebuilt from the messenger.
            if (failedItemsById.containsKey(id)) {
                continue;
            }
            ZoomMessage message = session.getMessageById(id);
            // Only comments in this adapter's threadId are kept; failed messages of other threads
            // and non-comment messages are ignored.
            if (message == null || !message.isComment() || !TextUtils.equals(message.getThreadID(), threadId)) {
                continue;
            }
            MMMessageItem item = MMMessageItem.fromZoomMessage(message, sessionId, messenger, isChannel, true, context, addrBookItem, fileContentMgr);
            if (item != null) {
                failedItemsById.put(id, item);
            }
        }
    }

    /**
     * Rebuild the displayItems list from all data sources.
     */
    private void rebuildDisplayList() {
        // Build order: selfItem, its divider and an optional footer, then messages with markers,
        // anchor and tips, then the pending footer; finally a type-19 marker is put in front of
        // everything when selfItem exists, and the observer appends failed items after this
        // returns.
        displayItems.clear();

        if (selfItem != null) {
            displayItems.add(selfItem);

            displayItems.add(MMMessageItem.newDividerItem(selfItem.serverTime));

            // Not added while frozen
            if (!isFrozen) {
                if (isReadOnly) {
                    displayItems.add(MMMessageItem.newFooterItem(selfItem.serverTime));
                } else {
                    displayItems.add(MMMessageItem.newDefaultFooterItem());
                }
            }
        }

        // Without a messenger or session only the selfItem rows are shown, without the leading
        // marker, and the observer still appends failed items after them.
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        ZoomChatSession zoomChatSession = messenger.getSessionById(sessionId);
        if (zoomChatSession == null) {
            return;
        }

        // The time anchor is inserted once, before the first newer message
        boolean hasPassedTimeAnchor = timeAnchorItem == null;
        // With no anchor the flag starts true, so the anchor branch below never runs.
        for (int i = 0; i < messages.size(); i++) {
            MMMessageItem messageItem = messages.get(i);

            if (failedItemsById.containsKey(messageItem.messageId)) {
                // Send failure messages are appended later and must not be inserted into time slots.
                continue;
            }

            // groupedWithPrevious is recomputed on every rebuild and may be cleared again below by
            // the anchor or by addWithTimeMarker when a new marker starts.
            if (i == 0) {
                messageItem.groupedWithPrevious = false;
            } else {
                messageItem.groupedWithPrevious = false;
                MMMessageItem preItem = messages.get(i - 1);
                // Grouping needs the same senderJid, a previous item that is not a system item,
                // and neither item marked unread in the session; a standalone item on either side
                // then breaks it.
                if (TextUtils.equals(preItem.senderJid, messageItem.senderJid)
                        && !preItem.isSystemItem() && !zoomChatSession.isMessageMarkUnread(messageItem.markUnreadId)
                        && !zoomChatSession.isMessageMarkUnread(preItem.markUnreadId)) {
                    messageItem.groupedWithPrevious = true;
                }

                if (messageItem.isStandalone() || preItem.isStandalone()) {
                    messageItem.groupedWithPrevious = false;
                }
            }

            // Fires for the first message whose serverTime is strictly greater than the anchor's.
            // Example: an anchor at 1000 and messages at 900, 1000 and 1100 put the anchor and its
            // marker right before the 1100 message.
            if (!hasPassedTimeAnchor
                    && timeAnchorItem != null && messageItem.serverTime > timeAnchorItem.serverTime) {
                // When frozen and that message is first in the list, nothing is inserted, but the
                // anchor still counts as passed, so it is not shown further down either.
                if (!(i == 0 && isFrozen)) {
                    displayItems.add(timeAnchorItem);
                    MMMessageItem markerItem = new MMMessageItem();
                    markerItem.sessionId = sessionId;
                    markerItem.serverTime = messageItem.serverTime;
                    markerItem.messageTime = messageItem.serverTime;
                    markerItem.markerTime = messageItem.serverTime;
                    markerItem.messageType = 19;
                    // The marker id comes from the message time, so its stable id stays the same
                    // across rebuilds.
                    markerItem.messageId = "time" + messageItem.serverTime;
                    // The message after the anchor always starts a new group.
                    messageItem.groupedWithPrevious = false;
                    displayItems.add(markerItem);
                }
                hasPassedTimeAnchor = true;
            }

            addWithTimeMarker(messageItem);

            if (messageItem.hasTipItem()) {
                // The tip row follows its message and gets the message's display time for both
                // arguments.
                displayItems.add(MMMessageItem.newTipItem(messageItem.getDisplayTime(), messageItem.getDisplayTime()));
            }
        }

        // The footer time is taken from the last entry in messages, whether or not that entry was
        // shown.
        if (pendingRefresh && messages.size() > 0) {
            displayItems.add(MMMessageItem.newFooterItem(messages.get(messages.size() - 1).markerTime));
        }

        if (selfItem != null) {
            MMMessageItem timeMarker = new MMMessageItem();
            timeMarker.sessionId = sessionId;
            timeMarker.serverTime = selfItem.serverTime;
            timeMarker.messageTime = selfItem.serverTime;
            timeMarker.markerTime = selfItem.serverTime;
            timeMarker.messageType = 19;
            // Unlike the other markers, this id comes from the current clock, so it and its stable
            // id change on each rebuild.
            timeMarker.messageId = "time" + System.currentTimeMillis();
            // Added last but at index 0, so it sits above selfItem and is not seen by
            // addWithTimeMarker while messages are placed.
            displayItems.add(0, timeMarker);
        }
    }

    /**
     * Append the send-failed items, sorted by time, to the display list.
     */
    private void appendFailedItems() {
        // Items come from the cache filled by syncFailedMessages and go after every other row,
        // footers included.
        ArrayList<MMMessageItem> items = new ArrayList<>(failedItemsById.values());
        if (ZmCollectionsUtils.isCollectionEmpty(items)) {
            return;
        }

        // Sorted by messageTime ascending; the sort is stable, so ties keep the map's iteration
        // order, which HashMap does not define.
        Collections.sort(items, new Comparator<MMMessageItem>() {
            @Override
            public int compare(MMMessageItem a, MMMessageItem b) {
                return a.messageTime < b.messageTime ? -1 : (a.messageTime > b.messageTime ? 1 : 0);
            }
        });

        for (MMMessageItem item : items) {
            displayItems.add(item);
        }
    }

    /**
     * Decides whether a message needs a type-19 marker before it by comparing with the latest
     * marker already in displayItems, which may be the anchor's marker.
     */
    private void addWithTimeMarker(MMMessageItem item) {
        MMMessageItem lastTimeMarkerItem = null;
        if (displayItems.size() > 0) {
            int idx = findLastTimeMarkerIndex();
            if (idx >= 0) {
                lastTimeMarkerItem = displayItems.get(idx);
            }
        }

        long lastMillDiff = 0;
        // The message's time is its display time when non-zero, else serverTime, else messageTime.
        long curMilldiff = item.serverTime == 0 ? item.messageTime : item.serverTime;
        if (item.getDisplayTime() != 0) {
            curMilldiff = item.getDisplayTime();
        }

        if (lastTimeMarkerItem != null) {
            // The marker's time is its display time when non-zero, else its serverTime.
            lastMillDiff = lastTimeMarkerItem.getDisplayTime() == 0 ? lastTimeMarkerItem.serverTime : lastTimeMarkerItem.getDisplayTime();
        }

        // A new marker starts when none exists yet, when the message is more than five minutes
        // (300,000 ms) after it, or more than 999 ms before it. Example: with a marker at
        // 1,000,000, a message at 1,400,000 gets a marker; one at 999,500 does not, since
        // 1,000,499 is not below 1,000,000; one at 998,000 does, since 998,999 is.
        if (lastTimeMarkerItem == null || (curMilldiff - lastMillDiff) > (5 * 60 * 1000)
                || (curMilldiff + 999) < lastMillDiff) {
            MMMessageItem item1 = new MMMessageItem();
            item1.sessionId = sessionId;
            item1.messageTime = curMilldiff;
            item1.messageType = 19;
            item1.serverTime = curMilldiff;
            item1.messageId = "time" + curMilldiff;

            // A message with this id gets no marker row, but its grouping is still reset below.
            if (!TextUtils.equals(item.messageId, "TIMED_CHAT_MSG_ID")) {
                displayItems.add(item1);
            }
            // A message under a new marker never groups with the one before it.
            item.groupedWithPrevious = false;
        }

        displayItems.add(item);
    }

    /**
     * Scans backwards, so the marker nearest the end is found.
     */
    private int findLastTimeMarkerIndex() {
        if (displayItems.size() == 0) {
            return -1;
        }
        int count = getItemCount();
        for (int i = count - 1; i >= 0; i--) {
            if (displayItems.get(i).messageType == 19) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions report -1.
        if (position < 0 || position > displayItems.size() - 1) {
            return -1;
        }

        MMMessageItem messageItem = displayItems.get(position);
        if (messageItem != null && messageItem.messageId != null) {
            // The hash of messageId; items without an id fall back to the base value,
            // RecyclerView.NO_ID.
            return messageItem.messageId.hashCode();
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        MMMessageItem item = getItemAt(position);
        if (item != null) {
            // Custom views get the offset added so they never share a view type with standard
            // items; for example a custom item of type 5 reports 10005, which onCreateViewHolder
            // maps back to 5.
            int baseType = item.messageType;
            return item.isCustomView ? baseType + CUSTOM_VIEW_TYPE_OFFSET : baseType;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    // ==================== ViewHolder ====================

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbsMessageView contentView;
        // Custom views are built without initView; standard views are built and then initialized.
        if (viewType >= CUSTOM_VIEW_TYPE_OFFSET) {
            int realType = viewType - CUSTOM_VIEW_TYPE_OFFSET;
            contentView = MMMessageItem.createCustomView(context, realType);
        } else {
            contentView = MMMessageItem.createView(context, viewType);
            contentView.initView();
        }
        // Only type 53 views get the tip click handler.
        if (viewType == 53) {
            contentView.setOnClickListener(onClickListener);
        }
        // When no view could be built an empty View is used, so the RecyclerView still receives a
        // holder.
        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(contentView == null ? new View(context) : contentView) {};
        if (contentView != null) {
            // Every callback is wired to the same listener object held at creation time.
            contentView.setOnShowContextMenuListener(itemClickListener);
            contentView.setOnClickMessageListener(itemClickListener);
            contentView.setOnClickStatusImageListener(itemClickListener);
            contentView.setOnClickAvatarListener(itemClickListener);
            contentView.setOnClickCancelListenter(itemClickListener);
            contentView.setOnLongClickAvatarListener(itemClickListener);
            contentView.setOnClickAddonListener(itemClickListener);
            contentView.setOnClickMeetingNOListener(itemClickListener);
            contentView.setOnClickDeepLinkListener(itemClickListener);
            contentView.setmOnClickActionListener(itemClickListener);
            contentView.setmOnClickActionMoreListener(itemClickListener);
            contentView.setOnClickLinkPreviewListener(itemClickListener);
            contentView.setmOnClickGiphyBtnListener(itemClickListener);
            contentView.setmOnClickTemplateActionMoreListener(itemClickListener);
            contentView.setmOnClickTemplateListener(itemClickListener);
            contentView.setOnClickReactionLabelListener(itemClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MMMessageItem messageItem = getItemAt(position);
        if (messageItem == null) {
            return;
        }
        // Pin state is recomputed on each bind against the single pinned message's guid; without
        // pin info the item's previous flags remain.
        if (this.pinMessageInfo != null) {
            messageItem.isPinned = ZmStringUtils.isSameStringForNotAllowNull(messageItem.messageId, pinMessageInfo.getMessage().getGuid());
            if (messageItem.isPinned) {
                messageItem.pinner = pinMessageInfo.getPinner();
            }
        }

        if (!ZmStringUtils.isEmptyOrSpace(highlightMessageId) && ZmStringUtils.isSameString(highlightMessageId, messageItem.messageId)) {
            messageItem.isHighlighted = true;
            // The start time is recorded only on the first bind after setHighlightMessageId reset
            // it, so later rebinds keep the original time.
            if (highlightStartTime == 0) {
                highlightStartTime = System.currentTimeMillis();
            }
        } else {
            messageItem.isHighlighted = false;
        }

        if (scrollTargetId != null && scrollTargetId.equals(messageItem.messageId)) {
            // Cleared before animating so the flash runs once, even if the row is rebound.
            scrollTargetId = null;
            final int bgColor = context.getResources().getColor(R.color.zm_deep_link_highlight_background_color);
            final int bgOriginColor = context.getResources().getColor(R.color.zm_deep_link_normal_background_color);
            holder.itemView.setBackgroundColor(bgColor);
            // Starts at the highlight color and, after 1.5 s, fades to the normal background over
            // 0.5 s by interpolating ARGB values.
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, bgOriginColor);
            valueAnimator.setDuration(500);
            valueAnimator.setStartDelay(1500);
            valueAnimator.addUpdateListener(animation -> {
                int currentColor = (int) animation.getAnimatedValue();
                holder.itemView.setBackgroundColor(currentColor);
            });
            valueAnimator.start();
        }

        // The item fills the holder's view itself; the listener is told afterwards.
        messageItem.bindViewHolder(holder);
        if (itemClickListener != null) {
            itemClickListener.onMessageBound(messageItem);
        }
    }

    public MMMessageItem getItemAt(int position) {
        // Same as getItemAtOrNull; getItemCount is the displayItems size.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return displayItems.get(position);
    }
}
