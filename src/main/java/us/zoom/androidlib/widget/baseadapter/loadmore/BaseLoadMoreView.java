/*
 * An abstract footer for paged lists. A subclass supplies the root view and, from a holder, the
 * view for each load state; nothing here chooses which state to show.
 */
package us.zoom.androidlib.widget.baseadapter.loadmore;

import android.view.View;
import android.view.ViewGroup;

import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;

/**
 * The footer of a list that loads more pages: its views for loading, loaded, no more and failed.
 */
public abstract class BaseLoadMoreView {
    public abstract View getRootView(ViewGroup parent);

    protected abstract View getLoadingView(BaseViewHolder holder);

    protected abstract View getLoadComplete(BaseViewHolder holder);

    protected abstract View getLoadEndView(BaseViewHolder holder);

    protected abstract View getLoadFailView(BaseViewHolder holder);
}
