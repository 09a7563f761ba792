/*
 * An immutable rectangle given by left, top, width and height, with a hit test and a readable
 * string.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * A rectangle of a render view, in the view's pixels.
 */
public class ZmRenderUnitArea {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public ZmRenderUnitArea(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean contains(int x, int y) {
        // The left and top edges are inside, the right and bottom edges outside. With left 10 and
        // width 100, x 10 hits and x 110 does not.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmRenderUnitArea{" + left + ", " + top + ", " + width + "x" + height + '}';
    }
}
