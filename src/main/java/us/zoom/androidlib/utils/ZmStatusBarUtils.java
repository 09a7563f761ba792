/*
 * Reads the status bar height and switches the translucent status flag on an activity's window.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * The system status bar as the app's screens need it.
 */
public class ZmStatusBarUtils {
    /** The height of the status bar in pixels, 0 when the system does not tell it. */
    public static int getStatusBarHeight(@NonNull Context context) {
        Resources resources = context.getResources();
        // Looks up the framework's status_bar_height dimension by name in the android package;
        // getIdentifier returns 0 when there is none.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /** Lets the screen's content run under a see-through status bar, or not. */
    @SuppressWarnings("deprecation")
    public static void setTranslucentStatus(@NonNull Activity activity, boolean on) {
        if (on) {
            // FLAG_TRANSLUCENT_STATUS lets content draw behind the bar, and clearing it restores
            // the normal layout.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
