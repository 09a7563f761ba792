/*
 * A view holder that caches child lookups by id in a SparseArray, so each found view is searched
 * for only once. Its setters return the holder so calls can be chained.
 */
package us.zoom.androidlib.widget.baseadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseQuickAdapter: finds its views once and sets them in a chain.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id is stored as null, which reads back like a miss, so it is searched for
            // again on each call.
            views.put(viewId, view);
        }
        // An unchecked cast: if the caller's expected type does not match the view, a
        // ClassCastException occurs at the call site.
        return (V) view;
    }

    @NonNull
    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        // Throws NullPointerException when the id is not in the row.
        view.setText(text);
        return this;
    }

    @NonNull
    public BaseViewHolder setGone(@IdRes int viewId, boolean gone) {
        getView(viewId).setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }
}
