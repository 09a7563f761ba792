/*
 * Shows a non-cancelable alert saying that opening a shared whiteboard document failed, with the
 * failure status code in its message. showDialog stores the document id and status in the fragment
 * arguments, and onCreateDialog reads them back from there to build the alert. The retry button
 * picks a retry call by status and shows a new instance of this dialog when that call reports
 * failure. The cancel button only reports the cancellation to WhiteboardShareHelper.
 */
package com.belrozo.annotate.newannoview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.WhiteboardShareHelper;

/**
 * 共享协作文档，云文档服务异常
 */
public class ZmOpenWhiteboardFailDialog extends ZMDialogFragment {

    /**
     * Serves both as the log tag and as the fragment tag that showDialog checks and shows under.
     */
    private static final String TAG = "ZmOpenWhiteboardFailDialog";

    private static final String KEY_DOC_ID =  "KEY_DOC_ID";

    private static final String KEY_DOC_STATUS =  "KEY_DOC_STATUS";

    /**
     * Routes every dismiss through the base class's finishFragment with false instead of the
     * default DialogFragment dismissal.
     */
    @Override
    public void dismiss() {
        finishFragment(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle bundle = getArguments();
        // Without a host activity or arguments the alert cannot be built, so an empty dialog is
        // returned instead.
        if (activity != null && bundle != null) {
            final String docId = bundle.getString(KEY_DOC_ID);
            // Bundle.getInt yields 0 when the key is missing, and 0 matches no retry branch below.
            final int status = bundle.getInt(KEY_DOC_STATUS);
            ZMLog.i(TAG, "open docId=%s,status=%s", docId, status);

            Context context = getContext();
            Dialog dialog = null;
            if (context != null) {
                String message = context.getString(
                        us.zoom.videomeetings.R.string.zm_dashboard_connection_error_content_single_code_296308,
                        String.valueOf(status));

                dialog = new ZMAlertDialog.Builder(activity)
                        .setTitle(us.zoom.videomeetings.R.string.zm_dashboard_connection_error_title_296308)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNeutralButton(us.zoom.videomeetings.R.string.zm_btn_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stays false for any status other than 2, 4 or 6, and when no
                                // cloud document manager exists, so those retries just show the
                                // dialog again.
                                boolean success = false;
                                if (status == 2) {
                                    success = WhiteboardShareHelper.openWhiteboardDoc("", ConfDataHelper.getInstance().getConfInstType());
                                } else if(status == 4) {
                                    success = WhiteboardShareHelper.openWhiteboardDocById(docId, ConfDataHelper.getInstance().getConfInstType());
                                } else if (status == 6) {
                                    CmmCloudDocumentMgr cmmCloudDocumentMgr = ConfInstManager.getInstance().getDefaultConfInst().getCloudDocumentMgr();
                                    if (null != cmmCloudDocumentMgr) {
                                        // When isPresentingWhiteboard reports true, the share is
                                        // restarted with startShareCloudWhiteboard; otherwise
                                        // subCloudWhiteboardContent is called, both with the
                                        // stored docId.
                                        if (cmmCloudDocumentMgr.isPresentingWhiteboard()) {
                                            success = cmmCloudDocumentMgr.startShareCloudWhiteboard(docId, ConfDataHelper.getInstance().getConfInstType());
                                        } else {
                                            success = cmmCloudDocumentMgr.subCloudWhiteboardContent(docId);
                                        }
                                    }
                                }

                                // 重试未成功，重新显示失败弹框
                                if (!success) {
                                    // Builds a fresh fragment with the same docId and status,
                                    // going through the shouldShow check in showDialog.
                                    showDialog(activity, docId, status);
                                }
                            }
                        })
                        .setPositiveButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WhiteboardShareHelper.onFailDialogCancelled(true);
                            }
                        })
                        .create();
            }
            if (dialog != null) {
                // Together with setCancelable(false), this leaves the two buttons as the only way
                // out of the alert.
                dialog.setCanceledOnTouchOutside(false);
                return dialog;
            }

            // Reached only when getContext returned null; the error is reported, and if that call
            // returns, an empty dialog is still handed back because this method must not return
            // null.
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("create dialog type error"));

            return createEmptyDialog();
        } else {
            return createEmptyDialog();
        }
    }

    /**
     * The activity must be non-null, since its fragment manager is read right away.
     */
    public static void showDialog(FragmentActivity activity, String docId, int status) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Returns without showing anything when shouldShow rejects this tag for the fragment
        // manager.
        if (!ZMDialogFragment.shouldShow(fm, TAG, null)) { return; }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_DOC_ID, docId);
        bundle.putInt(KEY_DOC_STATUS, status);

        ZMDialogFragment dialog = new ZmOpenWhiteboardFailDialog();
        dialog.setArguments(bundle);
        // showNow commits the transaction synchronously, so the fragment is attached before this
        // method returns.
        dialog.showNow(fm, TAG);
    }


}
