/*
 * Builds one cell of the members grid by inflating its layout into itself and keeping four child
 * views, which the adapter then fills through the setters. The name text, the "new" mark, the
 * spoken description and the remove control are each set separately, so a recycled cell keeps the
 * old value of anything the adapter does not set again. bindBuddyItem() sets only the avatar,
 * passing the item's picture path together with its name and jid.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.videomeetings.R;

/**
 * A cell of the chat members grid: the member's avatar and name, a "new" mark for a member just added, and a
 * remove control in edit mode.
 */
public class MMChatBuddyItemView extends LinearLayout {
    @NonNull
    private final AvatarView avatarView;
    @NonNull
    private final TextView txtScreenName;
    @NonNull
    private final TextView txtAdditionalInfo;
    @NonNull
    private final View btnRemove;

    public MMChatBuddyItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size);
        setPadding(padding, padding, padding, padding);
        // The cell itself is the root, so the layout's views become its children and the
        // findViewById calls below can find them.
        inflate(context, R.layout.zm_mm_chat_buddy_item, this);
        avatarView = findViewById(R.id.avatarView);
        txtScreenName = findViewById(R.id.txtScreenName);
        txtAdditionalInfo = findViewById(R.id.txtAdditionalInfo);
        btnRemove = findViewById(R.id.btnRemove);
    }

    public void setScreenName(@Nullable String screenName) {
        txtScreenName.setText(screenName);
    }

    /** Shows the "new" mark. */
    public void setAdditionalInfo(boolean highlighted) {
        // GONE rather than INVISIBLE, so a cell without the mark gives that space to the views
        // around it.
        txtAdditionalInfo.setVisibility(highlighted ? View.VISIBLE : View.GONE);
    }

    /** What is read out for the cell: the name, and "new" for a member just added. */
    public void setScreenNameInfo(@Nullable String screenName, boolean highlighted) {
        // For a highlighted member the name fills the placeholder in the highlighted string;
        // otherwise the description is the bare name, or none when the name is null.
        setContentDescription(highlighted
                ? getContext().getString(R.string.zm_description_buddy_highlighted, screenName) : screenName);
    }

    public void setRemoveEnabled(boolean enabled) {
        // A GONE view takes no taps, so the remove listener cannot fire while edit mode is off.
        btnRemove.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnButtonRemoveClickListener(@Nullable OnClickListener listener) {
        btnRemove.setOnClickListener(listener);
    }

    public void setOnAvatarClickListener(@Nullable OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    public void bindBuddyItem(@NonNull Context context, @NonNull MMBuddyItem item) {
        // Only the avatar is set here; the name, the mark and the remove control need their own
        // setters.
        avatarView.setAvatar(new AvatarView.AvatarParamsBuilder()
                .setPath(item.getAvatar())
                .setName(item.getScreenName(), item.getBuddyJid()));
    }
}
