package us.zoom.androidlib.utils;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Nullable;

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
}
