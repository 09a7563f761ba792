/*
 * Plain holder of four int heights, all starting at 0. Each setter writes one field alone, so
 * keeping a last height in step with its current height is the caller's job. The last heights have
 * setters but no getters, and toString prints all four.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The heights of the meeting toolbar's bars, so the rest of the screen keeps clear of them: now (0 while a bar is
 * hidden) and when each bar was last shown.
 */
public class ControlHeightModel {
    private int bottomHeight;
    private int lastBottomHeight;
    private int topHeight;
    private int lastTopHeight;

    /** The toolbar's bottom bar's height now, 0 while hidden. */
    public int getBottomHeight() {
        return bottomHeight;
    }

    /** The toolbar's top bar's height now, 0 while hidden. */
    public int getTopHeight() {
        return topHeight;
    }

    /**
     * Setting 0 marks the bottom bar as hidden, which is how getBottomHeight reads it.
     */
    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    public void setLastBottomHeight(int lastBottomHeight) {
        this.lastBottomHeight = lastBottomHeight;
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setLastTopHeight(int lastTopHeight) {
        this.lastTopHeight = lastTopHeight;
    }

    @NonNull
    @Override
    public String toString() {
        return "ControlHeightModel{bottom=" + bottomHeight + ", lastBottom=" + lastBottomHeight + ", top=" + topHeight
                + ", lastTop=" + lastTopHeight + '}';
    }
}
