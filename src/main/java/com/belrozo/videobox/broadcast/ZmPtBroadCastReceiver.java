package com.belrozo.videobox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.PtBroadcastEvent;

/**
 * Carries messages from the meeting to the main (PT) side of the program as broadcasts within the app.
 */
public class ZmPtBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.belrozo.videobox.PT_BROADCAST";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DATA = "data";
    private static final String TAG = "ZmPtBroadCastReceiver";

    public static void sendPtBroadcast(@NonNull Context context, @NonNull PtBroadcastEvent event) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, event.getType());
        intent.putExtra(EXTRA_DATA, event.getData());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ZMLog.i(TAG, "onReceive type=%d", intent.getIntExtra(EXTRA_TYPE, -1));
    }
}
