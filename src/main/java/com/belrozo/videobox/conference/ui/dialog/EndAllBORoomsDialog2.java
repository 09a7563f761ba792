/*
 * Shows the end-all-breakout-rooms dialog at most once per tag and supplies the endAllBo action,
 * which forwards the request to the hosting activity's breakout-room view model.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.BOViewModel;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * end all breakout rooms dialog.
 *
 */
public class EndAllBORoomsDialog2 extends EndAllBoDialog {
    private static final String TAG = "ZmNewEndAllBORoomsDialog";

    public static void showDialog(@NonNull FragmentManager manager) {
        // The instance is built before the shouldShow check and is simply discarded when a dialog
        // with this tag should not appear.
        EndAllBORoomsDialog2 dialog = new EndAllBORoomsDialog2();
        if (ZMDialogFragment.shouldShow(manager, TAG, null)) {
            dialog.showNow(manager, TAG);
        }
    }

    @Override
    void endAllBo() {
        BOViewModel boViewModel = (BOViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), BOViewModel.class.getName());
        if (boViewModel != null) {
            boViewModel.endAllBORooms();
        }
    }
}
