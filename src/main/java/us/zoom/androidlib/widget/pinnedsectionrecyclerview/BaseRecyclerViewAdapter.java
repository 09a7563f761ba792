/*
 * A base adapter over its own list, mData. Each mutator changes the list and then sends the
 * matching notify. An observer registered at construction turns every full refresh into a call to
 * onChanged. hasHeader and hasFooter report false here, and getItemCount counts only the data
 * rows.
 */
package us.zoom.androidlib.widget.pinnedsectionrecyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the program's list adapters: holds the rows' data, tells the list of each change and hands taps on a
 * row to the listener its subclass calls.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> {
    /** May be null: some adapters are built before their fragment has a context. */
    @Nullable
    protected Context mContext;
    @Nullable
    protected OnRecyclerViewListener mListener;
    /**
     * Always the same list object: setData copies into it rather than replacing it, so a list
     * returned by getData stays current.
     */
    @NonNull
    protected List<T> mData = new ArrayList<>();

    public BaseRecyclerViewAdapter(@Nullable Context context) {
        mContext = context;
        // The adapter observes its own notices; only onChanged is overridden, so insert, remove
        // and change notices never reach onChanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                BaseRecyclerViewAdapter.this.onChanged();
            }
        });
    }

    /** Called on notifyDataSetChanged(), before the list asks for its rows again: rebuild the rows here. */
    public void onChanged() {
    }

    /** Whether a footer row follows the rows. */
    public boolean hasFooter() {
        return false;
    }

    @Override
    public int getItemCount() {
        // Counts data rows only; hasHeader and hasFooter do not affect it here.
        return mData.size();
    }

    /** The row's data, null for a position outside the list. */
    @Nullable
    public T getItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** Shows these rows instead of the ones shown; null shows none. */
    public void setData(@Nullable List<T> data) {
        // Copying in means later changes to the caller's list do not show.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mData.add(item);
        // Appends at the end, so the new position is the size minus one; e.g. 3 rows become 4, and
        // position 3 is announced.
        notifyItemInserted(mData.size() - 1);
    }

    public void update(int position, T item) {
        // Out-of-range positions are ignored rather than throwing.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.set(position, item);
        notifyItemChanged(position);
    }

    /** Removes the row; a position outside the list (-1 for a row not found) removes nothing. */
    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        // An item-removed notice rather than a full refresh, so onChanged is not called on
        // removal.
        notifyItemRemoved(position);
    }

    /** Whether the list's first row is a header rather than a row of the data. */
    public boolean hasHeader() {
        return false;
    }

    public void setOnRecyclerViewListener(@Nullable OnRecyclerViewListener listener) {
        mListener = listener;
    }

    /**
     * A plain holder with nothing added; it is the holder type every subclass of this adapter
     * binds.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** Taps on a row, by the row's position (the list's item listener, under the name this adapter's users give it). */
    public interface OnRecyclerViewListener extends us.zoom.androidlib.widget.recyclerview.OnRecyclerViewListener {
    }
}
