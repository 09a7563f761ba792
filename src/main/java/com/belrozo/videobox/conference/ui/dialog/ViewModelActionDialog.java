/*
 * Asks whether to switch calls. The message depends on isStart; Switch passes screenName,
 * urlAction and confidence from the arguments to the subclass's handleUrlAction, and Cancel only
 * closes the dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * A link asks, while I am in a meeting, to start or join another one: switch (the subclass carries the link's
 * action out) or stay. Its arguments: screenName, urlAction, isStart, confidence (the link's domain is trusted).
 */
public abstract class ViewModelActionDialog extends ZMDialogFragment {
    /** Carries the link's action out: the screen name to use, the action, whether its domain is trusted. */
    protected abstract void handleUrlAction(String content, String url, boolean isSafeDomain);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Arguments are required. A missing string key reads as null and is passed on as is, and a
        // missing boolean reads as false.
        Bundle args = requireArguments();
        String screenName = args.getString("screenName");
        String urlAction = args.getString("urlAction");
        boolean confidence = args.getBoolean("confidence");
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_switch_call)
                .setMessage(args.getBoolean("isStart") ? R.string.zm_msg_switch_call_start
                        : R.string.zm_msg_switch_call_join)
                .setPositiveButton(R.string.zm_btn_switch, (dialog, which) ->
                        handleUrlAction(screenName, urlAction, confidence))
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }
}
