/*
 * Keeps a stack of dialogs shown as child fragments of this pane. addDialog pushes and shows a
 * dialog; closeTopDialog and popDialog pop the latest one and dismiss it.
 */
package com.belrozo.videobox.fragment.tablet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;
import java.util.Deque;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A tablet pane that shows its dialogs one over another, and closes them from the top.
 */
public class TabletFragmentHost extends Fragment {
    @NonNull
    private final Deque<ZMDialogFragment> dialogs = new ArrayDeque<>();

    /** Shows the dialog over the ones shown. */
    public void addDialog(@NonNull ZMDialogFragment dialog) {
        // push and poll both work at the head, so the last dialog added is the first one closed.
        dialogs.push(dialog);
        dialog.showNow(getChildFragmentManager(), dialog.getClass().getName());
    }

    /** Closes the dialog on top, if any. */
    public void closeTopDialog() {
        ZMDialogFragment top = dialogs.poll();
        if (top != null) {
            // Allows closing even after the host's state has been saved.
            top.dismissAllowingStateLoss();
        }
    }

    /** Back from the dialog on top: closes it; there is no closing animation to ask for. */
    public void popDialog(boolean animated) {
        closeTopDialog();
    }
}
