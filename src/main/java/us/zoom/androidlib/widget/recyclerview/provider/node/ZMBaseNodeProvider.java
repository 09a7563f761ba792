package us.zoom.androidlib.widget.recyclerview.provider.node;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import us.zoom.androidlib.widget.recyclerview.ZMBaseRecyclerViewItemHolder;

/**
 * Makes and binds the rows of one view type of a ZMBaseNodeAdapter.
 */
public abstract class ZMBaseNodeProvider {
    /** Shows the node in the row. */
    protected abstract void convert(@NonNull ZMBaseRecyclerViewItemHolder holder, @NonNull ZMBaseNode data);

    /** The row's layout. */
    @LayoutRes
    protected abstract int getLayoutId();

    /** The view type, as the adapter's getItemType gives it, of the rows this provider makes. */
    protected abstract int getItemViewType();
}
