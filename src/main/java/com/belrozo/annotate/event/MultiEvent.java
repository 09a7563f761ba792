/*
 * Holds a snapshot of a multi-object selection, delivered through ZmAnnoViewModel's multi live
 * data. Every field is final and set only by the constructor.
 */
package com.belrozo.annotate.event;

/**
 * The engine selected several objects: their colour, whether they are a group or of several colours, alignment and distribution; the bounds of the selection come first.
 */
public class MultiEvent {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final int color32;
    /**
     * When isMultiColor is true, color32 alone does not describe every object. MultiMenuBar offers
     * setGroupState and changeToColorful for these two kinds of state.
     */
    public final boolean isGroup;
    public final boolean isMultiColor;
    /**
     * multiAlignment and multiDistribute are plain ints. Their meaning is set by the engine that
     * builds the event.
     */
    public final int multiAlignment;
    public final int multiDistribute;

    public MultiEvent(float left, float top, float right, float bottom, int color32, boolean isGroup,
            boolean isMultiColor, int multiAlignment, int multiDistribute) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.color32 = color32;
        this.isGroup = isGroup;
        this.isMultiColor = isMultiColor;
        this.multiAlignment = multiAlignment;
        this.multiDistribute = multiDistribute;
    }
}
