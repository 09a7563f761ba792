/*
 * Sends and receives the in-app broadcasts addressed to the meeting side. sendBroadcast packs an
 * event's type and serializable data into an intent with ACTION. onReceive unpacks them and, for
 * the emoji-used type, records the emoji in the meeting's frequent-emoji list. The extra keys come
 * from ZmPtBroadCastReceiver, so both directions share one intent layout.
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
 * Carries messages from the main (PT) side of the program to the meeting as broadcasts within the app.
 */
public class ZmConfBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.belrozo.videobox.CONF_BROADCAST";
    private static final String TAG = "ZmConfBroadCastReceiver";
    /** I used an emoji on the main side. */
    private static final int TYPE_EMOJI_FREQUENT_USED = 22;

    public static void sendBroadcast(@NonNull Context context, @NonNull PtBroadcastEvent event) {
        // setPackage limits delivery to receivers inside this app's own package.
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra(ZmPtBroadCastReceiver.EXTRA_TYPE, event.getType());
        intent.putExtra(ZmPtBroadCastReceiver.EXTRA_DATA, event.getData());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type reads as -1, which matches no handled case, so such an intent is only
        // logged.
        int type = intent.getIntExtra(ZmPtBroadCastReceiver.EXTRA_TYPE, -1);
        ZMLog.i(TAG, "onReceive type=%d", type);
        Serializable data = intent.getSerializableExtra(ZmPtBroadCastReceiver.EXTRA_DATA);
        // Both checks must pass: a type 22 message with no data, or with data of another class, is
        // ignored.
        if (type == TYPE_EMOJI_FREQUENT_USED && data instanceof EmojiFrequentUsedEvent) {
            EmojiManager.getInstance().getConfFrequentEmojiHandler()
                    .addFrequentUsedEmoji(((EmojiFrequentUsedEvent) data).getCode(), false);
        }
    }
}
