package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The bottom sheets of the meeting screen, taken away together (e.g. when a share is confirmed).
 */
public class BottomSheetDialogs {
    /** Dismisses every bottom sheet open in this fragment manager. */
    public static void dismiss(@NonNull FragmentManager fm) {
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof BottomSheetDialogFragment) {
                ((BottomSheetDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
