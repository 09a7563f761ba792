/*
 * Disclaimer dialog built on ZmConfMessageDialog. It supplies the title and message, is shown
 * through showOnce on the given fragment manager, and answers true to canLeaveMeeting.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * Before joining a meeting held on the events platform: what is shared with its host. The user goes on or
 * leaves.
 */
public class JoinPlatformDisclaimerDialog extends ZmConfMessageDialog {
    public static void show(@NonNull FragmentManager fm) {
        showOnce(fm, new JoinPlatformDisclaimerDialog());
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_join_platform_disclaimer;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_join_platform_disclaimer);
    }

    /**
     * As in CdprConfirmDialog, answers true so the base dialog treats this one as able to leave
     * the meeting.
     */
    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }
}
