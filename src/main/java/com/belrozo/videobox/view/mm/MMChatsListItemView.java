/*
 * Shows one chat row from an MMChatsListItem: the title, the last message, and an unread bubble
 * that appears only when the count is above zero. The layout is inflated into the row in the
 * constructor, and bindItem() can run again on the same view to show another chat.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import us.zoom.proguard.MMChatsListItem;
import us.zoom.videomeetings.R;

/**
 * A row of the chat list: the chat's title, its last message and its unread count.
 */
public class MMChatsListItemView extends LinearLayout {
    @NonNull
    private final TextView txtTitle;
    @NonNull
    private final TextView txtMessage;
    @NonNull
    private final TextView txtNoteBubble;

    public MMChatsListItemView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size);
        // Horizontal padding is twice the vertical: with a small size of 8 pixels, that is 16 left
        // and right and 8 top and bottom.
        setPadding(padding * 2, padding, padding * 2, padding);
        inflate(context, R.layout.zm_mm_chats_list_item, this);
        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        txtNoteBubble = findViewById(R.id.txtNoteBubble);
    }

    public void bindItem(@NonNull MMChatsListItem item) {
        txtTitle.setText(item.getTitle());
        txtMessage.setText(item.getLastMessage());
        int unread = item.getUnreadCount();
        // The count is written even when it is zero, but the bubble is then hidden, so 0 is never
        // seen; a count of 5 shows "5".
        txtNoteBubble.setText(String.valueOf(unread));
        txtNoteBubble.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
