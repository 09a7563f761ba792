/*
 * Builds a non-cancelable dialog through the shared message dialog base, whose OK button calls
 * onAgree and whose Leave button leaves the meeting because canLeaveMeeting returns true. onAgree
 * records the agreement on the default conference context when one exists.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.videomeetings.R;

/**
 * The disclaimer of a meeting that started streaming live: by staying the user agrees to be streamed, or leaves
 * the meeting. Once agreed, the meeting asks no more.
 */
public class LiveStreamDisclaimerDialog extends ZmConfMessageDialog {
    public static void show(@NonNull FragmentManager fm) {
        // showOnce looks the dialog up by class name, so a second call while one is shown adds
        // nothing.
        showOnce(fm, new LiveStreamDisclaimerDialog());
    }

    public LiveStreamDisclaimerDialog() {
        // Back and outside taps cannot close it, so the user must pick OK or Leave.
        setCancelable(false);
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_live_stream_disclaimer;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_live_stream_disclaimer);
    }

    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }

    @Override
    protected void onAgree() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // With no default context, OK only closes the dialog and no agreement is recorded.
        if (context != null) {
            context.agreeLiveStreamDisclaimer();
        }
    }
}
