/*
 * Holds one gallery page's layout as plain public fields and maps a video's index in the page to
 * its cell in a grid filled row by row.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * The layout of one gallery page: how many videos a page holds and shows, the page view's size and the grid the
 * videos sit in (filled by VideoPageInfoManager).
 */
public class ZmScrollableGalleryPageInfo {
    public int pageIndex;
    public int maxVideoCount;
    public int videoCountInCurrentPage;
    public int parentWidth;
    public int parentHeight;
    public int viewWidth;
    public int viewHeight;
    public int unitAspectMode;
    /** The grid of the current page: columns, and each unit's size. */
    public int columnCount;
    public int unitWidth;
    public int unitHeight;

    /**
     * The area of the video at this index, row by row.
     */
    @NonNull
    public ZmRenderUnitArea getRenderUnitAreaForIndex(int index) {
        // A column count of zero or less is treated as one, so the modulo and division below
        // cannot fail. Example: with 3 columns and 100x80 units, index 4 is column 1, row 1, an
        // area at (100, 80) sized 100x80.
        int columns = Math.max(columnCount, 1);
        int column = index % columns;
        int row = index / columns;
        return new ZmRenderUnitArea(column * unitWidth, row * unitHeight, unitWidth, unitHeight);
    }
}
