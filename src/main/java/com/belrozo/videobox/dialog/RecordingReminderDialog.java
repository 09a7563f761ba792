/*
 * Shows a non-cancelable conference message dialog telling the user the meeting is being recorded.
 * The base dialog takes its title and message from these overrides and, because canLeaveMeeting
 * returns true, also offers leaving. Agreeing reports the accepted disclaimer to the record
 * manager of the current conference context.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Tells the user the meeting is being recorded: staying is agreeing, or the user leaves.
 */
public class RecordingReminderDialog extends ZmConfMessageDialog {
    @NonNull
    public static ZMDialogFragment create() {
        return new RecordingReminderDialog();
    }

    public RecordingReminderDialog() {
        // Back presses and outside touches cannot dismiss it, so the dialog closes only through
        // agreeing or leaving.
        setCancelable(false);
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_recording_reminder;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_recording_reminder);
    }

    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }

    @Override
    protected void onAgree() {
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        // With no conference context the agreement goes nowhere and nothing else happens.
        if (confContext != null) {
            confContext.getRecordMgr().agreeRecordingDisclaimer();
        }
    }
}
