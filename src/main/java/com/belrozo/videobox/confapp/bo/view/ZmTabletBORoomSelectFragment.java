/*
 * Shows the room selection fragment inherited from ZmBORoomSelectFragment as a tablet dialog.
 * showTabletDialog adds the fragment under its class-name tag when ZMDialogFragment.shouldShow
 * allows it. onCreateDialog then builds a dialog that ignores outside touches and has a fixed
 * background colour. If that dialog is an AlertDialog, onViewCreated gives the view bottom padding
 * and installs it as the dialog's content.
 */
package com.belrozo.videobox.confapp.bo.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ZmTabletBORoomSelectFragment extends ZmBORoomSelectFragment {

    /**
     * The class name is the single tag used both for the shouldShow check and for showNow, so the
     * check and the shown fragment share one key.
     */
    public static final String getFragmentTag() {
        return ZmTabletBORoomSelectFragment.class.getName();
    }

    /**
     * When shouldShow returns false for this tag nothing is shown; otherwise showNow adds the
     * fragment synchronously instead of queuing the transaction.
     */
    public static void showTabletDialog(@Nullable FragmentManager fm) {
        if (ZMDialogFragment.shouldShow(fm, getFragmentTag(), null)) {
            new ZmTabletBORoomSelectFragment().showNow(fm, getFragmentTag());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogUtil.createDialog(requireContext(), 0.7f);
        // Only touches outside the dialog are blocked from dismissing it; cancelling in other ways
        // is left as createDialog configured it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // getWindow may return null, so the background is applied only when a window exists.
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.zm_v1_gray_1800);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Dialog dialog = getDialog();
        // The padding and setView apply only when the dialog is an AlertDialog and the fragment is
        // shown as a dialog; otherwise the view stays as the superclass left it.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            view.setPadding(0, 0, 0,
                    requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
    }
}
