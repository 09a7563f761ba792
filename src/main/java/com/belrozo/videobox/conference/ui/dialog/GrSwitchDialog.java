/*
 * Builds a dialog for moving the user into or out of GR. When the move is permitted, it offers a
 * button that performs it; otherwise it shows a notice with an option to message the host.
 * onCreateDialog records in isBarred which form was built. dismissIfNeeded compares that flag with
 * the current permission and closes the dialog once the two no longer match.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.fragment.MessageHostHelper;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.AudioStateHelper;
import us.zoom.videomeetings.R;

public class GrSwitchDialog extends ZMDialogFragment {
    /**
     * True when the dialog was built in its barred form; set only in onCreateDialog and read by
     * shouldDismiss.
     */
    private boolean isBarred = false;

    private boolean shouldDismiss() {
        GRMgr mgr = GRMgr.getInstance();
        boolean isInGR = mgr.isInGR();
        boolean canIJoinViaEntrance;
        boolean canILeaveViaEntrance;
        // With no local user entry, both permissions count as false, which means barred.
        boolean shouldUpdate = ConfInstManager.getInstance().getUserList().getMyself() != null;
        if(shouldUpdate) {
            canIJoinViaEntrance = mgr.canIJoinViaEntrance();
            canILeaveViaEntrance = mgr.canILeaveViaEntrance();
        } else {
            canIJoinViaEntrance = false;
            canILeaveViaEntrance = false;
        }
        if (isInGR) {
            // Dismisses when the permission now disagrees with the form shown. Built barred
            // (isBarred true) with canILeaveViaEntrance now true gives true == true, so it closes;
            // still barred gives true == false, so it stays.
            if (isBarred == canILeaveViaEntrance) {
                return true;
            } else {
                return false;
            }
        } else {
            // Same check against the join permission outside GR. isInGR is read afresh, so if the
            // user moved since creation, the other permission is compared.
            if (isBarred == canIJoinViaEntrance) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void dismissIfNeeded() {
        if (shouldDismiss()) {
            this.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        if (context == null) {
            // Without an activity there is no context for the builder, so an empty dialog is
            // returned and isBarred keeps its default false.
            return createEmptyDialog();
        }
        GRMgr mgr = GRMgr.getInstance();
        boolean isInGR = mgr.isInGR();
        boolean canIJoinViaEntrance;
        boolean canILeaveViaEntrance;
        boolean shouldUpdate = ConfInstManager.getInstance().getUserList().getMyself() != null;
        if(shouldUpdate) {
            canIJoinViaEntrance = mgr.canIJoinViaEntrance();
            canILeaveViaEntrance = mgr.canILeaveViaEntrance();
        } else {
            canIJoinViaEntrance = false;
            canILeaveViaEntrance = false;
        }
        final Context fcontext = context;
        // The message id is captured once at build time and reused by both message-host buttons.
        long msgID = MeetingUtil.getMsgIdByCategory(1);
        final long fmsgId = msgID;
        ZMAlertDialog.Builder builer = new ZMAlertDialog.Builder(context);
        builer.setVerticalOptionStyle(true);
        if (isInGR) {
            // Must be set here for shouldDismiss to know later that the leave form was shown.
            isBarred = !canILeaveViaEntrance;
            if (canILeaveViaEntrance) {
                // The title states whether audio will be unmuted and video shown after leaving;
                // when audio is not connected, a string without the audio part replaces it.
                String audioStatus = fcontext.getString(MeetingUtil.isMediaActive(4) ?
                        R.string.zm_msg_audio_be_unmuted_267913 : R.string.zm_msg_audio_be_muted_267913);
                String videoStatus = fcontext.getString(ConfDataHelper.getInstance().isMyVideoStarted() ?
                        R.string.zm_msg_video_be_shown_267913 : R.string.zm_msg_video_not_be_shown_267913);
                String title = fcontext.getString(R.string.zm_gr_leave_gr_txt_267913, audioStatus, videoStatus);
                if (!AudioStateHelper.isAudioConnected()) {
                    title = fcontext.getString(R.string.zm_gr_leave_gr_no_audio_txt_267913, videoStatus);
                }
                builer.setTitle(title);
                builer.setPositiveButton(R.string.zm_gr_menu_enter_mainstage_267913,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This button only requests leaving; unlike the barred buttons, it
                                // makes no explicit dismiss call.
                                GRMgr.getInstance().leaveGR();
                            }
                        });
            } else {
                builer.setTitle(fcontext.getString(R.string.zm_gr_leave_gr_barred_txt_267913));
                builer.setPositiveButton(R.string.zm_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GrSwitchDialog.this.dismiss();
                            }
                        });
                builer.setNegativeButton(R.string.zm_gr_message_host_267913,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The host message opens only when the host activity is a
                                // ZMActivity; the dialog closes either way.
                                if (getActivity() instanceof ZMActivity) {
                                    MessageHostHelper.show(
                                            (ZMActivity) getActivity(), 0, fmsgId);
                                }
                                GrSwitchDialog.this.dismiss();
                            }
                        });
            }
        } else {
            isBarred = !canIJoinViaEntrance;
            // Mirror of the leave branch: entering is offered only when joining through the
            // entrance is permitted, and isBarred records the result.
            if (canIJoinViaEntrance) {
                builer.setTitle(R.string.zm_gr_enter_gr_txt_267913);
                builer.setPositiveButton(R.string.zm_gr_menu_enter_backstage_267913,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GRMgr.getInstance().joinGR();
                            }
                        });
            } else {
                builer.setTitle(fcontext.getString(R.string.zm_gr_enter_gr_barred_txt_267913));
                builer.setPositiveButton(R.string.zm_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GrSwitchDialog.this.dismiss();
                            }
                        });
                builer.setNegativeButton(R.string.zm_gr_message_host_267913,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() instanceof ZMActivity) {
                                    MessageHostHelper.show(
                                            (ZMActivity) getActivity(), 0, fmsgId);
                                }
                                GrSwitchDialog.this.dismiss();
                            }
                        });
            }
        }
        return builer.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZMLog.i("ZMDialogFragment", "onDestroyView");
    }
}
