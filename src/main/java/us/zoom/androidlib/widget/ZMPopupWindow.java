/*
 * Passes a content view and its width and height straight to the platform PopupWindow, adding
 * nothing else.
 */
package us.zoom.androidlib.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The program's popup window: a content view of a given size.
 */
public class ZMPopupWindow extends PopupWindow {
    public ZMPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
