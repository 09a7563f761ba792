/*
 * Asks once per tag. Share tells the default conference instance to share the user's pronouns, and
 * Not now closes the dialog without any call. The dialog has no arguments, so its text comes only
 * from resources.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asks whether to show my pronouns next to my name in this meeting: share, or not now.
 */
public class SharePronounsDialog extends ZMDialogFragment {
    public static final String TAG = "SharePronounsDialog";

    public static void show(@NonNull FragmentManager fm) {
        // When shouldShow returns false for TAG, nothing is added.
        if (shouldShow(fm, TAG, null)) {
            new SharePronounsDialog().show(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_share_pronouns)
                .setMessage(R.string.zm_msg_share_pronouns)
                .setPositiveButton(R.string.zm_btn_share, (dialog, which) ->
                        ConfInstManager.getInstance().getDefaultConfInst().shareMyPronouns())
                .setNegativeButton(R.string.zm_btn_not_now, null)
                .create();
    }
}
