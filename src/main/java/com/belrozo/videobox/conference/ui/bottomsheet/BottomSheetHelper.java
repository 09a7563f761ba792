/*
 * Closes every bottom sheet of one fragment manager in a single pass and reports whether any was
 * closed.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The meeting screen's open bottom sheets as a whole: their choices depend on my role and on the meeting's
 * features, so they all go when those change (e.g. when I become host).
 */
public class BottomSheetHelper {
    /** Dismisses every bottom sheet open in this fragment manager; false when none was open. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        boolean dismissed = false;
        for (Fragment fragment : fm.getFragments()) {
            // Only sheets that are added and not already leaving are dismissed. Allowing state
            // loss lets this run even after the activity has saved its state. Fragments held by
            // child fragment managers are not visited.
            if (fragment instanceof BottomSheetDialogFragment && fragment.isAdded() && !fragment.isRemoving()) {
                ((BottomSheetDialogFragment) fragment).dismissAllowingStateLoss();
                dismissed = true;
            }
        }
        return dismissed;
    }
}
