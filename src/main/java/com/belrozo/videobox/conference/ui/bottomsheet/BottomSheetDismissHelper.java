/*
 * Closes the one sheet shown under TAG and reports whether anything was closed.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sheet of actions on one participant (mute, make co-host, remove, ...): what it offers depends on my host or
 * co-host rights, so it goes when they change, and with a touch like the tips.
 */
public class BottomSheetDismissHelper {
    public static final String TAG = "ParticipantActionSheet";

    /** Dismisses the participant action sheet; false when it was not open. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        Fragment sheet = fm.findFragmentByTag(TAG);
        // A fragment under the tag counts as not open when it is not a bottom sheet, is not added
        // or is already leaving. A repeated call therefore returns false and does not dismiss
        // twice.
        if (!(sheet instanceof BottomSheetDialogFragment) || !sheet.isAdded() || sheet.isRemoving()) {
            return false;
        }
        ((BottomSheetDialogFragment) sheet).dismissAllowingStateLoss();
        return true;
    }
}
