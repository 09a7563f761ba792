/*
 * Plain holder for one entry of the whiteboard page list, with public fields set by the page
 * manager. It owns its thumbnail bitmap: destroy frees it, after which the bitmap must not be
 * drawn.
 */
package com.belrozo.annotate;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * A page of the whiteboard in the page list: its id, its load status (1 loaded, 2 loading, 3 failed) and its
 * thumbnail; or the "new page" item at the end of the list.
 */
public class AnnoPageInfo {
    public long mPageId;
    public int wbPageStatus;
    @Nullable
    public Bitmap mPageSnapshot;
    public boolean isCreatePage;

    /**
     * A real page; isCreatePage stays false.
     */
    public AnnoPageInfo(long pageId, int wbPageStatus) {
        this.mPageId = pageId;
        this.wbPageStatus = wbPageStatus;
    }

    /**
     * The list's trailing item; its id and status stay 0.
     */
    public AnnoPageInfo(boolean isCreatePage) {
        this.isCreatePage = isCreatePage;
    }

    public void setWbPageStatus(int wbPageStatus) {
        this.wbPageStatus = wbPageStatus;
    }

    public void setPageSnapshot(@Nullable Bitmap pageSnapshot) {
        mPageSnapshot = pageSnapshot;
    }

    /** The page left the list: its thumbnail is freed. */
    public void destroy() {
        // A second call finds the snapshot null and does nothing.
        if (mPageSnapshot != null) {
            mPageSnapshot.recycle();
            mPageSnapshot = null;
        }
    }
}
