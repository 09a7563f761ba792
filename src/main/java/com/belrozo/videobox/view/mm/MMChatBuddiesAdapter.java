/*
 * Feeds a grid of chat members as an Android list adapter. Callers fill it with addBuddy, may call
 * sortBuddies, and set the mode flags, limit and highlight list. getCount and getItem then lay out
 * buddy cells, followed in normal mode by trailing add and remove cells; edit and selection modes
 * show buddies only. getItemViewType and getView both go through getItem, so the slot layout
 * decided there fixes which of the three cell types each position gets. Clicks on cells and
 * buttons are forwarded to the owning grid view.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.belrozo.videobox.fragment.ChatBuddyLimits;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.videomeetings.R;

class MMChatBuddiesAdapter extends BaseAdapter {

    /**
     * Number of trailing button cells, add plus remove, used when the add button is shown in
     * normal mode. getItem also checks for a count of exactly two, where only the add cell follows
     * the buddy.
     */
    private static final int BUTTON_SLOT_COUNT = 2;
    private static final int SINGLE_BUDDY_COUNT = 1;
    /**
     * Marker items that getItem returns for button slots. They are also stored as view tags, so a
     * recycled view can be checked for whether it is the matching button.
     */
    private static final String ADD_TAG = "Add";
    private static final String REMOVE_TAG = "Remove";
    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1, which is why getViewTypeCount
     * returns 3.
     */
    private static final int TYPE_BUDDY = 0;
    private static final int TYPE_ADD_BUTTON = 1;
    private static final int TYPE_REMOVE_BUTTON = 2;
    @NonNull
    private Context context;
    @NonNull
    private List<MMBuddyItem> buddyItems = new ArrayList<>();
    @Nullable
    private MMChatBuddiesGridView gridView;
    private boolean selectionMode = false;
    private boolean editMode = false;
    private boolean showAddButton = false;
    /**
     * When above zero, the visible slots are capped at ChatBuddyLimits.MAX_BUDDIES; zero or below
     * means no cap.
     */
    private int limit = 0;
    @Nullable
    private List<String> highlightJids;

    public MMChatBuddiesAdapter(@NonNull Context context,
            @Nullable MMChatBuddiesGridView gridView) {
        assert context != null;
        this.context = context;
        this.gridView = gridView;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Reorders the stored list in place using the default locale. Notify the view afterwards,
     * since getItem reads positions straight from this list.
     */
    public void sortBuddies() {
        Collections.sort(buddyItems,
                new BuddyComparator(ZmLocaleUtils.getLocalDefault()));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        // Under a cap, normal mode adds the button slots only while buddies plus buttons still
        // fit. Past that point the count is pinned to MAX_BUDDIES, so the last slots become
        // buttons and trailing buddies are not shown. Edit and selection modes show buddies only,
        // cut short to leave room for the same number of slots.
        if (limit > 0) {
            if (showAddButton) {
                // With a single buddy only the add button occupies a slot.
                int addedBuddies =
                        !editMode && !selectionMode ? BUTTON_SLOT_COUNT : 0;
                if (!editMode && !selectionMode) {
                    if (buddyItems.size() == SINGLE_BUDDY_COUNT) {
                        return buddyItems.size() + SINGLE_BUDDY_COUNT;
                    }
                    return buddyItems.size() <= ChatBuddyLimits.MAX_BUDDIES - 2
                            ? buddyItems.size() + addedBuddies
                            : ChatBuddyLimits.MAX_BUDDIES;
                }
                return Math.min(buddyItems.size(), ChatBuddyLimits.MAX_BUDDIES - 2);
            }
            int addedBuddies =
                    !editMode && !selectionMode ? SINGLE_BUDDY_COUNT : 0;
            if (!editMode && !selectionMode) {
                return buddyItems.size() <= ChatBuddyLimits.MAX_BUDDIES - 1
                        ? buddyItems.size() + addedBuddies
                        : ChatBuddyLimits.MAX_BUDDIES;
            }
            return Math.min(buddyItems.size(), ChatBuddyLimits.MAX_BUDDIES - 1);
        } else {
            // Without a cap in normal mode, three buddies with the add button give 3 + 2 = 5
            // slots, and one buddy gives 1 + 1 = 2. Without the add button, three buddies give 4.
            if (!editMode && !selectionMode) {
                if (showAddButton) {
                    if (buddyItems.size() == SINGLE_BUDDY_COUNT) {
                        return buddyItems.size() + SINGLE_BUDDY_COUNT;
                    }
                    return buddyItems.size() + BUTTON_SLOT_COUNT;
                }
                return buddyItems.size() + SINGLE_BUDDY_COUNT;
            } else {
                return buddyItems.size();
            }
        }
    }

    /**
     * Maps a position to a buddy or a button marker by counting back from getCount. With five
     * slots and the add button shown, positions 0 to 2 are buddies, 3 (count - 2) is ADD_TAG and 4
     * is REMOVE_TAG; with two slots, position 1 is ADD_TAG. Out-of-range positions give null.
     */
    @Override
    public Object getItem(int position) {
        int count = getCount();

        if ((position >= 0) && (position < count)) {
            if (!editMode && !selectionMode) {
                if (showAddButton) {
                    if (count == BUTTON_SLOT_COUNT) {
                        if (position == --count) {
                            return ADD_TAG;
                        } else {
                            return buddyItems.get(position);
                        }
                    } else if (position == count - BUTTON_SLOT_COUNT) {
                        return ADD_TAG;
                    } else if (position == --count) {
                        return REMOVE_TAG;
                    } else {
                        return buddyItems.get(position);
                    }
                } else {
                    // Without the add button flag, normal mode still puts an add cell in the last
                    // slot. For example, four buddies give five slots and position 4 is ADD_TAG.
                    if (position == --count) {
                        return ADD_TAG;
                    } else {
                        return buddyItems.get(position);
                    }
                }
            } else {
                return buddyItems.get(position);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = getItem(position);
        if (o instanceof MMBuddyItem) {
            return TYPE_BUDDY;
        } else if (ADD_TAG.equals(o)) {
            return TYPE_ADD_BUTTON;
        } else if (REMOVE_TAG.equals(o)) {
            return TYPE_REMOVE_BUTTON;
        }
        // A null from an out-of-range position falls back to the buddy type.
        return TYPE_BUDDY;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if ((i < 0) || (i >= getCount())) {
            return null;
        }
        Object o = getItem(i);
        if (o instanceof MMBuddyItem) {
            return getBuddyView((MMBuddyItem) o, view);
        } else if (ADD_TAG.equals(o)) {
            return getAddButtonView(view, viewGroup);
        } else if (REMOVE_TAG.equals(o)) {
            return getRemoveButtonView(view, viewGroup);
        }
        return null;
    }

    /**
     * Only the add and remove cells are enabled for list clicks; buddy cells handle their avatar
     * and remove clicks through their own listeners.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_BUDDY;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    /**
     * Returns a new list, so a caller can change it without altering the adapter's list; the items
     * themselves are shared.
     */
    @NonNull
    public List<MMBuddyItem> getBuddyItems() {
        List<MMBuddyItem> results = new ArrayList<>();
        results.addAll(this.buddyItems);
        return results;
    }

    public int getLimit() {
        return limit;
    }

    public void setHighlightJids(List<String> highlightJids) {
        this.highlightJids = highlightJids;
    }

    @NonNull
    private View getRemoveButtonView(View view, ViewGroup viewGroup) {
        // A recycled view is reused only if it carries the remove tag; otherwise a fresh button is
        // inflated and tagged. The click listener is set again on every call.
        if (view == null || !REMOVE_TAG.equals(view.getTag())) {
            view =
                    LayoutInflater.from(context).inflate(R.layout.zm_mm_chat_remove_buddy_btn,
                            viewGroup, false);
            view.setTag(REMOVE_TAG);
        }
        View btn = view.findViewById(R.id.imageButton);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridView.onClickRemoveButton();
                }
            });
        }
        return view;
    }

    public void clearBuddies() {
        buddyItems.clear();
    }

    public void addBuddy(@NonNull MMBuddyItem buddyItem) {
        assert buddyItem != null;
        buddyItems.add(buddyItem);
    }

    public void setLimit(int aLimit) {
        this.limit = aLimit;
    }

    @NonNull
    private View getBuddyView(final @NonNull MMBuddyItem buddyItem, View view) {
        MMChatBuddyItemView itemView;
        // A recycled view is reused only when it is already a buddy cell; otherwise a new cell is
        // built.
        if (view instanceof MMChatBuddyItemView) {
            itemView = (MMChatBuddyItemView) view;
        } else {
            itemView = new MMChatBuddyItemView(context);
        }
        itemView.setScreenName(buddyItem.getScreenName());
        // The highlight holds when the buddy's jid equals the first entry of highlightJids.
        itemView.setAdditionalInfo(
                highlightJids != null && highlightJids.size() > 0 && highlightJids.get(0).equals(buddyItem.buddyJid)
        );

        itemView.setScreenNameInfo(
                buddyItem.getScreenName(),
                highlightJids != null && highlightJids.size() > 0 && highlightJids.get(0).equals(buddyItem.buddyJid)
        );
        // The remove control is offered only in edit mode outside selection mode, and never for
        // the current user or a robot.
        itemView.setRemoveEnabled(!selectionMode && editMode && !buddyItem.isMySelf() && !buddyItem.isRobot);
        itemView.setOnButtonRemoveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.onClickBuddyRemove(buddyItem);
            }
        });
        itemView.setOnAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.onClickBuddyAvatar(buddyItem);
            }
        });

        // This is the view's own design-tool check, not the adapter's editMode flag, so the buddy
        // is bound whenever the view runs inside the app.
        if (!itemView.isInEditMode()) {
            itemView.bindBuddyItem(context, buddyItem);
        }

        return itemView;
    }

    @NonNull
    private View getAddButtonView(View view, ViewGroup viewGroup) {
        // Same reuse rule as the remove button, keyed on ADD_TAG.
        if (view == null || !ADD_TAG.equals(view.getTag())) {
            view =
                    LayoutInflater.from(context).inflate(R.layout.zm_mm_chat_add_buddy_btn,
                            viewGroup, false);
            view.setTag(ADD_TAG);
        }
        View btn = view.findViewById(R.id.imageButton);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridView.onClickAddButton();
                }
            });
        }
        return view;
    }
}
