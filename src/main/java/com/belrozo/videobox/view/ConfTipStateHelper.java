/*
 * Holds the tag under which the meeting-state tip is kept, and reports whether it is up or removes
 * it by delegating to ConfTipHelper with that tag; whatever shows this tip must add it under TAG
 * too.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * The tip telling a state of the meeting (e.g. that it is recorded or locked), which holds the toolbar up while
 * it shows and goes with a touch.
 */
public class ConfTipStateHelper {
    public static final String TAG = "ConfStateTip";

    public static boolean isShown(@NonNull FragmentManager fm) {
        return ConfTipHelper.isTipShowing(fm, TAG);
    }

    /** Takes the tip away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ConfTipHelper.dismissTip(fm, TAG);
    }
}
