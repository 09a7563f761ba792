/*
 * Adds to the base cloud-document view a handler for document status codes. It turns the failure
 * codes into dialogs on the activity hosting the view and records connection errors in the
 * document helper.
 */
package com.belrozo.annotate.newannoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.R;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.WhiteboardDocHelper;

public abstract class ZmCmmAnnoCloudView extends ZmBaseAnnoCloudView {

    private static final String TAG = "ZmCmmAnnoCloudView";

    public ZmCmmAnnoCloudView(Context context) {
        super(context);
    }

    public ZmCmmAnnoCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ZmCmmAnnoCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Codes 2, 4 and 6 show the open-failure dialog for the helper's last document id. Code 9
     * records a connection error and shows a non-cancelable alert that has the status formatted
     * into its message. All other codes do nothing. Dialogs need an activity found from the view,
     * and the method returns at once when the view has no context.
     */
    public void onNotifyDocumentStatusChanged(String docID, Integer status) {
        ZMLog.i(TAG, "onNotifyDocumentStatusChanged docId=%s,status=%s", docID, status);
        Context context = getContext();
        if (context == null) {
            return;
        }
        FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
        switch (status) {
        case 2:
        case 4:
        case 6:
            // 打开失败
            if (activity != null) {
                ZmOpenWhiteboardFailDialog.showDialog(activity, WhiteboardDocHelper.getLastDocId(), status);
            }
            break;
        case 9:
            // 网络链接失败
            WhiteboardDocHelper.setConnectionError(true);
            if (activity != null) {
                ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                        .setTitle(us.zoom.videomeetings.R.string.zm_dashboard_connection_error_title_296308)
                        .setMessage(context.getString(us.zoom.videomeetings.R.string.zm_dashboard_connection_error_content_single_296308, status))
                        .setCancelable(false)
                        .setPositiveButton(R.string.zm_btn_ok, null)
                        .create();
                dialog.show();
            }
            break;
        }
    }
}
