/*
 * Concrete picture-in-picture dialog that, on updateViewModel, refreshes the audio selection
 * model. Static helpers show and dismiss it under its class name as the fragment tag.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.AudioSelectModel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;

public class PipDialog extends BasePipDialog {

    public static void showDialog(ZMActivity activity) {
        new PipDialog().show(activity.getSupportFragmentManager(), PipDialog.class.getName());
    }

    private static PipDialog findInstance(FragmentManager fm) {
        return (PipDialog) fm.findFragmentByTag(PipDialog.class.getName());
    }
    @Override
    protected void updateViewModel() {
        // The model is stored under the ConfAudioModel class name and cast to AudioSelectModel. A
        // null lookup skips the update.
        AudioSelectModel audioSelectModel = (AudioSelectModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfAudioModel.class.getName());
        if (audioSelectModel != null) {
            audioSelectModel.update();
        }
    }

    public static void dismiss(FragmentManager fm) {
        // Uses the same class-name tag as showDialog; with no such fragment, nothing happens.
        ZMDialogFragment instance = findInstance(fm);
        if (instance != null) {
            instance.dismiss();
        }
    }
}
