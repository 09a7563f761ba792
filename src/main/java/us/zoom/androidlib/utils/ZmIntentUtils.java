/*
 * Starts an ACTION_VIEW intent for a URL.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.ZMLog;

/**
 * Opening things outside the program through intents.
 */
public class ZmIntentUtils {
    private static final String TAG = "ZmIntentUtils";

    /**
     * Opens the URL in the app that views it (the browser); newTask starts it in a task of its own, so it stays
     * when the calling screen closes. Returns false when the URL is empty or nothing can open it.
     */
    public static boolean openURL(@NonNull Context context, @Nullable String url, boolean newTask) {
        if (ZmStringUtils.isEmptyOrNull(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start into, so the platform requires
        // FLAG_ACTIVITY_NEW_TASK for it.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ZMLog.e(TAG, e, "openURL: nothing can open %s", url);
            return false;
        }
    }
}
