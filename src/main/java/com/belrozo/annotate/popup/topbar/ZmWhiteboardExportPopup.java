/*
 * Shows a toolbar popup with two export rows and reports taps to an optional OnExportListener. The
 * PDF row only notifies the listener. The PNG row first asks the annotation manager's UI
 * controller to export and then notifies the listener, and both rows then close the popup.
 */
package com.belrozo.annotate.popup.topbar;

import android.content.Context;
import android.view.View;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.popup.BaseToolbarPopup;

import us.zoom.videomeetings.R;

/**
 * 白板保存面板，包含：导出为PDF、保存为PNG图片
 */
public class ZmWhiteboardExportPopup extends BaseToolbarPopup implements View.OnClickListener {

    private OnExportListener mListener;

    public ZmWhiteboardExportPopup(Context context) {
        super(context);

        // 初始化Item
        View rootView = getContentView();
        // Without a content view no row gets a click listener, so the popup has nothing clickable.
        if (rootView == null) {
            return;
        }

        View exportPDFTextView = rootView.findViewById(R.id.tvExportPDF);
        if (exportPDFTextView != null) {
            exportPDFTextView.setOnClickListener(this);
        }

        View exportPNGTextView = rootView.findViewById(R.id.tvExportPNG);
        if (exportPNGTextView != null) {
            exportPNGTextView.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_popup_export;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvExportPDF) {
            if (mListener != null) {
                mListener.onExportClick();
            }
            dismiss();
        } else if (v.getId() == R.id.tvExportPNG) {
            ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
            // With no manager instance this returns before notifying the listener or dismissing,
            // so the popup stays open.
            if (zmAnnotationMgr == null) {
                return;
            }
            zmAnnotationMgr.getAnnoUIControllerMgr().onExport(1);
            if (mListener != null) {
                mListener.onExportClick();
            }
            dismiss();
        }
    }

    /**
     * A null listener is allowed; taps then only run the export call and close the popup.
     */
    public void setListener(OnExportListener listener) {
        mListener = listener;
    }

    public interface OnExportListener {

        // 用户点击了导出文件
        void onExportClick();
    }
}
