package com.belrozo.annotate.enums;

/**
 * The drawing tools of the annotation engine.
 */
public enum AnnoToolType {
    ANNO_TOOL_TYPE_PEN
}
