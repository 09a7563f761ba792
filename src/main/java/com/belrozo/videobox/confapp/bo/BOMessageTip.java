/*
 * Finds the broadcast-message tips among a fragment manager's fragments by their type and tag
 * prefix. It either reports whether one is showing or dismisses them all through ConfTipHelper.
 */
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.view.ConfTipHelper;

/**
 * The tips of the messages the host broadcasts to the breakout rooms (one tip a message, tagged with
 * TAG_PREFIX), which hold the toolbar up while they show and go together with a touch.
 */
public class BOMessageTip {
    public static final String TAG_PREFIX = "BOMessageTip";

    /** Whether a broadcast message's tip is up. */
    public static boolean isShown(@NonNull FragmentManager fm) {
        for (Fragment fragment : fm.getFragments()) {
            // A tip that is being removed still appears in getFragments, so it is not counted as
            // shown.
            if (isMessageTip(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                return true;
            }
        }
        return false;
    }

    /** Takes every broadcast message's tip away; false when none was up. */
    public static boolean dismissAll(@NonNull FragmentManager fm) {
        boolean dismissed = false;
        for (Fragment fragment : fm.getFragments()) {
            if (isMessageTip(fragment)) {
                // The |= keeps the loop going after the first success, so every tip is dismissed;
                // the result is true if any one was.
                dismissed |= ConfTipHelper.dismissTip(fm, fragment.getTag());
            }
        }
        return dismissed;
    }

    private static boolean isMessageTip(@NonNull Fragment fragment) {
        String tag = fragment.getTag();
        // An untagged fragment never matches, and any tag beginning with TAG_PREFIX does when the
        // fragment is a ConfTipHelper.TipFragment.
        return fragment instanceof ConfTipHelper.TipFragment && tag != null && tag.startsWith(TAG_PREFIX);
    }
}
