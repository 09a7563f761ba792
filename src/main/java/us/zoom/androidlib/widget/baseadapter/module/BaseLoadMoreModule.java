/*
 * Holds the load-more switches, the listener and a status. The adapter reports each bound row
 * through onRowShown. That call fires the listener once and sets LOADING until a caller sets
 * complete, end or fail.
 */
package us.zoom.androidlib.widget.baseadapter.module;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.baseadapter.listener.OnLoadMoreListener;

/**
 * Loading a list's next page: when enabled, the end of the list shown asks the listener for the next page,
 * once, until the page arrives (complete), was the last (end) or failed (fail: the same page is asked for
 * again when the end is shown next).
 */
public class BaseLoadMoreModule {
    public static final int STATUS_COMPLETE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_END = 3;

    @Nullable
    private OnLoadMoreListener listener;
    private boolean enableLoadMore;
    /**
     * Automatic loading is on by default, but loading also needs enableLoadMore, which starts
     * false.
     */
    private boolean autoLoadMore = true;
    /**
     * Starts at COMPLETE, so the first time the end is shown it can ask for a page.
     */
    private int status = STATUS_COMPLETE;

    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void loadMoreComplete() {
        status = STATUS_COMPLETE;
    }

    /** No more pages; gone is whether the list ended on its first page. */
    public void loadMoreEnd(boolean gone) {
        status = STATUS_END;
    }

    public void loadMoreFail() {
        status = STATUS_FAIL;
    }

    /** The row at this position was shown out of this many: at the last one the next page is asked for. */
    public void onRowShown(int position, int count) {
        // LOADING blocks repeat requests while a page is pending, and END stops them. E.g. with 10
        // rows, binding position 9 while COMPLETE asks once; binding 9 again asks nothing until
        // complete or fail is set.
        if (enableLoadMore && autoLoadMore && listener != null && position == count - 1
                && (status == STATUS_COMPLETE || status == STATUS_FAIL)) {
            // Set before the listener runs, so a listener that reports completion synchronously
            // leaves the status at COMPLETE rather than LOADING.
            status = STATUS_LOADING;
            listener.onLoadMore();
        }
    }
}
