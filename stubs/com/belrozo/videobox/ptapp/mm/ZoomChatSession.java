// Stand-in for the chat engine's conversation (ZoomChatSession): a 1:1 chat with one buddy or a group chat, and the
// messages held on the device.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.List;

public class ZoomChatSession {
    @NonNull
    private final String sessionId;
    @Nullable
    private final ZoomBuddy buddy;
    @NonNull
    private final List<ZoomMessage> messages = new ArrayList<>();
    /** Pinned at the top of the chat list, muted, and the unread messages (those that mention the user among them). */
    private boolean onTop;
    private boolean muted;
    private int unreadCount;
    private int unreadMentionCount;
    /** Messages the user marked unread, by id. */
    @NonNull
    private final List<String> markedUnread = new ArrayList<>();

    /** A 1:1 chat with this buddy; its id is the buddy's. */
    public ZoomChatSession(@NonNull ZoomBuddy buddy) {
        this.sessionId = buddy.getJid();
        this.buddy = buddy;
    }

    /** A group chat or channel with this id. */
    public ZoomChatSession(@NonNull String groupId) {
        this.sessionId = groupId;
        this.buddy = null;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return buddy == null;
    }

    /** The other person of a 1:1 chat as the engine knows them now, null for a group. */
    @Nullable
    public ZoomBuddy getSessionBuddy() {
        ZoomBuddy current = buddy == null ? null : PTApp.getInstance().getZoomMessenger().getBuddyWithJID(sessionId);
        return current == null ? buddy : current;
    }

    /** A message arrived (or was sent) in this chat. */
    public void addMessage(@NonNull ZoomMessage message) {
        messages.add(message);
    }

    @Nullable
    public ZoomMessage getMessageById(String messageId) {
        for (ZoomMessage message : messages) {
            if (message.getMessageID().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    public void clearAllMessages() {
        messages.clear();
    }

    /** The latest message held, null for none. */
    @Nullable
    public ZoomMessage getLastMessage() {
        ZoomMessage last = null;
        for (ZoomMessage message : messages) {
            if (last == null || message.getServerSideTime() > last.getServerSideTime()) {
                last = message;
            }
        }
        return last;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public boolean isOnTop() {
        return onTop;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    /** The server counts these messages unread, of which these mention the user. */
    public void setUnreadCount(int unreadCount, int unreadMentionCount) {
        this.unreadCount = unreadCount;
        this.unreadMentionCount = unreadMentionCount;
    }

    public int getUnreadMessageCount() {
        return unreadCount;
    }

    public int getUnreadMessageCountMentionMe() {
        return unreadMentionCount;
    }


    public boolean isMessageMarkUnread(String messageId) {
        return markedUnread.contains(messageId);
    }
}
