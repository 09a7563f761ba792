/*
 * Shows and tracks the conference main screen's dialogs in response to registered UI commands and
 * inner messages. onAttachSession registers the command and message types listed in the
 * constructor with the two registries, and onDetachActivity removes them, so the handlers fire
 * only while attached. Most dialogs are built inside EventAction callbacks pushed to the
 * activity's event task manager, so they appear when a ZMActivity runs the event rather than when
 * the command arrives. Alerts live in alertDialogs and fragments in dialogFragments, keyed by
 * type, so a new dialog of a type first dismisses the one it replaces.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.context.ZmConfSession;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.dialog.MultiVanityUrlsDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.dialog.UnreliableVanityUrlDialog;
import com.belrozo.videobox.dialog.ZmJoinVerifyDialog;
import com.belrozo.videobox.dialog.ZmLiveStreamDialog;
import com.belrozo.videobox.dialog.NdiBroadcastDialog;
import com.belrozo.videobox.view.InterpretationTip;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.AlertDialogInfo;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.MoveGrResultInfo;
import us.zoom.proguard.RecordControlDialog;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.UICommand;
import us.zoom.videomeetings.R;

public class ConfMainDialogSession extends DialogSession {

    private static final String TAG = "ZmConfMainDialogSession";

    public ConfMainDialogSession(@NonNull ConfUICmdManager uiCmdRegistry,
                               @NonNull ConfInnerMsgManager innerMsgRegistry) {
        super(uiCmdRegistry, innerMsgRegistry);

        // These command types are only collected here; onAttachSession hands the set to
        // uiCmdRegistry, which is what routes them to handleUICommand.
        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO);
        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS);
        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        uiCmdTypes.add(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT);

        // Collected the same way for innerMsgRegistry in onAttachSession; both types are consumed
        // in handleInnerMsg and never reach the superclass.
        innerMsgTypes.add(ZmConfInnerMsgType.MODE_VIEW_CHANGED);
        innerMsgTypes.add(ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE);
    }

    /**
     * Defers the cloud-recording timeout alert to the event task manager; the alert is built
     * against the ZMActivity that runs the event and is stored under CMR_TIMEOUT_MESSAGE, so a
     * second timeout replaces the first alert instead of stacking another one.
     */
    private void showCmrTimeoutDialog() {
        // Without an attached activity there is no event task manager to push to, so the alert is
        // dropped.
        if (activity == null) {
            return;
        }
        activity.getNonNullEventTaskManagerOrThrowException().push("sinkCMRStartTimeOut", new EventAction("sinkCMRStartTimeOut") {
            @Override
            public void run(@NonNull IUIElement listener) {
                if (listener instanceof ZMActivity) {
                    ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder((ZMActivity) listener)
                            .setTitle(R.string.zm_record_msg_start_cmr_timeout)
                            .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).setCancelable(true);
                    showAlertDialog(new AlertDialogInfo(builder, ZmAlertDialogType.CMR_TIMEOUT_MESSAGE));
                } else {
                    // A non-activity listener cannot host the alert, so it is reported through
                    // ZmExceptionDumpUtils instead.
                    ZmExceptionDumpUtils.throwNullPointException("ZmConfMainDialogSession sinkCMRStartTimeOut");
                }
            }
        });
    }

    /**
     * Queues the recording reminder with pushEventLater instead of showing it at once; the actual
     * work happens in showRecordingReminderDialog, which has its own preconditions.
     */
    private void showRecordingDisclaimer() {
        ZMLog.i(TAG, "sinkReminderRecording");

        if (activity == null) {
            return;
        }
        activity.getNonNullEventTaskManagerOrThrowException().pushEventLater("sinkReminderRecording", new EventAction("sinkReminderRecording") {
            @Override
            public void run(@NonNull IUIElement listener) {
                if (listener instanceof ZMActivity) {
                    // Looks up the Dialog session attached to whichever activity runs the event
                    // rather than using this instance, so the reminder goes to the session bound
                    // to that activity when the event finally runs.
                    ZmConfSession session = ConfContext.getInstance().getSession((ZMActivity) listener, ZmUISessionType.Dialog);
                    if (session instanceof ConfMainDialogSession) {
                        ((ConfMainDialogSession) session).showRecordingReminderDialog();
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("ZmConfMainDialogSession sinkReminderRecording");
                    }
                }
            }
        }, false);
    }

    /**
     * Undoes the registrations made in onAttachSession; a missing registry is reported rather than
     * skipped, matching the attach side.
     */
    @Override
    public void onDetachActivity(ZMActivity activity) {
        super.onDetachActivity(activity);
        if (this.uiCmdRegistry != null) {
            this.uiCmdRegistry.removeConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands");
        }
        if (this.innerMsgRegistry != null) {
            this.innerMsgRegistry.removeConfInnerMsgTypes(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfInnerMsgTypes");
        }
    }

    @SuppressWarnings("all")
    @Override
    public <T> boolean handleInnerMsg(@NonNull ConfInnerMsg<T> innerMsg) {
        ZMLog.d(getClass().getName(), "handleInnerMsg cmd=%s mActivity=" + activity, innerMsg.toString());
        ZmConfInnerMsgType cmdType = innerMsg.getType();
        T data = innerMsg.getData();
        if (cmdType == ZmConfInnerMsgType.SHOW_ALERT_DIALOG) {
            // Data of the wrong type is still reported as handled, so the message goes no further
            // and no dialog is shown.
            if (!(data instanceof AlertDialogInfo)) {
                return true;
            }
            showAlertDialog((AlertDialogInfo) data);
            return true;
        } else if (cmdType == ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT) {
            // With no active activity there is no fragment manager, so the message is reported as
            // not handled.
            if (activity == null || !activity.isActive()) {
                return false;
            }

            if (!(data instanceof ZmDialogFragmentType)) {
                return true;
            }

            // Any tracked fragment of the same type is removed and dismissed first, so at most one
            // fragment per type is kept in dialogFragments.
            final ZMDialogFragment dialogFragment = this.dialogFragments.remove((ZmDialogFragmentType) data);
            if (dialogFragment != null && dialogFragment.isShowing()) {
                dialogFragment.dismiss();
            }

            ZMDialogFragment fragment;
            // Only RecordControl, LiveStreamDialog and NDI_BROADCAST_STATUS_CHANGED are stored
            // back into the map; LanguageInterpretationDialog goes through InterpretationTip and
            // is not tracked, and any other type only loses its previous fragment.
            if (data == ZmDialogFragmentType.RecordControl) {
                fragment = RecordControlDialog.create(activity.getSupportFragmentManager());
                this.dialogFragments.put((ZmDialogFragmentType) data, fragment);
            } else if (data == ZmDialogFragmentType.LiveStreamDialog) {
                fragment = ZmLiveStreamDialog.create(activity);
                this.dialogFragments.put((ZmDialogFragmentType) data, fragment);
            } else if (data == ZmDialogFragmentType.LanguageInterpretationDialog) {
                InterpretationTip.show(activity);
            } else if (data == ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED) {
                fragment = NdiBroadcastDialog.create(activity);
                this.dialogFragments.put((ZmDialogFragmentType) data, fragment);
            }
            return true;
        } else if (cmdType == ZmConfInnerMsgType.MODE_VIEW_CHANGED) {
            if (data instanceof ZmConfViewMode) {
                // Only SILENT_VIEW does anything: entering it dismisses a showing recording
                // reminder; other view modes are consumed with no effect.
                switch ((ZmConfViewMode) data) {
                    case SILENT_VIEW:
                        final ZMDialogFragment dialogFragment = this.dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
                        if (dialogFragment != null && dialogFragment.isShowing()) {
                            dialogFragment.dismiss();
                        }
                        break;
                }
            }
            return true;
        } else if (cmdType == ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE) {
            // Toggling driver mode in either direction closes the bandwidth-limit alert if it is
            // tracked and showing.
            dismissAlertDialog(ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO);
            return true;
        }
        return super.handleInnerMsg(innerMsg);
    }

    @SuppressWarnings("all")
    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> uiCommand) {
        ZMLog.d(getClass().getName(), "handleUICommand cmd=%s mActivity=" + activity, uiCommand.toString());
        if (activity == null) {
            return false;
        }

        ZmConfUICmdType cmdType = uiCommand.getCmdInfo().getType();
        T data = uiCommand.getData();

        if (cmdType == ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO) {
            // The listener is cast to ZMActivity without the instanceof check the next two
            // branches use.
            activity.getNonNullEventTaskManagerOrThrowException().push("sinkJoinConfVerifyMeetingInfo", new EventAction("sinkJoinConfVerifyMeetingInfo") {
                @Override
                public void run(@NonNull IUIElement listener) {
                    ZmJoinVerifyDialog.show((ZMActivity) listener);
                }
            });
            return true;
        } else if (cmdType == ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS) {
            activity.getNonNullEventTaskManagerOrThrowException().push("sinkJoinConfConfirmMultiVanityURLs", new EventAction("sinkJoinConfConfirmMultiVanityURLs") {
                @Override
                public void run(@NonNull IUIElement listener) {
                    if (listener instanceof ZMActivity) {
                        MultiVanityUrlsDialog.show(((ZMActivity) listener).getSupportFragmentManager());
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("ZmConfMainDialogSession JB_CONFIRM_MULTI_VANITY_URLS");
                    }
                }
            });
            return true;
        } else if (cmdType == ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL) {
            activity.getNonNullEventTaskManagerOrThrowException().push("sinkJoinConfConfirmUnreliableVanityURL", new EventAction("sinkJoinConfConfirmUnreliableVanityURL") {
                @Override
                public void run(@NonNull IUIElement listener) {
                    if (listener instanceof ZMActivity) {
                        // Without a default conference context there is no confirm info to show,
                        // so the dialog is skipped.
                        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
                        if (context == null) {
                            return;
                        }
                        CustomizeInfo customizeInfo = context.getJoinMeetingConfirmInfo();
                        UnreliableVanityUrlDialog.show(((ZMActivity) listener).getSupportFragmentManager(), customizeInfo);
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("ZmConfMainDialogSession JB_CONFIRM_UNRELIABLE_VANITY_URL");
                    }
                }
            });
            return true;
        }
        // Only codes 90 and 49 are consumed here; any other status code, or data that is not a
        // ConfCmdStatus, goes on to the superclass.
        if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof ConfCmdStatus) {
                int statusCode = ((ConfCmdStatus) data).getCmd();
                // 90: recording reminder, 49: cloud recording start timed out
                if (statusCode == 90) {
                    showRecordingDisclaimer();
                    return true;
                } else if (statusCode == 49) {
                    showCmrTimeoutDialog();
                    return true;
                }
            }
        } else if (cmdType == ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT) {
            if (data instanceof MoveGrResultInfo) {
                MoveGrResultInfo result = (MoveGrResultInfo) data;
                // Both flags must agree on success, for example isFailed false and isSuccess true,
                // before the recording manager is asked whether a disclaimer is due.
                if (!result.isFailed() && result.isSuccess()) {
                    RecordMgr recordMgr = ConfInstManager.getInstance().getConfContext().getRecordMgr();
                    if (recordMgr != null && recordMgr.needPromptRecordingDisclaimer()) {
                        showRecordingDisclaimer();
                    }
                }
            }
        }
        // The backstage branch still reaches here after queuing the disclaimer, so the superclass
        // also sees that command.
        return super.handleUICommand(uiCommand);
    }

    @Override
    public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int userAction) {
        ZMLog.d(getClass().getName(), "onUserStatusChanged cmd=%d userId=%d userAction=%d", cmd, userId, userAction);
        return super.onUserStatusChanged(confInstType, cmd, userId, userAction);
    }

    /**
     * Registers this session for the types collected in the constructor; it must run after
     * super.onAttachSession, and a missing registry is reported through ZmExceptionDumpUtils.
     */
    @Override
    public void onAttachSession(ZMActivity activity, @NonNull ZmContextGroupSessionType sessionContextGroup) {
        super.onAttachSession(activity, sessionContextGroup);
        if (this.uiCmdRegistry != null) {
            this.uiCmdRegistry.addConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands");
        }
        if (this.innerMsgRegistry != null) {
            this.innerMsgRegistry.addConfInnerMsgTypes(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes");
        }
    }

    // region private methods

    private void showRecordingReminderDialog() {
        // Runs from the queued sinkReminderRecording event; an absent or inactive activity, or
        // MeetingUtil asking to skip, means no reminder is shown.
        if (activity == null
                || !(activity.isActive())
        ) {
            return;
        }
        if (com.belrozo.videobox.utils.meeting.MeetingUtil.shouldSkipRecordingReminder()) {
            return;
        }
        // Replaces any reminder still tracked, so repeated reminders leave one dialog on screen;
        // SILENT_VIEW dismisses the one stored below.
        final ZMDialogFragment dialogFragment = this.dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
        if (dialogFragment != null && dialogFragment.isShowing()) {
            dialogFragment.dismiss();
        }

        ZMDialogFragment fragment = RecordingReminderDialog.create();
        // The class name is used as the fragment tag for the support fragment manager.
        fragment.show(this.activity.getSupportFragmentManager(), RecordingReminderDialog.class.getName());
        this.dialogFragments.put(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, fragment);
    }

    /**
     * Keeps one alert per ZmAlertDialogType: showing a second CMR_TIMEOUT_MESSAGE dismisses the
     * first, creates a fresh dialog from the builder and stores it under the same key.
     */
    private void showAlertDialog(AlertDialogInfo alertDialogInfo) {
        ZMAlertDialog dialog = alertDialogs.remove(alertDialogInfo.getType());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = alertDialogInfo.getBuilder().create();
        dialog.show();
        alertDialogs.put(alertDialogInfo.getType(), dialog);
    }

    /**
     * Removes the tracked alert of this type and dismisses it if showing; an untracked type does
     * nothing.
     */
    private void dismissAlertDialog(ZmAlertDialogType type) {
        ZMAlertDialog dialog = alertDialogs.remove(type);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    // endregion

}
