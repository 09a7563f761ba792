/*
 * Shows the shared message dialog with OK and Leave, its message formatted with the error code
 * passed to show. The code travels in the fragment arguments, and getMessage reads it back when
 * the dialog is built.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Joining failed for the network, with the engine's error code. The user waits (OK) or leaves.
 */
public class NetErrorDialog extends ZmConfMessageDialog {
    private static final String ARG_ERROR_CODE = "errorCode";

    public static void show(@NonNull ZMActivity activity, int errorCode) {
        NetErrorDialog dialog = new NetErrorDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ERROR_CODE, errorCode);
        dialog.setArguments(args);
        // If one is already shown, this new instance and its code are dropped, so the first
        // error's code stays on screen.
        showOnce(activity.getSupportFragmentManager(), dialog);
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_net_error;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        // For example, show(activity, 5) fills the message's format argument with 5.
        return context.getString(R.string.zm_msg_net_error, requireArguments().getInt(ARG_ERROR_CODE));
    }

    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }
}
