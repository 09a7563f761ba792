/*
 * Base of the message dialogs. Subclasses supply the title and message, and may turn on the Leave
 * button or act on OK; onCreateDialog builds the AlertDialog from them. showOnce adds a subclass
 * under its class name, so each kind is up at most once per fragment manager.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.ConfStatusMgr;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * A meeting dialog with a title, a message and OK; those that let the user leave the meeting instead have a
 * Leave button too.
 */
public abstract class ZmConfMessageDialog extends ZMDialogFragment {
    /**
     * A string resource id, passed to setTitle.
     */
    protected abstract int getTitleRes();

    /**
     * Called with the dialog's context each time the dialog is built, so subclasses can read their
     * arguments or current state at that moment.
     */
    @Nullable
    protected abstract String getMessage(@NonNull Context context);

    /**
     * Subclasses return true to add the Leave button.
     */
    protected boolean canLeaveMeeting() {
        return false;
    }

    /** The user chose OK. */
    protected void onAgree() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getTitleRes())
                .setMessage(getMessage(requireContext()))
                .setPositiveButton(R.string.zm_btn_ok, (dialog, which) -> onAgree());
        if (canLeaveMeeting()) {
            // Leave calls leaveConfByType(0) for every subclass, and no subclass hook runs on this
            // path.
            builder.setNegativeButton(R.string.zm_btn_leave_meeting,
                    (dialog, which) -> ConfStatusMgr.getInstance().leaveConfByType(0));
        }
        return builder.create();
    }

    /** Shows the dialog under its class name unless one of its kind is already there. */
    @NonNull
    static <D extends ZmConfMessageDialog> D showOnce(@NonNull FragmentManager fm, @NonNull D dialog) {
        // Keyed by the runtime class, so two different subclasses never block each other, but two
        // instances of the same subclass always do.
        String tag = dialog.getClass().getName();
        @SuppressWarnings("unchecked")
        D shown = (D) fm.findFragmentByTag(tag);
        if (shown != null) {
            // The new instance is discarded, and the caller gets the one already there.
            return shown;
        }
        dialog.show(fm, tag);
        return dialog;
    }
}
