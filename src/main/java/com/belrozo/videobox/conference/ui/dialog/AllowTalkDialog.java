/*
 * Shows an unmute-request dialog under a fixed fragment tag. When the user accepts, it asks the
 * conference audio view model to let them talk. The same tag lets dismissDialog find and close the
 * dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.AudioSelectModel;

import us.zoom.androidlib.app.ZMDialogFragment;

public class AllowTalkDialog extends UnmuteRequestDialog {

    private static final String TAG = "ZmNewConfAllowTalkDialog";

    public static void dismissDialog(@NonNull FragmentManager fm) {
        // Looks the dialog up by the tag that showDialog uses, and does nothing if no such dialog
        // is attached.
        AllowTalkDialog dialog = (AllowTalkDialog) fm.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showDialog(@NonNull FragmentManager fm) {
        if (ZMDialogFragment.shouldShow(fm, TAG, null)) {
            AllowTalkDialog allowTalkDialog = new AllowTalkDialog();
            allowTalkDialog.showNow(fm, TAG);
        }
    }

    @Override
    protected void onUnmute() {
        // The view model is fetched by the ConfAudioModel class name and cast to AudioSelectModel;
        // if no model is found, accepting does nothing.
        AudioSelectModel audioSelectModel = (AudioSelectModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfAudioModel.class.getName());
        if (audioSelectModel != null) {
            audioSelectModel.allowTalk();
        }
    }
}
