/*
 * Specializes the object menu bar for a selected line. On top of the inherited colour panel and
 * "more" button, it stores the line's type, thickness and end heads through setters.
 */
package com.belrozo.annotate.popup.menubar;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The menu bar over a selected line: its colour, line type, thickness and ends, and more.
 */
public class ConnectorMenuBar extends ObjectMenuBar {
    private int lineType;
    private int thickness;
    /**
     * The start and end values come as separate ints, mirroring LineEvent's startLineHeadType and
     * endLineHeadType.
     */
    private int startPoint;
    private int endPoint;

    public ConnectorMenuBar(@NonNull Context context) {
        super(context);
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    /** The line's start and end (arrow heads). */
    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }
}
