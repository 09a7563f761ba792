/*
 * A view holder that caches child lookups by id. Its setters return the holder and skip ids that
 * are not found in the row.
 */
package us.zoom.androidlib.widget.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row's view holder that finds the row's child views by id (and keeps them) and sets their text and visibility.
 */
public class ZMBaseRecyclerViewItemHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ZMBaseRecyclerViewItemHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Nullable
    public View getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A null result is stored but reads back like a miss, so absent ids are searched for
            // again on every call.
            views.put(viewId, view);
        }
        return view;
    }

    @NonNull
    public ZMBaseRecyclerViewItemHolder setText(@IdRes int viewId, @Nullable CharSequence text) {
        // The cast throws ClassCastException when the id belongs to a view that is not a TextView;
        // only a missing view is skipped.
        TextView view = (TextView) getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    /** Takes the view out of the layout (GONE) when gone, else shows it. */
    @NonNull
    public ZMBaseRecyclerViewItemHolder setGone(@IdRes int viewId, boolean gone) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
        return this;
    }
}
