package com.belrozo.videobox.conference.ui.tip;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.view.ConfTipHelper;

/**
 * The raise-hand tip of the meeting screen (e.g. "Alice raised her hand"): one at a time, up until taken away.
 */
public class TipFragmentHelper {
    public static final String TAG = "RaiseHandTip";

    /** Shows the tip with this text, replacing the one up; anchorId is the view it points at (0: none). */
    public static void show(@NonNull FragmentManager fm, @NonNull String message, int anchorId) {
        ConfTipHelper.showTipWithIcon(fm, TAG, null, message, 0, anchorId, 0, 0);
    }

    public static boolean isShowing(@NonNull FragmentManager fm) {
        return ConfTipHelper.isTipShowing(fm, TAG);
    }

    /** Takes the tip away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ConfTipHelper.dismissTip(fm, TAG);
    }
}
