/*
 * Mirrors ZmConfBroadCastReceiver in the other direction. sendPtBroadcast wraps an event's type
 * and serializable data in an intent with ACTION for this package. On the main side, onReceive
 * adds the reported emoji to the main side's frequent-emoji list. This class owns the type and
 * data extra keys, which the meeting-side receiver reuses.
 */
package com.belrozo.videobox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belrozo.videobox.broadcast.model.common.EmojiFrequentUsedEvent;
import com.belrozo.videobox.emoji.EmojiManager;

import java.io.Serializable;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.PtBroadcastEvent;

/**
 * Carries messages from the meeting to the main (PT) side of the program as broadcasts within the app.
 */
public class ZmPtBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.belrozo.videobox.PT_BROADCAST";
    /**
     * Keys shared with ZmConfBroadCastReceiver, so changing them changes both directions at once.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DATA = "data";
    private static final String TAG = "ZmPtBroadCastReceiver";
    /** I used an emoji in the meeting. */
    private static final int TYPE_EMOJI_FREQUENT_USED = 21;

    public static void sendPtBroadcast(@NonNull Context context, @NonNull PtBroadcastEvent event) {
        // setPackage keeps the broadcast inside this app's package.
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, event.getType());
        intent.putExtra(EXTRA_DATA, event.getData());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type reads as -1, which no case handles.
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        ZMLog.i(TAG, "onReceive type=%d", type);
        Serializable data = intent.getSerializableExtra(EXTRA_DATA);
        // A type 21 message is acted on only when its data is an EmojiFrequentUsedEvent; anything
        // else is logged and dropped.
        if (type == TYPE_EMOJI_FREQUENT_USED && data instanceof EmojiFrequentUsedEvent) {
            EmojiManager.getInstance().getPtFrequentEmojiHandler()
                    .addFrequentUsedEmoji(((EmojiFrequentUsedEvent) data).getCode(), false);
        }
    }
}
