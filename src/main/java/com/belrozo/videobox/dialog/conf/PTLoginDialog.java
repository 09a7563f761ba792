/*
 * A non-cancelable alert shown once per TAG. Login asks the default conference instance to log in
 * to join the meeting, and Cancel only closes it. It shares its title resource with
 * ConfNoticeDialog but shows a sign-in message instead.
 */
package com.belrozo.videobox.dialog.conf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The webinar needs its attendees registered, and registering needs a signed-in user: sign in (then join), or
 * not.
 */
public class PTLoginDialog extends ZMDialogFragment {
    public static final String TAG = "PTLoginDialog";

    public PTLoginDialog() {
        // Back cannot close it, so the user must pick Login or Cancel.
        setCancelable(false);
    }

    public static void show(@NonNull ZMActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (shouldShow(fm, TAG, null)) {
            new PTLoginDialog().show(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_webinar_register)
                .setMessage(R.string.zm_msg_webinar_register_sign_in)
                .setPositiveButton(R.string.zm_btn_login, (dialog, which) ->
                        ConfInstManager.getInstance().getDefaultConfInst().loginToJoinMeeting())
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }
}
