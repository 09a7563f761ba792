/*
 * Delegates every call to ConfTipHelper under one fixed tag, so show, isShown and dismiss all
 * address the same single tip in the given fragment manager.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.view.ConfTipHelper;

/**
 * The tip telling that a poll or quiz started or that its results were shared, pointing at the button that
 * opens it; it stays until the poll ends or a touch takes it away.
 */
public class PollingTipHelper {
    /**
     * The tag is how this tip is found in the fragment manager; show, isShown and dismiss must use
     * the same value or they would miss each other.
     */
    public static final String TAG = "PollingTip";

    /** Shows the message pointing at the view anchorId, its arrow on side arrowDirection. */
    public static void show(@NonNull FragmentManager fm, @NonNull String message, int anchorId, int arrowDirection) {
        ConfTipHelper.show(fm, TAG, null, message, anchorId, arrowDirection);
    }

    /**
     * True while ConfTipHelper finds a tip under this tag.
     */
    public static boolean isShown(@NonNull FragmentManager fm) {
        return ConfTipHelper.isTipShowing(fm, TAG);
    }

    /** Takes the tip away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ConfTipHelper.dismissTip(fm, TAG);
    }
}
