/*
 * A cancelable plain dialog with no title. Its onStart calls the subclass's updateViewModel, so
 * the refresh runs every time the dialog becomes visible again, not only once at creation.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A dialog over the meeting while it is shown small (picture-in-picture): each time it comes to the front it
 * brings the meeting's view model up to date through {@link #updateViewModel()}.
 */
public abstract class BasePipDialog extends ZMDialogFragment {

    public BasePipDialog() {
        // Set in the constructor, so it holds before any dialog is built; Back and outside taps
        // can close it.
        setCancelable(true);
    }

    /** Refreshes the view model the dialog stands for. */
    protected abstract void updateViewModel();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateViewModel();
    }
}
