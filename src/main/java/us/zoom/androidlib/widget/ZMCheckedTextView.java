/*
 * Adds no behavior to CheckedTextView: both constructors pass straight through, so it inflates
 * from layouts with or without attributes.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * The program's check box of a settings row: the row takes the click and toggles it.
 */
public class ZMCheckedTextView extends CheckedTextView {
    public ZMCheckedTextView(Context context) {
        super(context);
    }

    public ZMCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
