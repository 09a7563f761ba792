/*
 * Holds the session's program-side state as plain fields, read and written by the session manager
 * and the renderers. The screen rect and the window info are single objects handed out live. The
 * renderers read both on each command, to size their layer bitmaps and to set the canvas
 * transform. Changes made through setScreenRect and setTransfrom therefore take effect at the next
 * command drawn.
 */
package com.belrozo.annotate;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.belrozo.annotate.enums.AnnoToolType;

/**
 * The state of the open annotation session on the program's side: whether I present the annotated content and
 * whether it is a whiteboard, where the board is on screen and how it is zoomed, the engine's load status, and
 * the tool, colour and width in use.
 */
public class AnnoDataMgr {
    /**
     * Fixed for the object's life; the session manager builds it with true.
     */
    private final boolean sharingWhiteboard;
    private boolean presenter;
    /**
     * Empty until set; while it is empty, the renderers size their layers to the display instead.
     */
    @NonNull
    private final Rect screenRect = new Rect();
    /**
     * Mutated in place by setTransfrom and never replaced, so holders of this object see each
     * update.
     */
    @NonNull
    private final AnnoWindowInfo annoWindowInfo = new AnnoWindowInfo();
    /** The engine's last load result, 0 when loaded; -1 before the first load ends. */
    private int loadStatus = -1;
    /**
     * Starts on the pen until the tool is changed.
     */
    @NonNull
    private AnnoToolType curToolType = AnnoToolType.ANNO_TOOL_TYPE_PEN;
    private int curToolColor;
    private int curToolWidth;

    public AnnoDataMgr(boolean sharingWhiteboard) {
        this.sharingWhiteboard = sharingWhiteboard;
    }

    /** The annotated content is a cloud whiteboard (not another share). */
    public boolean isSharingWhiteboard() {
        return sharingWhiteboard;
    }

    public boolean isPresenter() {
        return presenter;
    }

    public void setIsPresenter(boolean presenter) {
        this.presenter = presenter;
    }

    /** The board's bounds on screen, in pixels. */
    @NonNull
    public Rect getScreenRect() {
        // The live rect, not a copy: changing it changes what the renderers use.
        return screenRect;
    }

    public void setScreenRect(int left, int top, int right, int bottom) {
        screenRect.set(left, top, right, bottom);
    }

    @NonNull
    public AnnoWindowInfo getAnnoWindowInfo() {
        return annoWindowInfo;
    }

    /** The engine's zoom factor and pan offset. */
    public void setTransfrom(float scale, int offsetX, int offsetY) {
        // The renderers map an engine x to x * scale + offsetX; for example, scale 2 and offsetX
        // 100 put x 10 at 120.
        annoWindowInfo.zoomFactor = scale;
        annoWindowInfo.offsetX = offsetX;
        annoWindowInfo.offsetY = offsetY;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public void setCurToolType(@NonNull AnnoToolType toolType) {
        curToolType = toolType;
    }

    public void setCurtoolColor(int color) {
        curToolColor = color;
    }

    public void setCurToolWidth(int width) {
        curToolWidth = width;
    }
}
