/*
 * Opens a dialog fragment under a fixed tag that carries the message type and receiver id in its
 * arguments; Send passes the typed text with both to the default meeting instance's
 * sendChatMessage.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Lets me write a chat message to the host (or another receiver) from a dialog and sends it in the meeting.
 */
public class MessageHostHelper {
    public static final String TAG = "MessageHostDialog";

    /** Opens the message dialog: messageType 0 is plain text, receiverId the receiver's node id (0 everyone). */
    public static void show(@NonNull ZMActivity activity, int messageType, long receiverId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Returns without opening when shouldShow declines for this tag.
        if (!ZMDialogFragment.shouldShow(fm, TAG, null)) {
            return;
        }
        // Kept in arguments rather than fields, so a recreated dialog still knows type and
        // receiver.
        Bundle args = new Bundle();
        args.putInt(MessageHostDialog.ARG_TYPE, messageType);
        args.putLong(MessageHostDialog.ARG_RECEIVER, receiverId);
        MessageHostDialog dialog = new MessageHostDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    /** The dialog: a text field, Send and Cancel. */
    public static class MessageHostDialog extends ZMDialogFragment {
        static final String ARG_TYPE = "message_type";
        static final String ARG_RECEIVER = "receiver_id";

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Without arguments or an activity there is nothing to build, so an empty dialog is
            // returned to keep the non-null contract.
            if (args == null || getActivity() == null) {
                return createEmptyDialog();
            }
            // Read once here and captured by the Send listener.
            final int type = args.getInt(ARG_TYPE);
            final long receiverId = args.getLong(ARG_RECEIVER);
            final EditText edit = new EditText(getActivity());
            edit.setHint(R.string.zm_message_host_hint);
            // Cancel has no listener and only closes; Send reads the field at click time, so it
            // sends what is typed then.
            ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.zm_message_host_title)
                    .setNegativeButton(R.string.zm_btn_cancel, null)
                    .setPositiveButton(R.string.zm_message_host_send, (di, which) ->
                            ConfInstManager.getInstance().getDefaultConfInst()
                                    .sendChatMessage(receiverId, edit.getText().toString(), type))
                    .create();
            // Set on the built dialog, after create(), rather than on the builder.
            dialog.setView(edit);
            return dialog;
        }
    }
}
