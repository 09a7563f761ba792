/*
 * A cancelable, OK-only alert built from resources alone. It has no show helper, so the caller
 * adds it, and nothing here keeps it to one copy.
 */
package com.belrozo.videobox.dialog.conf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells a signed-in user that the webinar needs them registered before they can join it.
 */
public class ConfNoticeDialog extends ZMDialogFragment {
    public ConfNoticeDialog() {
        // Back or an outside tap closes it just as OK does, since OK does nothing else.
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_webinar_register)
                .setMessage(R.string.zm_msg_webinar_register_needed)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
