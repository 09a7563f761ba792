/*
 * Shows an incoming invitation as an accept/decline dialog that can't be cancelled. show() copies
 * the invitation's meeting number and caller name into the arguments. Both buttons answer the
 * invitation for that number through PTAppDelegation. dismiss() compares the shown dialog's stored
 * number with the one given, so a withdrawn invitation closes only its own dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Another user calls me while I am in a meeting: accept (join their meeting) or decline. One call at a time;
 * it goes away when the caller takes the invitation back.
 */
public class NewIncomingCallDialog extends ZMDialogFragment {
    public static final String TAG = "NewIncomingCallDialog";
    private static final String ARG_MEETING_NUMBER = "meetingNumber";
    private static final String ARG_CALLER = "caller";

    /**
     * Set in the constructor so every instance, including one the fragment manager recreates
     * through this no-arg constructor, ignores Back and outside touches.
     */
    public NewIncomingCallDialog() {
        setCancelable(false);
    }

    public static void show(@NonNull ZMActivity activity, @NonNull PTAppProtos.InvitationItem invitation) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putLong(ARG_MEETING_NUMBER, invitation.getMeetingNumber());
        args.putString(ARG_CALLER, invitation.getFromUserScreenName());
        // The arguments are built first so shouldShow can weigh them along with TAG; if it
        // declines, nothing is shown.
        if (!shouldShow(fm, TAG, args)) {
            return;
        }
        NewIncomingCallDialog dialog = new NewIncomingCallDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    /** Takes the call to this meeting away; a call to another meeting stays. */
    public static void dismiss(@NonNull ZMActivity activity, long meetingNumber) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // Missing arguments or another meeting's number leave the dialog up. For example, a dialog
        // for meeting 123 stays when meeting 456 is withdrawn.
        if (shown instanceof NewIncomingCallDialog && shown.getArguments() != null
                && shown.getArguments().getLong(ARG_MEETING_NUMBER) == meetingNumber) {
            ((NewIncomingCallDialog) shown).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Read once outside the listeners so both buttons answer the same number; getLong returns
        // 0 when the key is missing.
        long meetingNumber = args.getLong(ARG_MEETING_NUMBER);
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.zm_msg_incoming_call, args.getString(ARG_CALLER)))
                .setPositiveButton(R.string.zm_btn_accept, (dialog, which) ->
                        PTAppDelegation.getInstance().answerInvitation(meetingNumber, true))
                .setNegativeButton(R.string.zm_btn_decline, (dialog, which) ->
                        PTAppDelegation.getInstance().answerInvitation(meetingNumber, false))
                .create();
    }
}
