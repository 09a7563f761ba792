/*
 * Shows a hint dialog that, instead of its base timer, asks the activity's ConfParamsModel to
 * start a 5000 ms dismiss timer.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;

public class DelayedHintDialog extends BaseHintDialog {
    @Override
    protected void startAutoDismissTimer() {
        // The timer is skipped silently if the view model cannot be obtained for this activity.
        ConfParamsModel paramsModel = (ConfParamsModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfParamsModel.class.getName());
        if (paramsModel != null) {
            paramsModel.startDismissTimer(5000L, true);
        }
    }

    /**
     * Does nothing for a null manager; otherwise it shows a new instance with an empty arguments
     * bundle, tagged with the class name.
     */
    public static void showDialog(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Bundle arguments = new Bundle();
        DelayedHintDialog hintDialog = new DelayedHintDialog();
        hintDialog.setArguments(arguments);
        hintDialog.show(fragmentManager, DelayedHintDialog.class.getName());
    }
}
