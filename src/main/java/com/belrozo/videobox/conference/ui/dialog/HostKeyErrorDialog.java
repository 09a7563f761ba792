/*
 * Abstract, cancelable alert dialog reporting a host key error; subclasses decide what retrying
 * does by implementing onEnterAgain, which the positive button calls.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class HostKeyErrorDialog extends ZMDialogFragment {
    /**
     * The only hook subclasses supply; invoked with no arguments from the positive button's
     * listener.
     */
    protected abstract void onEnterAgain();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setMessage(R.string.zm_lbl_hostkey_error_desc)
                .setPositiveButton(R.string.zm_btn_enter_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onEnterAgain();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return builder.create();
    }
}
