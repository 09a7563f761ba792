/*
 * Shows one attendee's promotion to panelist in a dialog. show() puts the user id in the arguments
 * and adds the dialog under a fixed tag, and find() looks it up by that tag so the caller can pass
 * on the engine's answer. onPromoteDeclined and onPromoteStatus then replace the message text in
 * place. Every message is built by PromotePanelistFragment.promoteText from a string resource and
 * a user id.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.videomeetings.R;

/**
 * The participant list's dialog for promoting an attendee to panelist; it shows the engine's answer.
 */
public class ZmPromotePanelistDialog extends ZMDialogFragment {
    /**
     * The class name is the tag that show() adds under and that find() looks up, so the two always
     * agree and find() returns whichever of these dialogs the manager holds.
     */
    private static final String TAG = ZmPromotePanelistDialog.class.getName();

    public static void show(@NonNull FragmentManager fm, long userId) {
        ZmPromotePanelistDialog dialog = new ZmPromotePanelistDialog();
        Bundle args = new Bundle();
        args.putLong(PromotePanelistFragment.ARG_USER_ID, userId);
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    @Nullable
    public static ZmPromotePanelistDialog find(@NonNull FragmentManager fm) {
        return (ZmPromotePanelistDialog) fm.findFragmentByTag(TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The first message says the promotion is under way. The OK button has no listener, so it
        // only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.zm_title_promote_panelist)
                .setMessage(PromotePanelistFragment.promoteText(requireContext(), R.string.zm_msg_promoting_panelist,
                        requireArguments().getLong(PromotePanelistFragment.ARG_USER_ID)))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }

    public void onPromoteDeclined(long userId) {
        setMessage(R.string.zm_msg_promote_panelist_declined, userId);
    }

    /** The promotion's result (promoted) or the user's demotion, the user's id as the status value. */
    public void onPromoteStatus(@NonNull ConfCmdStatus status, boolean promoted) {
        // Only the string resource depends on the outcome; the id given to promoteText is whatever
        // status.getValue() returns.
        setMessage(promoted ? R.string.zm_msg_promoted_panelist : R.string.zm_msg_depromoted_panelist, status.getValue());
    }

    private void setMessage(int textRes, long userId) {
        // getDialog() is null before the dialog is created and after it is gone. The instanceof
        // check then fails, so an answer that arrives then is dropped without error.
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(PromotePanelistFragment.promoteText(requireContext(), textRes, userId));
        }
    }
}
