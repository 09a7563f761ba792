/*
 * Thin wrapper over ToastTipHelper. The fixed TAG is how a later show replaces the current tip and
 * how dismiss finds it.
 */
package us.zoom.proguard;

import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * The meeting screen's message tip: one message at a time (e.g. "waiting for the host to join"), that leaves the
 * screen usable around it. With the toolbar hidden by the scene it sits at the top of the screen, otherwise in
 * the middle, clear of the bars. It is the toast tip's window under a tag of its own.
 */
public class ConfMessageTipHelper {
    public static final String TAG = "ConfMessageTip";

    /** Replaces the message tip with this message for duration ms (0: until taken away). */
    public static void show(@NonNull FragmentManager fm, @NonNull String message, long duration,
            boolean toolbarHidden) {
        // toolbarHidden true gives Gravity.TOP and false gives Gravity.CENTER_VERTICAL; the
        // duration is passed through unchanged.
        ToastTipHelper.showTip(fm, TAG, message, duration, toolbarHidden ? Gravity.TOP : Gravity.CENTER_VERTICAL, 0);
    }

    /** Takes the message tip away; false when there is none. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ToastTipHelper.dismissTip(fm, TAG);
    }
}
