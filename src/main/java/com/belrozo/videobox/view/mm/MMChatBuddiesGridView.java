/*
 * Shows a chat's members in a four-column grid through an MMChatBuddiesAdapter it owns, which
 * calls back into the package-private onClick methods when a cell is tapped. setBuddies() replaces
 * the whole list, while edit mode lives only in the adapter and is flipped by the remove cell.
 * Each tap is passed on to the Listener if one is set. With no listener, taps on the add cell or
 * an avatar do nothing, but removing a member still changes the grid.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The members of a chat as a grid, with an add cell and a remove cell that turns edit mode on and off; in edit
 * mode a member's remove control takes the member off the grid. The host is told what to do with the chat.
 */
public class MMChatBuddiesGridView extends GridView {
    /** What the grid asks of the chat's screen. */
    public interface Listener {
        void onAddBuddies();

        void onRemoveBuddy(@NonNull MMBuddyItem item);

        void onOpenBuddy(@NonNull MMBuddyItem item);
    }

    @NonNull
    private final MMChatBuddiesAdapter adapter;
    @Nullable
    private Listener listener;

    public MMChatBuddiesGridView(@NonNull Context context) {
        this(context, null);
    }

    public MMChatBuddiesGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set after super() has applied the XML attributes, so four columns win over any count
        // given there.
        setNumColumns(4);
        adapter = new MMChatBuddiesAdapter(context, this);
        setAdapter(adapter);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** Shows these members, sorted, with the add and remove cells when asked for. */
    public void setBuddies(@NonNull List<MMBuddyItem> buddies, boolean showAddButton) {
        // The members and the add-button flag are set before sorting, and notifyDataSetChanged()
        // comes last, so the grid redraws once with the sorted list.
        adapter.clearBuddies();
        for (MMBuddyItem buddy : buddies) {
            adapter.addBuddy(buddy);
        }
        adapter.setShowAddButton(showAddButton);
        adapter.sortBuddies();
        adapter.notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    void onClickAddButton() {
        if (listener != null) {
            listener.onAddBuddies();
        }
    }

    void onClickRemoveButton() {
        // Each tap toggles the mode, off to on and then back to off; the members stay the same.
        adapter.setEditMode(!adapter.isEditMode());
        adapter.notifyDataSetChanged();
    }

    void onClickBuddyRemove(@NonNull MMBuddyItem item) {
        List<MMBuddyItem> buddies = adapter.getBuddyItems();
        // List.remove(Object) matches by equals() and drops only the first matching entry.
        buddies.remove(item);
        adapter.clearBuddies();
        for (MMBuddyItem buddy : buddies) {
            adapter.addBuddy(buddy);
        }
        // Unlike setBuddies(), this makes no sortBuddies() call.
        adapter.notifyDataSetChanged();
        // The host hears of the removal only after the grid has already dropped the member.
        if (listener != null) {
            listener.onRemoveBuddy(item);
        }
    }

    void onClickBuddyAvatar(@NonNull MMBuddyItem item) {
        if (listener != null) {
            listener.onOpenBuddy(item);
        }
    }
}
