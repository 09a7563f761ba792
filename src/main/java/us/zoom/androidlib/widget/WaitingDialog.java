/*
 * Builds a fragment-hosted progress dialog. newInstance stores the message resource in the
 * fragment arguments, and onCreateDialog reads it back to lay out a spinner beside the text.
 */
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A spinner with a message, up while the program waits for something.
 */
public class WaitingDialog extends ZMDialogFragment {
    private static final String ARG_MESSAGE_RES = "messageRes";

    @NonNull
    public static WaitingDialog newInstance(int messageRes) {
        Bundle args = new Bundle();
        // Unlike fields, arguments are restored when the system recreates the fragment, so the
        // message survives rotation.
        args.putInt(ARG_MESSAGE_RES, messageRes);
        WaitingDialog dialog = new WaitingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // 16 dp converted to pixels by the display density and truncated; density 2.625 gives 42.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(requireContext()));
        TextView message = new TextView(requireContext());
        message.setPadding(padding, 0, 0, 0);
        int messageRes = requireArguments().getInt(ARG_MESSAGE_RES);
        // 0 is never a valid resource id, so it leaves the text next to the spinner empty.
        if (messageRes != 0) {
            message.setText(messageRes);
        }
        content.addView(message);
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(content);
        // Taps outside do not close it; back still can, unless the fragment is made
        // non-cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
