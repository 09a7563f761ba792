/*
 * Holds a snapshot of a selected line, delivered through ZmAnnoViewModel's line live data so a
 * menu bar can mirror the line's style. Every field is final and set only by the constructor.
 */
package com.belrozo.annotate.event;

/**
 * The engine selected a line: its colour, thickness, line ends, dash style and line type; the bounds of the selection come first.
 */
public class LineEvent {
    /**
     * The constructor takes the bounds in the order left, top, right, bottom, so swapping two
     * arguments silently swaps the edges.
     */
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final int lineColor;
    public final int lineThickness;
    /**
     * The start and end head types are kept apart so each end can have its own head.
     * ConnectorMenuBar has the matching setters setStartPoint and setEndPoint.
     */
    public final int startLineHeadType;
    public final int endLineHeadType;
    public final int dashStyle;
    public final int lineType;

    public LineEvent(float left, float top, float right, float bottom, int lineColor, int lineThickness,
            int startLineHeadType, int endLineHeadType, int dashStyle, int lineType) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.lineColor = lineColor;
        this.lineThickness = lineThickness;
        this.startLineHeadType = startLineHeadType;
        this.endLineHeadType = endLineHeadType;
        this.dashStyle = dashStyle;
        this.lineType = lineType;
    }
}
