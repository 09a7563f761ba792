/*
 * Receives taps on a row's registered child views, with the adapter, the tapped view and the row
 * position.
 */
package us.zoom.androidlib.widget.baseadapter.listener;

import android.view.View;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
