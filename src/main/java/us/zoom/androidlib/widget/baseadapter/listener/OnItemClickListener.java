/*
 * Receives taps on a whole row, with the adapter, the row view and its position.
 */
package us.zoom.androidlib.widget.baseadapter.listener;

import android.view.View;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
