/*
 * onCreate copies the four arguments into protected fields, where performShareAction in the
 * subclass can read them. onCreateDialog picks the message from alertType alone. Continue runs
 * performShareAction and then dismissBottomSheet, in that order, and Cancel only closes the alert.
 * Without arguments, the fields keep 0 and null.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * An alert that holds back a share until the user confirms it. Its arguments say why (the alert type:
 * 3 and 5 someone else shares, 1, 2, 4 and 7 this device presents to a room) and, for type 3, the share waiting
 * (action type 0 screen permission, 1 and 2 a file, 3 a web page, 4 the screen; with the file path or address,
 * or the screen-capture grant). On confirm the subclass carries the share out and the share sheet closes.
 */
public abstract class BaseShareAlertDialog extends ZMDialogFragment {
    public static final String ARG_ALERT_TYPE = "share_alert_msg";
    public static final String ARG_ACTION_TYPE = "share_action_type";
    public static final String ARG_MESSAGE = "share_action_message";
    public static final String ARG_INTENT = "share_action_intent";

    protected int alertType;
    protected int actionType;
    @Nullable
    protected String message;
    @Nullable
    protected Intent intent;

    /** Carries out the share held back, by alertType and actionType. */
    protected abstract void performShareAction();

    /** Closes the share sheet the share was chosen in. */
    protected abstract void dismissBottomSheet();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt gives 0 for a missing key; alertType 0 matches no listed type and so leads to
            // the cannot-start message.
            alertType = args.getInt(ARG_ALERT_TYPE);
            actionType = args.getInt(ARG_ACTION_TYPE);
            message = args.getString(ARG_MESSAGE);
            intent = args.getParcelable(ARG_INTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int messageRes;
        // The message depends on alertType only: 4 gives the presenting-to-room text, and an
        // unlisted value such as 6 gives the cannot-start text.
        if (alertType == 3 || alertType == 5) {
            messageRes = R.string.zm_alert_share_other_sharing;
        } else if (alertType == 1 || alertType == 2 || alertType == 4 || alertType == 7) {
            messageRes = R.string.zm_alert_share_presenting_to_room;
        } else {
            messageRes = R.string.zm_alert_share_cannot_start;
        }
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(messageRes)
                .setPositiveButton(R.string.zm_btn_continue, (dialog, which) -> {
                    // The share is carried out first, and the sheet is closed only after it.
                    performShareAction();
                    dismissBottomSheet();
                })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }
}
