/*
 * Specializes the object menu bar for a free-hand stroke. It adds a stored thickness to the
 * inherited colour panel and "more" button.
 */
package com.belrozo.annotate.popup.menubar;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The menu bar over a selected free-hand stroke: its colour, its thickness, and more.
 */
public class ScribbleMenuBar extends ObjectMenuBar {
    /**
     * This is 0 until setThickness is called, which is outside the 1 to 3 scale.
     */
    private int thickness;

    public ScribbleMenuBar(@NonNull Context context) {
        super(context);
    }

    /** The stroke's thickness (1 thin, 2 medium, 3 thick). */
    public void setThickness(int thickness) {
        this.thickness = thickness;
    }
}
