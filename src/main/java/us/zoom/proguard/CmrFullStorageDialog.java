/*
 * Shows a one-button alert with its title and message taken from string resources. The alert is
 * built fresh in onCreateDialog each time the fragment creates its dialog.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells the user the account's cloud recording storage is full, so the meeting cannot be recorded to the cloud.
 */
public class CmrFullStorageDialog extends ZMDialogFragment {
    /**
     * Because it is cancelable, the back key dismisses it as well as the OK button does.
     */
    public CmrFullStorageDialog() {
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The OK button gets a null listener, so pressing it runs no code of this class.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_cmr_storage_full)
                .setMessage(R.string.zm_msg_cmr_storage_full)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
