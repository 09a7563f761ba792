/*
 * Builds an OK-only alert whose message carries the error code. It is added under TAG when
 * shouldShow allows it, and dismissDialog removes it by the same tag. Each call chooses whether
 * Back can close it, through cancelable.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Sharing could not start: says so with the engine's error code. One at a time.
 */
public class ShareFailedDialog extends ZMDialogFragment {
    public static final String TAG = "ShareFailedDialog";
    private static final String ARG_ERROR_CODE = "errorCode";

    public static void show(@NonNull ZMActivity activity, @NonNull FragmentManager fm, int errorCode,
            boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt(ARG_ERROR_CODE, errorCode);
        // shouldShow is given the tag and the args carrying the code. When it returns false,
        // nothing is added.
        if (!shouldShow(fm, TAG, args)) {
            return;
        }
        ShareFailedDialog dialog = new ShareFailedDialog();
        dialog.setArguments(args);
        // Set before show, so the dialog is created with the requested cancelability.
        dialog.setCancelable(cancelable);
        dialog.show(fm, TAG);
    }

    public static boolean dismissDialog(@NonNull FragmentManager fm) {
        return dismiss(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_share_failed)
                .setMessage(getString(R.string.zm_msg_share_failed, requireArguments().getInt(ARG_ERROR_CODE)))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
