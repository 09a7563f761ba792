/*
 * Builds a confirmation dialog that cannot be cancelled and whose positive button calls the
 * subclass's endAllBo. The message includes ZmBOMgr's stop-waiting seconds when they are positive.
 * With no activity or no ZmBOMgr instance it returns createEmptyDialog instead.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.bo.ZmBOMgr;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 结束所有分组的对话框
 */
public abstract class EndAllBoDialog extends ZMDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        ZmBOMgr boMgr = ZmBOMgr.getInstance();
        if (activity == null || boMgr == null) {
            return createEmptyDialog();
        }
        // Zero or negative picks the message without a time. For example, 60 picks the variant
        // formatted with 60.
        int stopWaitSec = boMgr.getStopWaitingSeconds();
        String msg = stopWaitSec <= 0 ?
                getResources().getString(R.string.zm_bo_btn_end_all_bo_dialog_msg_331718) :
                getResources().getString(R.string.zm_bo_btn_end_all_bo_dialog_msg_with_time_331718, stopWaitSec);

        // Not cancellable, so only the buttons close it. Cancel has no listener and just
        // dismisses.
        return new ZMAlertDialog.Builder(activity)
                .setTitle(getResources().getString(R.string.zm_bo_close_dialog_title_331718))
                .setMessage(msg)
                .setCancelable(false)
                .setVerticalOptionStyle(false)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_bo_btn_end_all_bo_331718, (di, i) -> {
                    endAllBo();
                })
                .create();
    }

    /**
     * Package-private, so subclasses must sit in this package. It is called only from the positive
     * button.
     */
    abstract void endAllBo();
}
