/*
 * Wrappers over Looper, Log, Context and ActivityManager for thread checks, stack logging and
 * moving tasks to the front or back.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

public class ZmAppUtils {
    private static final String TAG = "ZmAppUtils";

    public static boolean isMainThread() {
        // Compares loopers, so a thread without a looper (myLooper is null) counts as not the main
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Logs the message with the stack of the calling thread, so a refused call can be traced.
     */
    public static void printFunctionCallStack(String msg) {
        // The Throwable is never thrown; it only carries the current stack into the log at warning
        // level.
        Log.w(TAG, msg, new Throwable("call stack"));
    }

    /** The package of the app the program runs in. */
    public static String getHostPackageName(Context context) {
        return context.getPackageName();
    }

    public static void moveTaskToBack(Activity activity, boolean nonRoot) {
        // With nonRoot false the task moves only when this activity is its root; with true it
        // moves from any activity in it.
        activity.moveTaskToBack(nonRoot);
    }

    public static void moveTaskToFront(Context context, int taskId, int flags) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A taskId of -1 skips the move.
        if (manager != null && taskId != -1) {
            manager.moveTaskToFront(taskId, flags);
        }
    }
}
