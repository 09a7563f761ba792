/*
 * Formats seconds as clock text and tests whether two instants share a calendar month in the
 * default time zone; both methods are static and stateless.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Locale;

public class ZmTimeUtils {
    /** A length of time in seconds as a clock shows it: "05:07", or "1:02:03" from an hour on. */
    @NonNull
    public static String formateDuration(long seconds) {
        // Negative input counts as zero, giving "00:00".
        long secs = Math.max(seconds, 0);
        long hours = secs / 3600;
        long minutes = secs % 3600 / 60;
        long rest = secs % 60;
        if (hours > 0) {
            // Hours are neither capped nor padded: 3723 gives 1:02:03 and 360000 gives 100:00:00.
            // Locale.US keeps the digits ASCII in every locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    /** Both times (ms) fall in the same month of the same year, here. */
    public static boolean isInSameMonth(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }
}
