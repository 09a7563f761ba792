/*
 * Builds a chat-list row from one engine chat in a single pass. fromSession reads the session
 * (and, for a group, the messenger's group record) and copies each fact into fields the row
 * inherits from MMChatsListItem. The row keeps no link to the session afterwards, so it is a
 * snapshot that has to be rebuilt when the chat changes.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * A chat of the chat engine as a row of the chat list: the group's name or the other person's, the last message
 * and its time, and the chat's pinned, muted and unread facts.
 */
public class ChatSessionItem extends MMChatsListItem {
    @NonNull
    public static ChatSessionItem fromSession(@NonNull ZoomChatSession session, @NonNull ZoomMessenger messenger,
            @NonNull Context context) {
        ChatSessionItem item = new ChatSessionItem();
        item.channelId = session.getSessionId();
        if (session.isGroup()) {
            ZoomGroup group = messenger.getGroupById(session.getSessionId());
            // If the messenger no longer knows the group, the raw session id becomes the title, so
            // the row still gets a title.
            item.title = group == null ? session.getSessionId() : group.getGroupDisplayName(context);
        } else {
            ZoomBuddy buddy = session.getSessionBuddy();
            item.title = buddy == null ? session.getSessionId() : buddy.getScreenName();
        }
        // With no last message, lastMessage and lastMessageTime stay as the new row had them.
        ZoomMessage last = session.getLastMessage();
        if (last != null) {
            item.lastMessage = last.getBody();
            item.lastMessageTime = last.getServerSideTime();
        }
        item.onTop = session.isOnTop();
        item.muted = session.isMuted();
        item.unreadCount = session.getUnreadMessageCount();
        item.priorityCount = session.getUnreadMessageCountMentionMe();
        // The mention flag comes from the mention count: 3 unread mentions give priorityCount 3
        // and mention true, and 0 gives false.
        item.mention = item.priorityCount > 0;
        return item;
    }

    @NonNull
    public String getSessionId() {
        return channelId;
    }
}
