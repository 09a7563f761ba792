/*
 * Shared message dialog with OK and Leave. OK only closes it, since onAgree is not overridden, and
 * Leave leaves the meeting. showOnce keeps it to one at a time by class name.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * Before joining a webinar: what the host and panelists can see of an attendee. The user goes on or leaves.
 */
public class WebinarDisclaimerDialog extends ZmConfMessageDialog {
    public static void show(@NonNull FragmentManager fm) {
        showOnce(fm, new WebinarDisclaimerDialog());
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_join_webinar_disclaimer;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_join_webinar_disclaimer);
    }

    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }
}
