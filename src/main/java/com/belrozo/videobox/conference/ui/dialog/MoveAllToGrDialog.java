/*
 * Asks for confirmation before moving everyone into or out of GR; a boolean argument set by
 * showMoveAll fixes the direction. onCreateDialog reads that flag into moveToGr, picks the
 * matching title and offers three choices: move all without myself, move all including myself, or
 * cancel. The first two call moveAll, which passes the choice to GRMgr's enter or leave method.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.gr.GRMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class MoveAllToGrDialog extends ZMDialogFragment {
    protected static final String ARG_MOVE_TO_GR = "is_move_to_gr";

    protected boolean moveToGr;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments or an attached activity, an empty dialog is returned and no move can
        // be started.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return createEmptyDialog();
        }
        // Set here and read later by the button handlers; a missing key reads as false, which
        // selects leaving.
        moveToGr = bundle.getBoolean(ARG_MOVE_TO_GR);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);
        builder.setTitle(moveToGr ? getString(R.string.zm_gr_plist_title_move_all_to_backstage_267913) : getString(R.string.zm_gr_plist_title_move_all_to_webinar_267913));
        builder.setPositiveButton(R.string.zm_gr_plist_button_move_all_267913, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveAll(false);
            }
        });
        builder.setNeutralButton(R.string.zm_gr_plist_btn_move_all_include_myself_267913, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveAll(true);
            }
        });
        builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        builder.setVerticalOptionStyle(true);
        return builder.create();
    }

    /**
     * activity is used without a null check, so the caller must pass a real one.
     */
    public static void showMoveAll(ZMActivity activity, boolean moveToGr) {
        ZMDialogFragment dlg = new MoveAllToGrDialog();
        Bundle b = new Bundle();
        b.putBoolean(ARG_MOVE_TO_GR, moveToGr);
        dlg.setArguments(b);
        dlg.show(activity.getSupportFragmentManager(), MoveAllToGrDialog.class.getName());
    }

    private void moveAll(boolean withMe) {
        if (moveToGr) {
            GRMgr.getInstance().moveAllEnterGR(withMe);
        } else {
            GRMgr.getInstance().moveAllLeaveGR(withMe);
        }
    }
}
