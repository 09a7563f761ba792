/*
 * One of the shared message dialogs. OK only closes it, because onAgree is not overridden, and
 * Leave leaves the meeting because canLeaveMeeting returns true. showOnce looks it up by class
 * name, so only one is shown at a time.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * The meeting link belongs to several accounts, so it does not say which meeting to join.
 */
public class MultiVanityUrlsDialog extends ZmConfMessageDialog {
    public static void show(@NonNull FragmentManager fm) {
        showOnce(fm, new MultiVanityUrlsDialog());
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_multi_vanity_urls;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_multi_vanity_urls);
    }

    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }
}
