/*
 * The renderer of a layer uses it only to choose which view a frame end invalidates.
 */
package com.belrozo.annotate.enums;

/**
 * The two layers the engine renders into: the feedback of the stroke being drawn (the input view) and the board's
 * content (the content view).
 */
public enum AnnoLayerType {
    ANNO_LAYER_FEEDBACK,
    ANNO_LAYER_CONTENT
}
