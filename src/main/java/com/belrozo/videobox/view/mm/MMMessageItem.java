package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * A chat message as the chat screens show it, taken from the chat engine's message.
 */
public class MMMessageItem {
    public String messageId;
    public String sessionId;
    public CharSequence message;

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
        return item;
    }

    /** A message with nothing to show is left out of the lists. */
    public boolean shouldHide() {
        return TextUtils.isEmpty(message);
    }
}
