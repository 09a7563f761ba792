/*
 * Consent dialog built on ZmConfMessageDialog. It supplies the title and message, is shown through
 * showOnce on the activity's fragment manager, and answers true to canLeaveMeeting.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Before joining: consent to how the meeting's data is handled under the data-protection rules of the region
 * the meeting is held in (CDPR). The user agrees and joins, or leaves.
 */
public class CdprConfirmDialog extends ZmConfMessageDialog {
    public static void show(@NonNull ZMActivity activity) {
        showOnce(activity.getSupportFragmentManager(), new CdprConfirmDialog());
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_cdpr_confirm;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_cdpr_confirm);
    }

    /**
     * Answers true, so the base dialog treats this one as able to leave the meeting.
     */
    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }
}
