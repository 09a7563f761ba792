package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

/**
 * The system status bar as the app's screens need it.
 */
public class ZmStatusBarUtils {
    /** The height of the status bar in pixels, 0 when the system does not tell it. */
    public static int getStatusBarHeight(@NonNull Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
