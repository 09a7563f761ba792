/*
 * Asks the user to unmute, with an unmute action that subclasses supply and a stay-muted button
 * whose handler is empty. In a view-only meeting the default message is replaced by text built
 * from the VoIP and telephony options. This happens only when the user's own record, the
 * conference context and an audio status of type 2 are all present. When any of these checks
 * fails, the dialog keeps the default title and message.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class UnmuteRequestDialog extends ZMDialogFragment {

    /**
     * Run from the positive button; each subclass decides what unmuting does.
     */
    protected abstract void onUnmute();

    private void onStayMuted() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // With no activity to build on, an empty dialog is returned.
        if (activity == null) {
            return createEmptyDialog();
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);
        builder.setTitle(R.string.zm_alert_remind_ask_speak_title_267230);
        builder.setMessage(R.string.zm_alert_remind_ask_speak_content_267230);
        builder.setPositiveButton(R.string.zm_btn_unmute, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onUnmute();
            }
        });
        builder.setNegativeButton(R.string.zm_btn_stay_muted_15294, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onStayMuted();
            }
        });
        // Outside view-only meetings the default message stays; each guard below falls back to it
        // the same way.
        if (!ConfInstManager.getInstance().getConfStatus().isViewOnlyMeeting()) {
            return builder.create();
        }
        CmmUser user = ConfInstManager.getInstance().getUserList().getMyself();
        if (user == null) {
            return builder.create();
        }
        IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return builder.create();
        }
        // Only audio type 2 goes on to the custom message; a null status or any other type keeps
        // the default.
        ConfAppProtos.CmmAudioStatus audioStatus = MeetingUtil.getAudioStatus(0);
        if (audioStatus == null || audioStatus.getAudiotype() != 2) {
            return builder.create();
        }

        String content1 = getString(R.string.zm_alert_remind_ask_speak_content_1_267230);
        // The second text is formatted with the user's own attendee ID.
        String content2 = getString(R.string.zm_alert_remind_ask_speak_content_2_267230,
                user.getAttendeeID());
        // support1 holds when VoIP is not disabled; support2 needs at least one view-only
        // telephony user and telephony not disabled.
        boolean support1 = !defaultConfContext.notSupportVoIP();
        boolean support2 = ConfInstManager.getInstance().getConfStatus().getViewOnlyTelephonyUserCount() > 0
                && !defaultConfContext.notSupportTelephony();
        StringBuilder contentBuilder = new StringBuilder();
        // Both: first text, a blank line, then the second. Only one: that text alone. Neither: an
        // empty string replaces the message.
        if (support1 && support2) {
            contentBuilder.append(content1);
            contentBuilder.append("\n\n");
            contentBuilder.append(content2);
        } else if (support1) {
            contentBuilder.append(content1);
        } else if (support2) {
            contentBuilder.append(content2);
        }
        builder.setMessage(contentBuilder.toString());
        return builder.create();
    }
}
