/*
 * Alert dialog reporting the result of a lobby command. It is built from a command number and a
 * result code kept in the fragment arguments. show packs both into a bundle and displays the
 * dialog at once under the class name as tag. onCreateDialog reads them back and chooses the
 * title, message and buttons.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class LobbyResultDialog extends ZMDialogFragment {

    private static final String KEY_CMD = "CMD";
    private static final String KEY_CODE = "CODE";

    /**
     * With no fragment manager, nothing is shown.
     */
    public static void show(int cmd, long code, FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        LobbyResultDialog dialog = new LobbyResultDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CMD, cmd);
        bundle.putLong(KEY_CODE, code);
        dialog.setArguments(bundle);
        dialog.showNow(fragmentManager, LobbyResultDialog.class.getName());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle bundle = getArguments();
        if (context == null || bundle == null) {
            // With no activity or no arguments, an empty dialog is returned.
            return createEmptyDialog();
        }

        int cmd = bundle.getInt(KEY_CMD);
        long code = bundle.getLong(KEY_CODE);

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(context);
        String title = "";
        // Command 57 gets a retry button that calls MeetingUtil.retryJoinLobby(1) and a cancel
        // button that only closes the dialog.
        if (cmd == 57) {
            title = context.getString(R.string.zm_lobby_result_time_out_335919);
            builder.setPositiveButton(R.string.zm_lobby_result_try_again_335919, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MeetingUtil.retryJoinLobby(1);
                }
            });
            builder.setNegativeButton(context.getString(R.string.zm_lobby_result_cancel_335919), null);
        } else if (cmd == 59 || cmd == 60) {
            // For commands 59 and 60, code 3500 shows only a title. Any other code shows a generic
            // title and puts the code into the message, so code 12 is formatted into that string
            // as 12.
            if (code == 3500L) {
                title = context.getString(R.string.zm_lobby_result_no_permission_335919);
            } else {
                title = context.getString(R.string.zm_lobby_result_unknown_335919);
                builder.setMessage(context.getString(R.string.zm_lobby_result_error_335919, code));
            }
            builder.setPositiveButton(R.string.zm_lobby_result_ok_335919, null);
        }
        // Any other command keeps the empty title and adds no buttons.
        builder.setTitle(title);
        builder.setVerticalOptionStyle(true);
        return builder.create();
    }
}
