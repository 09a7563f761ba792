/*
 * Lists chat classification choices in a RecyclerView, mixing four kinds of rows chosen by each
 * item's runtime class: a default entry, IMProtos classification entries, a plain tag row and a
 * custom tag row. getItemViewType maps each item to an ItemType ordinal. onCreateViewHolder picks
 * a layout and holder for that ordinal, and onBindViewHolder hands the item to that holder's bind.
 * Selection state lives in the adapter as selectedId and selectable, which callers set before
 * binding. Only default and classification rows show a check mark and report clicks to the base
 * class's listener.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.utils.im.IMGroupMemberUtil;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public class MMClassificationLevelAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * The ordinals double as RecyclerView view types (DEFAULT 0, NORMAL 1, TAG 2, CUSTOM_TAG 3),
     * so reordering the constants renumbers the types.
     */
    private enum ItemType {
        DEFAULT,
        NORMAL,
        TAG,
        CUSTOM_TAG
    }

    /**
     * Id of the chosen classification; while it is empty or null, the default row is the one shown
     * as selected.
     */
    private String selectedId;
    /**
     * When false, no classification row shows the check mark; the default row does not consult
     * this flag.
     */
    private boolean selectable;

    public MMClassificationLevelAdapter(Context context) {
        super(context);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        if (data instanceof DefaultItem) {
            return ItemType.DEFAULT.ordinal();
        } else if (data instanceof IMProtos.ChatClassificationInfo) {
            return ItemType.NORMAL.ordinal();
        } else if (data instanceof CustomTagItem) {
            return ItemType.CUSTOM_TAG.ordinal();
        }
        // Every other object, including TagItem and a null item, falls through to the tag type.
        return ItemType.TAG.ordinal();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Default and classification rows share one layout and one holder class, and only these
        // holders receive the click listener.
        if (viewType == ItemType.DEFAULT.ordinal()) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.zm_classification_label_item, parent, false);
            return new LevelViewHolder(itemView, viewType, mListener);
        } else if (viewType == ItemType.NORMAL.ordinal()) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.zm_classification_label_item, parent, false);
            return new LevelViewHolder(itemView, viewType, mListener);
        }else if (viewType == ItemType.CUSTOM_TAG.ordinal()) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.zm_classification_label_custom_tag_item, parent, false);
            return new CustomTagViewHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.zm_classification_label_tag_item, parent, false);
            return new TagViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Object item = getItem(position);
        if (item == null) {
            return;
        }

        // The divider is requested for every row except the last; with three items, positions 0
        // and 1 pass true and position 2 passes false.
        if (holder instanceof LevelViewHolder) {
            ((LevelViewHolder) holder).bind(item, selectedId, selectable, position != mData.size() - 1);
        } else if (holder instanceof TagViewHolder) {
            ((TagViewHolder) holder).bind(item);
        } else if (holder instanceof CustomTagViewHolder) {
            ((CustomTagViewHolder) holder).bind(item);
        }
    }

    public static class LevelViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView tagView;
        private TextView descView;
        private ImageView selectedIcon;
        private View divider;
        private OnRecyclerViewListener listener;

        public LevelViewHolder(View itemView, int type, OnRecyclerViewListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_level_title);
            tagView = itemView.findViewById(R.id.txt_level_tag);
            descView = itemView.findViewById(R.id.txt_level_desc);
            selectedIcon = itemView.findViewById(R.id.img_selected);
            divider = itemView.findViewById(R.id.divider);
            // Clicks are wired only for the default and classification types, which are the only
            // types this holder is created for.
            if (type == ItemType.DEFAULT.ordinal()
                    || type == ItemType.NORMAL.ordinal()) {
                itemView.setOnClickListener(this);
            }
            this.listener = listener;
        }

        public void bind(Object data, String selectedId, boolean selectable, boolean visibleDivider) {
            if (data instanceof DefaultItem) {
                DefaultItem item = (DefaultItem) data;
                if (titleView != null) {
                    titleView.setText(itemView.getContext().getString(R.string.zm_lbl_classification_item_default_title_285659, item.name));
                }
                if (tagView != null) {
                    tagView.setVisibility(View.GONE);
                }
                if (descView != null) {
                    descView.setText(R.string.zm_lbl_classification_item_default_desc_285659);
                }
                if (selectedIcon != null) {
                    // The default row counts as selected whenever isEmptyOrNull accepts
                    // selectedId, so a null selectedId shows its check.
                    if (ZmStringUtils.isEmptyOrNull(selectedId)) {
                        selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectedIcon.setVisibility(View.GONE);
                    }
                }
            } else if (data instanceof IMProtos.ChatClassificationInfo) {
                IMProtos.ChatClassificationInfo item = (IMProtos.ChatClassificationInfo) data;
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
                if (this.tagView != null) {
                    // The tag background is a color resource chosen from the item's color value by
                    // IMGroupMemberUtil.
                    tagView.setBackgroundColor(itemView.getResources().getColor(IMGroupMemberUtil.getClassificationColorRes(item.getColor())));
                    tagView.setText(item.getName());
                }
                if (descView != null) {
                    descView.setText(item.getDescription());
                    // The description line collapses when empty so the row shrinks.
                    descView.setVisibility(ZmStringUtils.isEmptyOrNull(item.getDescription()) ? View.GONE : View.VISIBLE);
                }
                if (selectedIcon != null) {
                    // The check appears only when selection is enabled and selectedId matches the
                    // item id under isSameStringForNotAllowNull.
                    if (!selectable || !ZmStringUtils.isSameStringForNotAllowNull(selectedId, item.getId())) {
                        selectedIcon.setVisibility(View.GONE);
                    } else {
                        selectedIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Only classification rows set the divider; a default row keeps whatever
                // visibility the layout or an earlier binding left.
                if (divider != null) {
                    divider.setVisibility(visibleDivider ? View.VISIBLE : View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's current adapter position, which is RecyclerView.NO_POSITION
                // if the row has already been removed.
                listener.onItemClick(v, this.getAdapterPosition());
            }
        }

    }

    /**
     * Item for the default choice; name is inserted into the formatted default title.
     */
    public static class DefaultItem {
        public String name;
    }

    public static class CustomTagItem {
        public String name;

        public CustomTagItem(String name) {
            this.name = name;
        }
    }

    /**
     * Field-less item whose only effect, once bound, is to make the tag row's text visible.
     */
    public static class TagItem {

    }

    public static class TagViewHolder extends BaseViewHolder {
        private TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.txtOrTag);
        }

        public void bind(Object data) {
            // Objects other than TagItem that fall into the tag type leave the view unchanged.
            if (data instanceof TagItem) {
                if (tagView != null) {
                    tagView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static class CustomTagViewHolder extends BaseViewHolder {
        private TextView titleView;

        public CustomTagViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_level_custom_tag_title);
        }

        public void bind(Object data) {
            // Only the custom tag title is set; items of any other class leave the view unchanged.
            if (data instanceof CustomTagItem) {
                CustomTagItem item = (CustomTagItem) data;
                if (titleView != null) {
                    titleView.setText(item.name);
                }
            }
        }
    }
}
