/*
 * A mutable row model. Its protected fields are filled by subclasses or by classes in the same
 * package, and plain getters read them. channelId starts as an empty string, so a row that is
 * never filled still returns a non-null id; the other references may be null.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A row of the chat list: a chat's title, last message, unread count, and the facts the list sorts it by.
 */
public class MMChatsListItem {
    @NonNull
    protected String channelId = "";
    @Nullable
    protected String title;
    @Nullable
    protected CharSequence lastMessage;
    /**
     * onTop, priorityCount, muted, mention, unreadCount and the three times are inputs to sorting
     * and badges; nothing in this class puts rows in order.
     */
    protected boolean onTop;
    protected int priorityCount;
    protected boolean muted;
    protected boolean mention;
    protected int unreadCount;
    /**
     * The three times are stored as raw longs; their units are whatever the code that fills them
     * uses.
     */
    protected long lastMessageTime;
    protected long timeStamp;
    protected long lastUpdateTime;

    @NonNull
    public String getChannelId() {
        return channelId;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public CharSequence getLastMessage() {
        return lastMessage;
    }

    /** Pinned at the top of the list. */
    public boolean isOnTop() {
        return onTop;
    }

    public int getPriorityCount() {
        return priorityCount;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean hasMention() {
        return mention;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
