/*
 * The defaults give no pan and a zoom of 1, the identity transform.
 */
package com.belrozo.annotate;

/**
 * How the board is shown: its pan offset in pixels and its zoom factor.
 */
public class AnnoWindowInfo {
    public int offsetX;
    public int offsetY;
    public float zoomFactor = 1f;
}
