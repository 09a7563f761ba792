/*
 * Shared message dialog with OK and Leave. Its message embeds the current meeting topic, read from
 * the conference context when the dialog is built. OK only closes it.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Asks the user to check the meeting about to be joined: join it, or leave.
 */
public class ZmJoinVerifyDialog extends ZmConfMessageDialog {
    public static void show(@NonNull ZMActivity activity) {
        showOnce(activity.getSupportFragmentManager(), new ZmJoinVerifyDialog());
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_verify_meeting_info;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        // With no conference context, the topic argument is an empty string, so the message is
        // formatted without a topic.
        return context.getString(R.string.zm_msg_verify_meeting_info, confContext == null ? "" : confContext.getMeetingTopic());
    }

    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }
}
