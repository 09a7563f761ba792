/*
 * Carries one chat row's data as public fields. They are filled either by fromZoomMessage() from
 * an engine message or by the factory methods for rows the list makes itself. The type constants
 * drive isSystemItem(), isStandalone() and hasTipItem(), which decide grouping and whether a tip
 * row follows. The three time fields are set together, and getDisplayTime() picks which one a row
 * shows. bindViewHolder() and the createView methods connect an item to an AbsMessageView row.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.Collection;
import java.util.List;

/**
 * A chat message as the chat screens show it, taken from the chat engine's message.
 */
public class MMMessageItem {
    public String messageId;
    public String sessionId;
    /**
     * A null or empty message makes shouldHide() true.
     */
    public CharSequence message;
    /**
     * The row's kind: 1 my text (0 once shown as "You"), 0 another's text, 19 time marker, 36 "new messages"
     * anchor, 40 thread divider, 41 thread footer, 53 tip.
     */
    public int messageType;
    public int displayMode;
    public long serverTime;
    public long messageTime;
    /**
     * serverTime, messageTime and markerTime start out equal in both fromZoomMessage() and
     * newSystemItem(); they differ only after a caller changes one, as newTipItem() does.
     */
    public long markerTime;
    public long stateTime;
    public String senderId;
    public String senderJid;
    public String senderName;
    public String fileWebId;
    public String markUnreadId;
    public boolean sendFailed;
    public boolean isSelfName;
    public boolean isOutgoingFile;
    public boolean isThreadHead;
    public boolean isStarred;
    public boolean isCustomView;
    public boolean groupedWithPrevious;
    public boolean isPinned;
    public boolean isHighlighted;
    /** Who pinned it, when pinned. */
    public String pinner;
    public List<MMMessageItem> subMessageItems;
    public Collection<ZoomMessage.FileID> fileIds;

    /**
     * The item for the engine's message in this chat; null without a message. The flags, the context, the sender
     * and the file store are for the richer rows; a plain text item needs none of them.
     */
    @Nullable
    public static MMMessageItem fromZoomMessage(@Nullable ZoomMessage zoomMessage, @Nullable String sessionId,
            @Nullable ZoomMessenger messenger, boolean isGroup, boolean showName, @Nullable Context context,
            @Nullable IMAddrBookItem sender, @Nullable MMFileContentMgr fileContentMgr) {
        if (zoomMessage == null) {
            return null;
        }
        MMMessageItem item = new MMMessageItem();
        item.messageId = zoomMessage.getMessageID();
        item.sessionId = sessionId;
        item.message = zoomMessage.getBody();
        // All three times take the server time, so hasTipItem() is false for a fresh item until
        // messageTime is changed.
        item.serverTime = zoomMessage.getServerSideTime();
        item.messageTime = zoomMessage.getServerSideTime();
        item.markerTime = zoomMessage.getServerSideTime();
        item.senderId = zoomMessage.getSenderID();
        // senderId and senderJid both hold the sender id, which is also what the messenger looks
        // the sender up by below.
        item.senderJid = zoomMessage.getSenderID();
        item.markUnreadId = zoomMessage.getMessageID();
        ZoomBuddy myself = messenger == null ? null : messenger.getMyself();
        // With no messenger, or no signed-in user, every message counts as another person's text.
        item.messageType = myself != null && myself.getJid().equals(item.senderJid) ? TYPE_MY_TEXT : TYPE_TEXT;
        ZoomBuddy senderBuddy = messenger == null ? null : messenger.getBuddyWithJID(item.senderJid);
        // When the messenger has no buddy for that jid, the raw jid becomes the shown name.
        item.senderName = senderBuddy == null ? item.senderJid : senderBuddy.getScreenName();
        // Marked failed only if the engine lists this id among the chat's failed sends; with no
        // messenger it stays false.
        item.sendFailed = messenger != null && messenger.getSendFailedMessages(sessionId).contains(item.messageId);
        return item;
    }

    /** A message with nothing to show is left out of the lists. */
    public boolean shouldHide() {
        // TextUtils.isEmpty is true for both null and "", so an item with no body is hidden.
        return TextUtils.isEmpty(message);
    }

    public static final int TYPE_MY_TEXT = 1;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_TIME_MARKER = 19;
    public static final int TYPE_TIME_ANCHOR = 36;
    public static final int TYPE_THREAD_DIVIDER = 40;
    public static final int TYPE_THREAD_FOOTER = 41;
    public static final int TYPE_TIP = 53;

    /** A row of the list's own (a marker, anchor, divider, footer or tip), not a message. */
    public boolean isSystemItem() {
        // Types 0 and 1, and any other number not listed here, count as messages.
        return messageType == TYPE_TIME_MARKER || messageType == TYPE_TIME_ANCHOR
                || messageType == TYPE_THREAD_DIVIDER || messageType == TYPE_THREAD_FOOTER || messageType == TYPE_TIP;
    }

    /** Never grouped with its neighbours: the list's own rows and failed sends. */
    public boolean isStandalone() {
        // A failed send stands alone even when it is an ordinary text.
        return isSystemItem() || sendFailed;
    }

    /** A message edited after it was sent is followed by a tip saying so. */
    public boolean hasTipItem() {
        // With messageTime 1500 and serverTime 1000 this gives true. System rows never get a tip,
        // even when their times differ, as they do on a tip item.
        return !isSystemItem() && messageTime != serverTime;
    }

    /** The time the row shows: when the message was written, else when the server took it. */
    public long getDisplayTime() {
        // 0 means unset: with messageTime 0 and serverTime 1000, the row shows 1000.
        return messageTime != 0 ? messageTime : serverTime;
    }

    /** Shows this item in the holder's row. */
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        // Holders of any other kind of view are left as they are, with no error.
        if (holder.itemView instanceof AbsMessageView) {
            ((AbsMessageView) holder.itemView).setMessageItem(this);
        }
    }

    /** The "new messages" anchor at this time. */
    @NonNull
    public static MMMessageItem newTimeAnchorItem(long time) {
        // The id is the prefix plus the time, so time 500 gives "anchor500", and two anchors at
        // the same time share one id.
        return newSystemItem(TYPE_TIME_ANCHOR, "anchor" + time, time);
    }

    /** The line under a thread's head message. */
    @NonNull
    public static MMMessageItem newDividerItem(long time) {
        return newSystemItem(TYPE_THREAD_DIVIDER, "divider" + time, time);
    }

    /** The end of a thread loaded up to this time. */
    @NonNull
    public static MMMessageItem newFooterItem(long time) {
        return newSystemItem(TYPE_THREAD_FOOTER, "footer" + time, time);
    }

    @NonNull
    public static MMMessageItem newDefaultFooterItem() {
        // Time 0 and the bare id "footer", so getDisplayTime() returns 0 and every default footer
        // has the same id.
        return newSystemItem(TYPE_THREAD_FOOTER, "footer", 0);
    }

    /** The tip after a message of this time, shown at the given time. */
    @NonNull
    public static MMMessageItem newTipItem(long messageTime, long displayTime) {
        // The id and serverTime keep the message's time while messageTime takes the display time.
        // getDisplayTime() therefore shows displayTime unless it is 0, in which case it shows the
        // message's time.
        MMMessageItem item = newSystemItem(TYPE_TIP, "tip" + messageTime, messageTime);
        item.messageTime = displayTime;
        return item;
    }

    @NonNull
    private static MMMessageItem newSystemItem(int type, @NonNull String id, long time) {
        MMMessageItem item = new MMMessageItem();
        item.messageType = type;
        item.messageId = id;
        item.serverTime = time;
        item.messageTime = time;
        item.markerTime = time;
        return item;
    }

    /** The view of a row of this kind. */
    @NonNull
    public static AbsMessageView createView(@NonNull Context context, int type) {
        // The type is not read: every kind gets the same MMMessageView, and initView() is left to
        // the caller.
        return new MMMessageView(context);
    }

    /** The view of a row of this kind drawn by an add-on; the same plain view here. */
    @NonNull
    public static AbsMessageView createCustomView(@NonNull Context context, int type) {
        MMMessageView view = new MMMessageView(context);
        // Unlike createView(), this runs initView() before returning, so the view is ready for
        // setMessageItem() at once.
        view.initView();
        return view;
    }

    /** A meeting card's summary: the chat it was held for (a group, or a person) and who took part. */
    public static class MeetingCardSummaryInfo {
        public String groupId;
        public String peerJid;
        public String displayName;
        public List<MeetingCardParticipant> participants;
    }

    /** Where a meeting card was posted. */
    public static class MeetingCardPostInfo {
        public String sessionId;
    }

    /** One who took part in a carded meeting. */
    public static class MeetingCardParticipant {
        public String jid;
    }
}
