/*
 * Sizes the gallery's pages. updateBaseInfo records the parent size, the four-video limit and the
 * aspect mode on a page info. updateCurrentInfo then derives the grid from those values and the
 * page's current video count, so it must run after updateBaseInfo.
 */
package com.belrozo.videobox.view.video;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.scene.ZmScrollableGalleryPageInfo;

/**
 * Decides the gallery's pages: a page holds a 2 x 2 grid of videos and fills its parent; a page with fewer
 * videos gives each a larger share of it.
 */
public class VideoPageInfoManager {
    /** The videos one gallery page holds. */
    public static final int MAX_VIDEO_COUNT_IN_PAGE = 4;
    /** The renderer's default aspect mode: the video fills its unit. */
    private static final int UNIT_ASPECT_MODE = 0;

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final VideoPageInfoManager instance = new VideoPageInfoManager();

    @NonNull
    public static VideoPageInfoManager getInstance() {
        return instance;
    }

    /**
     * The page's parent got this size: the page size and how many videos it holds.
     */
    public void updateBaseInfo(@NonNull ZmScrollableGalleryPageInfo pageInfo, int parentWidth, int parentHeight) {
        pageInfo.parentWidth = parentWidth;
        pageInfo.parentHeight = parentHeight;
        pageInfo.viewWidth = parentWidth;
        pageInfo.viewHeight = parentHeight;
        pageInfo.maxVideoCount = MAX_VIDEO_COUNT_IN_PAGE;
        pageInfo.unitAspectMode = UNIT_ASPECT_MODE;
    }

    /**
     * The grid for the videos the page shows now: one fills the page, two sit side by side (landscape) or one
     * above the other (portrait), more make the 2 x 2 grid.
     */
    public void updateCurrentInfo(@NonNull ZmScrollableGalleryPageInfo pageInfo) {
        // The count is kept between 1 and the page limit: 0 videos lay out as 1 and 7 as 4; with
        // no limit set, the count becomes 1 and one unit fills the page.
        int count = Math.max(1, Math.min(pageInfo.videoCountInCurrentPage, pageInfo.maxVideoCount));
        boolean landscape = pageInfo.viewWidth > pageInfo.viewHeight;
        int columns;
        if (count == 1) {
            columns = 1;
        } else if (count == 2) {
            columns = landscape ? 2 : 1;
        } else {
            columns = 2;
        }
        // Rows are rounded up: 3 videos in 2 columns take 2 rows, leaving one cell empty.
        int rows = (count + columns - 1) / columns;
        pageInfo.columnCount = columns;
        // Example: 2 videos on a 1080 x 1920 portrait page make 1 column and 2 rows, each unit
        // 1080 x 960. Integer division drops remainders, so an odd 1081 px split in two leaves 1
        // px unused.
        pageInfo.unitWidth = pageInfo.viewWidth / columns;
        pageInfo.unitHeight = pageInfo.viewHeight / rows;
    }
}
