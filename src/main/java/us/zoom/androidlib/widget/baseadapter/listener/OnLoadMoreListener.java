/*
 * The callback BaseLoadMoreModule invokes when the last row is bound.
 */
package us.zoom.androidlib.widget.baseadapter.listener;

/** The list reached its end: the next page is to be loaded. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
