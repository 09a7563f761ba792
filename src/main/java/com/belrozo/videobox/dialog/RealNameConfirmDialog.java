/*
 * Builds a non-cancelable alert with two ways out. Verify opens the real-name verification dialog
 * on the hosting activity, and Leave leaves the meeting. show adds it under TAG only when
 * shouldShow returns true for that tag.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.ui.dialog.RealNameAuthDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The meeting admits only users who verified their real name: verify now (opens the verification), or leave.
 */
public class RealNameConfirmDialog extends ZMDialogFragment {
    public static final String TAG = "RealNameConfirmDialog";

    public RealNameConfirmDialog() {
        // Back cannot close it, so the user must verify or leave.
        setCancelable(false);
    }

    public static void show(@NonNull ZMActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (shouldShow(fm, TAG, null)) {
            new RealNameConfirmDialog().show(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_real_name_confirm)
                .setMessage(R.string.zm_msg_real_name_confirm)
                .setPositiveButton(R.string.zm_btn_verify, (dialog, which) -> {
                    // The activity is fetched when the button is clicked, not captured when the
                    // dialog is built, so the click uses whichever activity hosts the fragment at
                    // that moment.
                    FragmentActivity activity = getActivity();
                    // When the host is not a ZMActivity, or the fragment is detached and
                    // getActivity returns null, the click closes the dialog and opens nothing.
                    if (activity instanceof ZMActivity) {
                        RealNameAuthDialog.show((ZMActivity) activity);
                    }
                })
                .setNegativeButton(R.string.zm_btn_leave_meeting, (dialog, which) ->
                        ConfStatusMgr.getInstance().leaveConfByType(0))
                .create();
    }
}
