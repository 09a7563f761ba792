/*
 * Keeps a list of items and shows each in a row inflated from one layout and filled by the
 * subclass's convert. Taps on a row, and on child views whose ids were registered, reach the
 * listeners through click handlers wired when each holder is created, and the position is read at
 * tap time. When the list is empty and an empty view is set, a single placeholder row of its own
 * view type holds that view instead. The context is captured when the first row is created. For
 * subclasses marked LoadMoreModule, every bound row is reported to a BaseLoadMoreModule that may
 * ask for the next page.
 */
package us.zoom.androidlib.widget.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import us.zoom.androidlib.widget.baseadapter.listener.OnItemChildClickListener;
import us.zoom.androidlib.widget.baseadapter.listener.OnItemClickListener;
import us.zoom.androidlib.widget.baseadapter.module.BaseLoadMoreModule;
import us.zoom.androidlib.widget.baseadapter.module.LoadMoreModule;

/**
 * A list adapter over its own list of items, each shown in a row of one layout by convert; taps on a row and on
 * its registered child views go to the listeners. With no items it shows its empty view, if it has one; an
 * adapter marked LoadMoreModule asks for the next page when its last row is shown.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * View type of the single placeholder row; ordinary rows use 0, so the two never collide.
     */
    private static final int TYPE_EMPTY = 1;

    @LayoutRes
    private final int layoutResId;
    @NonNull
    private final List<T> data;
    /**
     * Ids whose views forward taps to the child listener; a set in insertion order, so adding an
     * id twice wires it once.
     */
    @NonNull
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    @Nullable
    private OnItemClickListener onItemClickListener;
    @Nullable
    private OnItemChildClickListener onItemChildClickListener;
    @Nullable
    private View emptyView;
    /**
     * Present only for subclasses implementing LoadMoreModule; otherwise null.
     */
    @Nullable
    private final BaseLoadMoreModule loadMoreModule;
    /**
     * Set from the parent whenever a row is created, so it stays null until the list has made its
     * first row.
     */
    @Nullable
    private Context context;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        // A given list is kept as is, so later changes through the caller's reference or through
        // getData both affect what is shown.
        this.data = data == null ? new ArrayList<>() : data;
        // Decided once, from the subclass's type; adapters without the marker get null, and
        // getLoadMoreModule then throws.
        this.loadMoreModule = this instanceof LoadMoreModule ? new BaseLoadMoreModule() : null;
    }

    protected abstract void convert(@NonNull VH holder, T item);

    @NonNull
    public static View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutResId) {
        // attachToRoot is false: the parent only supplies layout params, because RecyclerView adds
        // the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** The context of the list; valid once it has rows. */
    @NonNull
    protected Context getContext() {
        if (context == null) {
            throw new IllegalStateException("adapter not attached");
        }
        return context;
    }

    @NonNull
    public BaseLoadMoreModule getLoadMoreModule() {
        if (loadMoreModule == null) {
            throw new IllegalStateException(getClass().getName() + " does not load more");
        }
        return loadMoreModule;
    }

    public void addChildClickViewIds(@IdRes int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /** The adapter's own list: changes to it show after a notify. */
    @NonNull
    public List<T> getData() {
        return data;
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, including position 0 while only
        // the placeholder row shows.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** The items become a copy of these (none for null). */
    public void setList(@Nullable Collection<? extends T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull T item) {
        data.add(item);
        // A full refresh rather than an insert notice, which also covers the switch away from the
        // placeholder row.
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            // When the last item goes and an empty view exists, the count stays 1 (the
            // placeholder), so an item-removed notice would not match the count; a full refresh is
            // sent instead.
            if (data.isEmpty() && emptyView != null) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(position);
            }
        }
    }

    /** Shown in place of the rows while there are none. */
    public void setEmptyView(@Nullable View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No items with an empty view gives one row, the placeholder; otherwise there is one row
        // per item, which is 0 when there is neither.
        return data.isEmpty() && emptyView != null ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() && emptyView != null ? TYPE_EMPTY : 0;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Remembered for getContext; each row creation overwrites it with the latest parent's
        // context.
        context = parent.getContext();
        if (viewType == TYPE_EMPTY) {
            FrameLayout frame = new FrameLayout(context);
            // The frame fills the list, so the empty view gets the list's whole area.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Holders are always plain BaseViewHolder instances cast to VH, so VH works only as
            // BaseViewHolder itself.
            return (VH) new BaseViewHolder(frame);
        }
        VH holder = (VH) new BaseViewHolder(inflateView(parent, layoutResId));
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, because a recycled holder is rebound to other items; NO_POSITION,
            // e.g. while the row is being removed, drops the tap.
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        // Child views are wired once per holder, at creation. Ids added after rows exist affect
        // only rows created later, and ids missing from the layout are skipped.
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child != null) {
                child.setOnClickListener(v -> {
                    int position = holder.getBindingAdapterPosition();
                    if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemChildClickListener.onItemChildClick(this, v, position);
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            if (emptyView != null) {
                // A view can have only one parent, so it is detached from any earlier frame before
                // being added to this one.
                if (emptyView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
                frame.addView(emptyView);
            }
            return;
        }
        // convert runs before the load-more check, so the row is filled even when reaching it
        // triggers the next page.
        convert(holder, data.get(position));
        if (loadMoreModule != null) {
            // Passes the item count, so the last item is at size minus one; e.g. with 20 items,
            // binding row 19 may ask for the next page.
            loadMoreModule.onRowShown(position, data.size());
        }
    }
}
