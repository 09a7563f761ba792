/*
 * Builds an alert that offers to reclaim the host role, with the current host's name in the title
 * text. The positive button calls MeetingUtil.reclaimHost(). The negative button carries no
 * listener and only closes the alert; its label depends on the user's current role.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ReclaimHostDialog extends ZMDialogFragment {
    
    public static void show(FragmentManager fragmentManager) {
        // A null manager makes this a no-op.
        if (fragmentManager == null) {
            return;
        }
        ZMDialogFragment dlg = new ReclaimHostDialog();
        Bundle args = new Bundle();
        dlg.setArguments(args);
        // showNow commits at once, under the class name as tag, with an empty argument bundle.
        dlg.showNow(fragmentManager, ReclaimHostDialog.class.getName());
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        if(ctx == null){
            // Without an attached activity there is no context for strings, so an empty dialog is
            // returned instead.
            return  createEmptyDialog();
        }
        String title = ctx.getString(R.string.zm_alert_reclaim_host_294520, MeetingUtil.getHostName());
        // Co-host is checked before panelist, and any other role falls back to the participant
        // label.
        String message = MeetingUtil.isCoHost() ? ctx.getString(R.string.zm_btn_stay_cohost_294520) :
                MeetingUtil.isPanelist() ? ctx.getString(R.string.zm_btn_stay_panelist_294520) : ctx.getString(R.string.zm_btn_stay_participant_294520);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(ctx);
        // The formatted title is set as the alert's message text.
        builder.setMessage(title);        
        builder.setPositiveButton(R.string.zm_btn_reclaim_host_294520, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MeetingUtil.reclaimHost();
            }
        });
        builder.setNegativeButton(message, null);
        builder.setVerticalOptionStyle(true);
        return builder.create();
    }
}
