package us.zoom.androidlib.utils;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

public class ZmUIUtils {
    /** Held while the screen is turned off by the proximity sensor (phone at the ear). */
    @Nullable
    private static PowerManager.WakeLock proximityWakeLock;

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void stopProximityScreenOffWakeLock() {
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
        proximityWakeLock = null;
    }

    /**
     * The lifecycle of the fragment's view (observers bound to it go with the view); a fragment without a view
     * (a dialog built in onCreateDialog) is its own lifecycle.
     */
    public static LifecycleOwner getFragmentViewLifecycleOwner(Fragment fragment) {
        return fragment.getView() != null ? fragment.getViewLifecycleOwner() : fragment;
    }

    /** The widest a window may be on a tablet: this share of the screen's smaller side, in pixels. */
    public static int getTabletMaxScreenWidth(Context context, float ratio) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * ratio);
    }
}
