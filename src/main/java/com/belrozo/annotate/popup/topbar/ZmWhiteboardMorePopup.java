/*
 * Shows the whiteboard "more" popup with one tvImport row; a tap on it closes the popup and then
 * calls the listener's onExport.
 */
package com.belrozo.annotate.popup.topbar;

import android.content.Context;
import android.view.View;

import com.belrozo.annotate.popup.BaseToolbarPopup;

import us.zoom.videomeetings.R;

/**
 * 白板“更多”面板
 */
public class ZmWhiteboardMorePopup extends BaseToolbarPopup implements View.OnClickListener {

    private OnMoreListener mListener;

    public ZmWhiteboardMorePopup(Context context) {
        super(context, false);

        // 初始化Item
        View importTextView = getContentView().findViewById(R.id.tvImport);
        if (importTextView != null) {
            importTextView.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_popup_more;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so the listener runs with this popup already
        // closing; with no listener the tap only closes it.
        if (v.getId() == R.id.tvImport) {
            dismiss();
            if (mListener != null) {
                mListener.onExport();
            }
        }
    }

    public void setListener(OnMoreListener listener) {
        mListener = listener;
    }

    public interface OnMoreListener {
        // 导出白板文件
        void onExport();
    }
}
