package us.zoom.androidlib.widget.baseadapter.module;

/**
 * Marks an adapter that loads its next page when its end is shown (its BaseLoadMoreModule).
 */
public interface LoadMoreModule {
}
