/*
 * Closes whichever guide sheets are open by looking up each tag of TIP_SHEET_TAGS in the fragment
 * manager.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The guides shown as bottom sheets (e.g. the backstage guide): tips in a sheet, which a touch on the meeting
 * screen takes away like the other tips.
 */
public class BottomSheetTipHelper {
    /** The tags the guide sheets are shown under. */
    @NonNull
    static final String[] TIP_SHEET_TAGS = {BackstageGuideHelper.TAG};

    /** Dismisses the guide sheets open; false when none was. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        boolean dismissed = false;
        for (String tag : TIP_SHEET_TAGS) {
            Fragment sheet = fm.findFragmentByTag(tag);
            // A tag with no fragment, or with one not added or already being removed, is skipped.
            // One open guide is enough for true. A new guide sheet is covered only once its tag is
            // in TIP_SHEET_TAGS.
            if (sheet instanceof BottomSheetDialogFragment && sheet.isAdded() && !sheet.isRemoving()) {
                ((BottomSheetDialogFragment) sheet).dismissAllowingStateLoss();
                dismissed = true;
            }
        }
        return dismissed;
    }
}
