/*
 * Displays CommonEmoji entries in a RecyclerView. Each cell shows the entry's output text in its
 * emoji text view, and clicks, long clicks and raw touches on the cell are forwarded to listeners.
 * Entries that are null or have no output get their own view type and render blank. The click
 * handlers re-check emptiness at the holder's current position, so blank cells never reach the
 * item listener. Touches go to the separately set OnItemViewTouchListener.
 */
package com.belrozo.videobox.view.emoji;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.view.EmojiTextView;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMTextView;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public class EmojiAdapter extends BaseRecyclerViewAdapter<CommonEmoji> {

    /**
     * View type for entries with no output text; any holder whose type is not TYPE_ROOT_EMO is
     * bound as a blank cell.
     */
    private static final int TYPE_EMPTY_VIEW = 4;

    private static final int TYPE_ROOT_EMO = 2;

    /**
     * Optional receiver of every touch on a cell, set through setOnItemViewTouchListener; while it
     * is null, touches are not consumed here.
     */
    private OnItemViewTouchListener touchListener;

    @Override
    public int getItemViewType(int position) {
        if (isEmptyItem(position)) {
            return TYPE_EMPTY_VIEW;
        }
        return TYPE_ROOT_EMO;
    }

    public EmojiAdapter(Context context) {
        super(context);
    }

    public void setOnItemViewTouchListener(OnItemViewTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * A position counts as empty when its item is null, its output is null, or its output has zero
     * length.
     */
    private boolean isEmptyItem(int position) {
        CommonEmoji item = getItem(position);
        return item == null || item.getOutput() == null || item.getOutput().length() <= 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.zm_mm_emoji_common_panel_item, null);
        BaseViewHolder vh = new BaseViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        CommonEmoji data = getItem(position);
        if(data == null) {
            return;
        }

        // The view is cast to EmojiTextView but held as ZMTextView, so the layout must supply an
        // EmojiTextView with this id or the cast throws.
        ZMTextView txtContent = (EmojiTextView) holder.itemView.findViewById(R.id.emojiTextView);

        // Empty-type cells clear any text left over from a recycled holder.
        if (holder.getItemViewType() != TYPE_ROOT_EMO) {
            txtContent.setText("");
        } else {
            txtContent.setText(data.getOutput());
            txtContent.setContentDescription(
                    mContext.getString(R.string.zm_accessibility_add_sample_reaction_88133, EmojiManager.getInstance().getCommonEmojiHelper().formatShortName(ZmStringUtils.safeString(data.getShortName())))
            );
        }

        txtContent.setTag(data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind call, since
                // the item may have moved after binding.
                int position = holder.getAdapterPosition();
                if (isEmptyItem(position)) {
                    return;
                }

                if (mListener != null) {
                    mListener.onItemClick(holder.itemView.findViewById(R.id.emojiTextView), position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returning false for empty cells leaves the long click unconsumed.
                if (isEmptyItem(position)) {
                    return false;
                }
                if (mListener != null) {
                    return mListener.onItemLongClick(holder.itemView.findViewById(R.id.emojiTextView), position);
                }
                return false;
            }
        });

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are forwarded even for empty cells, and the listener receives the emoji
                // text view rather than the cell root.
                if (touchListener != null) {
                    return touchListener.onTouch(v.findViewById(R.id.emojiTextView), event);
                }
                return false;
            }
        });

    }

    public interface OnItemViewTouchListener {
        boolean onTouch(View v, MotionEvent motionEvent);
    }
}
