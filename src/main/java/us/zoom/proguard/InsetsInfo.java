/*
 * An immutable set of four pixel insets, one for each edge, handed to a screen part; toString
 * lists all four for logs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The window's insets (system bars, display cutout) at the four edges, in pixels, as a screen part is told of them.
 */
public class InsetsInfo {
    /**
     * Each edge is in pixels, and zero means nothing covers that edge.
     */
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public InsetsInfo(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @NonNull
    @Override
    public String toString() {
        return "InsetsInfo{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
    }
}
