/*
 * A plain notice built by the shared message dialog, with only an OK button because
 * canLeaveMeeting keeps its default of false.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Tells the user the meeting's video is broadcast on the local network (NDI).
 */
public class NdiBroadcastDialog extends ZmConfMessageDialog {
    @NonNull
    public static NdiBroadcastDialog create(@NonNull ZMActivity activity) {
        // This shows the dialog. It returns the instance showOnce found or added, which may be an
        // older copy already on screen.
        return showOnce(activity.getSupportFragmentManager(), new NdiBroadcastDialog());
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_ndi_broadcast;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_ndi_broadcast);
    }
}
