/*
 * Holds a snapshot of a selected free-hand stroke, delivered through ZmAnnoViewModel's scribble
 * live data. Every field is final and set only by the constructor.
 */
package com.belrozo.annotate.event;

/**
 * The engine selected a scribble (free-hand stroke): its colour and thickness; the bounds of the selection come first.
 */
public class ScribbleEvent {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final int color32;
    /**
     * ScribbleMenuBar.setThickness documents the same scale: 1 thin, 2 medium, 3 thick.
     */
    public final int thickness;

    public ScribbleEvent(float left, float top, float right, float bottom, int color32, int thickness) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.color32 = color32;
        this.thickness = thickness;
    }
}
