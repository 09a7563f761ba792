/*
 * Builds a non-cancelable alert from arguments packed by show: the message, plus a Retry button
 * only when canRetry is set. Leave always leaves the meeting. Retry asks the conference status to
 * retry archiving for the stored meeting id. All of its state lives in the arguments Bundle, which
 * the fragment keeps across re-creation, so a rebuilt dialog matches the first one.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Archiving of the meeting failed, and the account does not let it go on unarchived: try again (when the archive
 * server allows it) or leave.
 */
public class MeetingArchiveDialog extends ZMDialogFragment {
    public static final String TAG = "MeetingArchiveDialog";
    private static final String ARG_MEETING_ID = "meetingId";
    private static final String ARG_CAN_RETRY = "canRetry";
    private static final String ARG_MESSAGE = "message";

    public MeetingArchiveDialog() {
        setCancelable(false);
    }

    public static void show(@NonNull ZMActivity activity, long meetingId, boolean canRetry, @Nullable String message) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putLong(ARG_MEETING_ID, meetingId);
        args.putBoolean(ARG_CAN_RETRY, canRetry);
        args.putString(ARG_MESSAGE, message);
        // The Bundle is filled before this check because shouldShow receives the args along with
        // the tag. When it returns false, no dialog is added.
        if (!shouldShow(fm, TAG, args)) {
            return;
        }
        MeetingArchiveDialog dialog = new MeetingArchiveDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Read once, outside the lambda, so the Retry click uses the id captured when the dialog
        // was built.
        long meetingId = args.getLong(ARG_MEETING_ID);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_archive_failed)
                .setMessage(args.getString(ARG_MESSAGE))
                .setNegativeButton(R.string.zm_btn_leave_meeting, (dialog, which) ->
                        ConfStatusMgr.getInstance().leaveConfByType(0));
        // Without canRetry, Leave is the only way out, since the dialog cannot be cancelled.
        if (args.getBoolean(ARG_CAN_RETRY)) {
            builder.setPositiveButton(R.string.zm_btn_retry, (dialog, which) ->
                    ConfInstManager.getInstance().getConfStatus().retryMeetingArchiving(meetingId));
        }
        return builder.create();
    }
}
