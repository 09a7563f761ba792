/*
 * Posts, updates and removes one meeting notification that tells the host who is on hold in the
 * waiting room. Every call uses the same id, so each post replaces the last one and a cancel
 * clears it, and an empty list cancels instead of posting. The channel is created before each
 * post, because Notification.Builder needs a channel id.
 */
package com.belrozo.videobox.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The program's notifications about the meeting.
 */
public class NotificationMgr {
    /**
     * Shared by show and remove; if the two used different ids, remove could no longer reach a
     * posted notice.
     */
    public static final int ON_HOLD_NOTIFICATION_ID = 11;
    private static final String CHANNEL_ID = "meeting";

    /** Tells the host who is waiting in the waiting room now (the notice goes when nobody is). */
    public static void showWaitingRoomNotification(Context context) {
        // The list comes straight from the default meeting instance, so the notice follows whoever
        // is on hold right now.
        showOnHoldUsersNotification(context, ConfInstManager.getInstance().getDefaultConfInst().getClientOnHoldUserList());
    }

    /** The host has seen who waits: the notice goes. */
    public static void removeWaitingRoomNotification(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(ON_HOLD_NOTIFICATION_ID);
    }

    /** Tells the host who is waiting on hold; the notice goes when nobody is. */
    public static void showOnHoldUsersNotification(Context context, @NonNull List<CmmUser> users) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty list clears the notice rather than posting one with no names.
        if (users.isEmpty()) {
            manager.cancel(ON_HOLD_NOTIFICATION_ID);
            return;
        }
        // Creating a channel whose id already exists leaves the existing channel in place, so
        // running this on every post adds no new channels.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.zm_notification_channel_meeting), NotificationManager.IMPORTANCE_DEFAULT));
        // One user is named by screen name, and more are counted: for example, 3 users pick the
        // plural form for 3 and fill in 3.
        String text = users.size() == 1
                ? context.getString(R.string.zm_msg_on_hold_user, users.get(0).getScreenName())
                : context.getResources().getQuantityString(R.plurals.zm_msg_on_hold_users, users.size(), users.size());
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.zm_ic_tick)
                .setContentTitle(context.getString(R.string.zm_app_name))
                .setContentText(text)
                .build();
        manager.notify(ON_HOLD_NOTIFICATION_ID, notification);
    }
}
