/*
 * Shows a non-cancelable dialog with a title and text taken from CustomizeInfo; Continue only
 * closes it and Leave asks ConfStatusMgr to leave the meeting with type 0. Title and text travel
 * in the fragment's arguments and are read back when the dialog is built.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.conference.module.ConfStatusMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The account's own privacy disclaimer, shown before joining with the account's title and text: the user goes
 * on to the meeting or leaves it. One at a time.
 */
public class PrivacyDisclaimerHelper {
    /**
     * The dialog's class name serves as the tag, the one show looks up.
     */
    private static final String TAG = PrivacyDisclaimerDialog.class.getName();
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";

    public static void show(@NonNull ZMActivity activity, @NonNull CustomizeInfo info) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // A dialog already registered under the tag stops a second one.
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        PrivacyDisclaimerDialog dialog = new PrivacyDisclaimerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, info.getTitle());
        args.putString(ARG_DESCRIPTION, info.getDescription());
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    /** The disclaimer's window. */
    public static class PrivacyDisclaimerDialog extends ZMDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle args = requireArguments();
            String title = args.getString(ARG_TITLE);
            // Back and outside touches don't close it, so the user must pick Continue or Leave.
            setCancelable(false);
            // A null or empty title falls back to the default disclaimer title; the description is
            // shown as given.
            return new AlertDialog.Builder(requireContext())
                    .setTitle(title == null || title.isEmpty() ? getString(R.string.zm_title_privacy_disclaimer) : title)
                    .setMessage(args.getString(ARG_DESCRIPTION))
                    .setPositiveButton(R.string.zm_btn_continue, null)
                    .setNegativeButton(R.string.zm_btn_leave_meeting,
                            (dialog, which) -> ConfStatusMgr.getInstance().leaveConfByType(0))
                    .create();
        }
    }
}
