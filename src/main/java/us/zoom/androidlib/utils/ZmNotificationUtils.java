/*
 * Reads the Do Not Disturb state from NotificationManager.
 */
package us.zoom.androidlib.utils;

import android.app.NotificationManager;
import android.content.Context;

public class ZmNotificationUtils {
    /** True when Do Not Disturb lets fewer than all notifications through. */
    public static boolean isInDnDMode(Context context) {
        if (context == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The filter constants grow as fewer interruptions get through: ALL 1, PRIORITY 2, NONE 3,
        // ALARMS 4. UNKNOWN is 0, so it reads as not in DnD.
        return manager != null
                && manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }
}
