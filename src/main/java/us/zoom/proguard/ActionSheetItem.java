/*
 * Adds no behavior: it forwards the action and label to ZMSimpleMenuItem and gives the rows of the
 * in-meeting sheets their own type.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import us.zoom.androidlib.widget.ZMSimpleMenuItem;

/**
 * A row of an in-meeting action sheet: the action it takes (PlistActionHelper's ACTION_ constants) and its label.
 */
public class ActionSheetItem extends ZMSimpleMenuItem {
    public ActionSheetItem(int action, @NonNull CharSequence label) {
        super(action, label);
    }
}
