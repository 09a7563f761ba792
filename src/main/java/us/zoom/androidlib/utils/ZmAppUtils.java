package us.zoom.androidlib.utils;

import android.os.Looper;
import android.util.Log;

public class ZmAppUtils {
    private static final String TAG = "ZmAppUtils";

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Logs the message with the stack of the calling thread, so a refused call can be traced.
     */
    public static void printFunctionCallStack(String msg) {
        Log.w(TAG, msg, new Throwable("call stack"));
    }
}
