/*
 * Builds an alert with OK from its arguments: either a message string, or message and title
 * resource ids; each factory fills one set or the other.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * A message (with or without a title) and OK.
 */
public class SimpleMessageDialog extends ZMDialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MESSAGE_RES = "messageRes";
    private static final String ARG_TITLE_RES = "titleRes";

    public SimpleMessageDialog() {
        // Back and outside touches may close it.
        setCancelable(true);
    }

    @NonNull
    public static SimpleMessageDialog newInstance(@Nullable String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    public static SimpleMessageDialog newInstance(int messageRes, int titleRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_RES, messageRes);
        args.putInt(ARG_TITLE_RES, titleRes);
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireActivity())
                .setPositiveButton(R.string.zm_btn_ok, null);
        // A missing key reads as 0, which selects the string: newInstance("Saved") leaves
        // messageRes at 0, so "Saved" is shown.
        int messageRes = args.getInt(ARG_MESSAGE_RES);
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        } else {
            builder.setMessage(args.getString(ARG_MESSAGE));
        }
        int titleRes = args.getInt(ARG_TITLE_RES);
        // Title 0 means no title, so the string factory always gives a dialog without a title.
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        return builder.create();
    }
}
