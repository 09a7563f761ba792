/*
 * Specializes the object menu bar for a selected shape. It stores the shape's type and fill mode
 * beside the inherited colour panel and "more" button. Both values are 0 until their setters are
 * called.
 */
package com.belrozo.annotate.popup.menubar;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The menu bar over a selected shape: its colour, its shape type and fill, and more.
 */
public class ShapeMenuBar extends ObjectMenuBar {
    private int type;
    private int fillMode;

    public ShapeMenuBar(@NonNull Context context) {
        super(context);
    }

    /** The shape's type (AnnoToolType ordinal). */
    public void setType(int type) {
        this.type = type;
    }

    /** The shape's fill (0 outline). */
    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }
}
