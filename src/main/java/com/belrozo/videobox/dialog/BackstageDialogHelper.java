/*
 * Builds and shows the dialog for a failed backstage join. show packs the result code into the
 * fragment's arguments and hands the dialog to ZmConfMessageDialog.showOnce. The dialog reads the
 * code back when it builds its message.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * Tells a panelist that the move into the webinar's backstage failed, with the engine's result code.
 */
public class BackstageDialogHelper {
    /**
     * Shared by show and getMessage. The arguments are the only place the code is kept, and
     * fragment arguments survive re-creation of the fragment.
     */
    private static final String ARG_RESULT = "result";

    /** Shows the failure of the move with this result code, unless the dialog is up already. */
    public static void show(@NonNull FragmentManager fm, int result) {
        JoinBackstageFailedDialog dialog = new JoinBackstageFailedDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_RESULT, result);
        dialog.setArguments(args);
        ZmConfMessageDialog.showOnce(fm, dialog);
    }

    /** The failure's dialog. */
    public static class JoinBackstageFailedDialog extends ZmConfMessageDialog {
        @Override
        protected int getTitleRes() {
            return R.string.zm_title_join_backstage_failed;
        }

        @Override
        protected String getMessage(@NonNull Context context) {
            // requireArguments throws when the dialog has no arguments, so it must be created
            // through show.
            return context.getString(R.string.zm_msg_join_backstage_failed, requireArguments().getInt(ARG_RESULT));
        }
    }
}
