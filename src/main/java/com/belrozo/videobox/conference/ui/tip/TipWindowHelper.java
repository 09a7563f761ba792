package com.belrozo.videobox.conference.ui.tip;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.view.ConfTipHelper;

/**
 * The meeting screen's tip window: the tip over all others, which Back or a touch takes away before anything
 * else.
 */
public class TipWindowHelper {
    public static final String TAG = "TipWindow";

    public static boolean isShown(@NonNull FragmentManager fm) {
        return ConfTipHelper.isTipShowing(fm, TAG);
    }

    /** Takes the tip window away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ConfTipHelper.dismissTip(fm, TAG);
    }
}
