/*
 * Inserting or reordering constants changes which tool each ordinal means, so existing positions
 * must keep their meaning.
 */
package com.belrozo.annotate.enums;

/**
 * The drawing tools of the annotation engine, in the engine's order: the engine names a tool by its ordinal.
 */
public enum AnnoToolType {
    ANNO_TOOL_TYPE_NONE,
    /**
     * The tool a new data manager starts with.
     */
    ANNO_TOOL_TYPE_PEN,
    ANNO_TOOL_TYPE_HIGHLIGHTER,
    ANNO_TOOL_TYPE_AUTO_LINE,
    ANNO_TOOL_TYPE_AUTO_ARROW1,
    ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW,
    ANNO_TOOL_TYPE_AUTO_RECTANGLE,
    ANNO_TOOL_TYPE_AUTO_ELLIPSE,
    ANNO_TOOL_TYPE_AUTO_DIAMOND,
    ANNO_TOOL_TYPE_AUTO_TRIANGLE,
    ANNO_TOOL_TYPE_TEXTBOX,
    ANNO_TOOL_TYPE_STICKY_NOTE,
    ANNO_TOOL_TYPE_ERASER,
    ANNO_TOOL_TYPE_PICKER
}
