package com.belrozo.videobox.conference.helper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.BOViewModel;

/**
 * Breakout-room actions the host takes from the meeting screen.
 */
public class ConfHelper2 {
    /** The host ends all breakout rooms through the screen's breakout model; false when there is none to do it. */
    public static boolean endAllBORooms(@Nullable FragmentActivity activity) {
        BOViewModel boViewModel = (BOViewModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                BOViewModel.class.getName());
        return boViewModel != null && boViewModel.endAllBORooms();
    }
}
