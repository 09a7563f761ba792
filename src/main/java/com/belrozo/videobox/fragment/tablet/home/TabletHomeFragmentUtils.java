/*
 * Searches a FragmentManager's fragments for the object that receives scheduled meetings, first
 * among the fragments themselves and then among their activities.
 */
package com.belrozo.videobox.fragment.tablet.home;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Finds the home screen behind a fragment manager of the tablet home.
 */
public class TabletHomeFragmentUtils {
    /**
     * The home that listens for scheduled meetings: a fragment of this manager that listens, or else the
     * activity its fragments live in; null when there is none.
     */
    @Nullable
    public static TabletHomeScheduleListener getScheduleListener(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        // A listening fragment wins over a listening activity, even one reached through an earlier
        // fragment.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof TabletHomeScheduleListener) {
                return (TabletHomeScheduleListener) fragment;
            }
        }
        for (Fragment fragment : fragmentManager.getFragments()) {
            // getActivity is null for a fragment that is not attached, and null fails the
            // instanceof check.
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof TabletHomeScheduleListener) {
                return (TabletHomeScheduleListener) activity;
            }
        }
        // Also reached when the manager has no fragments.
        return null;
    }
}
