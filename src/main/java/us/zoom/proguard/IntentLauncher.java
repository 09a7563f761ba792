package us.zoom.proguard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import us.zoom.androidlib.util.ZMLog;

/**
 * Starts other screens for the program; a screen that no app on the device offers is logged, not a crash.
 */
public class IntentLauncher {
    private static final String TAG = "IntentLauncher";

    /** Starts the screen for a result; false when no app offers it. */
    public static boolean startActivityForResult(@NonNull Activity activity, @NonNull Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ZMLog.e(TAG, e, "startActivityForResult " + intent);
            return false;
        }
    }

    /** Starts the screen; a screen that no app offers is logged. */
    public static void startActivity(@NonNull Context context, @NonNull Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ZMLog.e(TAG, e, "startActivity " + intent);
        }
    }
}
