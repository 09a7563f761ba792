/*
 * An OK-only notice built by the shared message dialog, with no arguments.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Tells the user the meeting is streamed live.
 */
public class ZmLiveStreamDialog extends ZmConfMessageDialog {
    @NonNull
    public static ZMDialogFragment create(@NonNull ZMActivity activity) {
        // create shows the dialog through showOnce. It returns either this new dialog or the copy
        // already shown, typed as ZMDialogFragment.
        return showOnce(activity.getSupportFragmentManager(), new ZmLiveStreamDialog());
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_live_stream;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_live_stream);
    }
}
