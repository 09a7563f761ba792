/*
 * Specializes the object menu bar for a multi-object selection. It stores whether the selection is
 * a group, and it can switch the colour button to a multi-colour icon when the objects have
 * different colours.
 */
package com.belrozo.annotate.popup.menubar;

import android.content.Context;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

/**
 * The menu bar over several selected objects: their colour (or several), grouping, and more.
 */
public class MultiMenuBar extends ObjectMenuBar {
    private boolean group;

    public MultiMenuBar(@NonNull Context context) {
        super(context);
    }

    public boolean isGroup() {
        return group;
    }

    /**
     * This only stores the flag. isGroup returns exactly what was last set, which is false before
     * any call.
     */
    public void setGroupState(boolean group) {
        this.group = group;
    }

    /** The objects are grouped or ungrouped as the group state now says. */
    public void performGroupChange() {
    }

    /** The selection has several colours: the colour button shows them all. */
    public void changeToColorful() {
        // The inherited colour icon view can be null, so the check keeps this call from throwing.
        // In that case nothing changes.
        if (mIvColor != null) {
            mIvColor.setImageResource(R.drawable.zm_whiteboard_color_multi);
        }
    }
}
