/*
 * Holds a snapshot of a selected shape, delivered through ZmAnnoViewModel's shape live data. Every
 * field is final and set only by the constructor. ShapeMenuBar has setters for a shape type and a
 * fill mode.
 */
package com.belrozo.annotate.event;

/**
 * The engine selected a shape: its colour, fill mode and shape type; the bounds of the selection come first.
 */
public class ShapeEvent {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final int color32;
    public final int transparency;
    public final int annoShapeType;

    public ShapeEvent(float left, float top, float right, float bottom, int color32, int transparency,
            int annoShapeType) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.color32 = color32;
        this.transparency = transparency;
        this.annoShapeType = annoShapeType;
    }
}
