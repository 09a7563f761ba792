/*
 * Builds an alert whose buttons depend on one flag fixed by newInstance. With sendReminder set,
 * Remind payer asks the default conference instance to send the reminder and Later just closes.
 * Without it, there is only OK. The dialog is cancelable, so Back closes it and makes no call.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The server's notice that a payment for this meeting's account is due. With sendReminder the user may remind
 * the payer.
 */
public class PayerReminderDialog extends ZMDialogFragment {
    private static final String ARG_SEND_REMINDER = "sendReminder";

    public PayerReminderDialog() {
        setCancelable(true);
    }

    @NonNull
    public static PayerReminderDialog newInstance(boolean sendReminder) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SEND_REMINDER, sendReminder);
        PayerReminderDialog dialog = new PayerReminderDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_payer_reminder)
                .setMessage(R.string.zm_msg_payer_reminder);
        if (requireArguments().getBoolean(ARG_SEND_REMINDER)) {
            // The reminder is sent only from this button; every other way of closing sends
            // nothing.
            builder.setPositiveButton(R.string.zm_btn_remind_payer, (dialog, which) ->
                    ConfInstManager.getInstance().getDefaultConfInst().sendPayerReminder())
                    .setNegativeButton(R.string.zm_btn_later, null);
        } else {
            // Without the flag the user has no way to remind the payer from this dialog.
            builder.setPositiveButton(R.string.zm_btn_ok, null);
        }
        return builder.create();
    }
}
