/*
 * Row tap and long-press callbacks by position; the long-press callback returns a boolean.
 */
package us.zoom.androidlib.widget.recyclerview;

import android.view.View;

/** Taps on a list's row, by the row's position. */
public interface OnRecyclerViewListener {
    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
