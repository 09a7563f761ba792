/*
 * Shows the interpretation tip through ConfTipHelper under its own tag, with title and message
 * taken from the activity's resources; a second call replaces the tip already up.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The tip telling that language interpretation is on in the meeting.
 */
public class InterpretationTip {
    public static final String TAG = "InterpretationTip";

    public static void show(@NonNull ZMActivity activity) {
        // Duration 0 keeps the tip up until it is dismissed.
        ConfTipHelper.showTip(activity.getSupportFragmentManager(), TAG,
                activity.getString(R.string.zm_title_language_interpretation),
                activity.getString(R.string.zm_msg_language_interpretation_on), 0);
    }
}
