/*
 * Describes a fill brush as plain public fields. brushType picks solid, bitmap, linear or radial.
 * colorList and localList hold the colours and their stops. The box and the centre and radius
 * describe the gradient's geometry.
 */
package com.belrozo.annotate.render;

/**
 * A brush for a filled path: solid, bitmap, linear or radial gradient, with its colours and their stops.
 */
public class AnnoGradientBrush {
    /** In the engine's order: a brush type is sent as its ordinal. */
    public enum AnnoBrushType {
        kAnnoBrushTypeSolid,
        kAnnoBrushTypeBitmap,
        kAnnoBrushTypeLinearGradiant,
        kAnnoBrushTypeRadialGradiant
    }

    public int brushType;
    /**
     * colorList starts as an empty array, never null. localList has no initializer and stays null
     * until it is assigned.
     */
    public int[] colorList = new int[0];
    public float[] localList;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float centerPosX;
    public float centerposY;
    public float radius;
}
