/*
 * Turns conference events into dialogs, tips and toasts on the meeting screen. observeAll gives
 * liveDataBinder one observer map per event source: user commands, archive and dialog live data,
 * conference commands, scene and conference live data, and UI commands. Each observer checks its
 * value, and usually the current activity, then calls a static show or dismiss method or a private
 * helper here. Dialogs that a later event may replace or close are kept between calls. Alert
 * dialogs and dialog fragments are kept in maps keyed by type, and the unable-to-record,
 * start-video and host-key progress dialogs in fields, so a repeated event reuses or replaces one
 * instance instead of stacking copies.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.conf.ConfCallOutInfo;
import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.conference.helper.HostReclaimHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.bottomsheet.VerifyCodeSheet;
import com.belrozo.videobox.conference.ui.tip.TipFragmentHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.meeting.actionsheet.DeviceTestActionSheet;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMSwitchCallConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.dialog.HostChangeDialog;
import com.belrozo.videobox.conference.ui.dialog.AllowTalkDialog;
import com.belrozo.videobox.conference.ui.dialog.MeetingEndedDialog;
import com.belrozo.videobox.conference.ui.dialog.NewIncomingCallDialog;
import com.belrozo.videobox.conference.ui.dialog.PromptToPanelistDialog;
import com.belrozo.videobox.conference.ui.dialog.RealNameAuthDialog;
import com.belrozo.videobox.conference.ui.dialog.ShareActionDialog;
import com.belrozo.videobox.conference.ui.dialog.SharePermissionAlertDialog;
import com.belrozo.videobox.conference.ui.dialog.ViewModelRelayDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.CaptionViewModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.PipVideoStateModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.AudioSelectModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipStateModel;
import com.belrozo.videobox.conference.viewmodel.model.ui.ArchiveErrorInfo;
import com.belrozo.videobox.conference.viewmodel.model.ui.CallRoomFailInfo;
import com.belrozo.videobox.conference.viewmodel.model.ui.ConfPopupOptions;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.dialog.conf.PTLoginDialog;
import com.belrozo.videobox.dialog.conf.AdminStatusDialog;
import com.belrozo.videobox.dialog.conf.CloseOtherMeetingDialog;
import com.belrozo.videobox.dialog.conf.ConfNoticeDialog;
import com.belrozo.videobox.dialog.conf.LiveTranscriptionRequestDialog;
import com.belrozo.videobox.dialog.PayerReminderDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.dialog.RealNameConfirmDialog;
import com.belrozo.videobox.dialog.MeetingArchiveDialog;
import com.belrozo.videobox.dialog.ShareFailedDialog;
import com.belrozo.videobox.dialog.ArchivingDisclaimerDialog;
import com.belrozo.videobox.dialog.FreeMeetingUpgradeDialog;
import com.belrozo.videobox.dialog.NdiBroadcastDialog;
import com.belrozo.videobox.dialog.SharePronounsDialog;
import com.belrozo.videobox.dialog.CannotUnmuteDialog;
import com.belrozo.videobox.dialog.CannotStartVideoDialog;
import com.belrozo.videobox.fragment.SimpleMessageDialog;
import com.belrozo.videobox.fragment.UpdateUserInfoDialog;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.utils.LogUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.ConfTipHelper;
import com.belrozo.videobox.view.InterpretationTip;
import com.belrozo.videobox.view.SecurityCodeTip;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmPermissionUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.proguard.PtBroadcastEvent;
import us.zoom.proguard.CmrFullStorageDialog;
import us.zoom.proguard.AlertDialogInfo;
import us.zoom.proguard.AudioMergeInfo;
import us.zoom.proguard.DialogFragmentInfo;
import us.zoom.proguard.FreeMeetingAlertDialog;
import us.zoom.proguard.LiveTranscriptionRequest;
import us.zoom.proguard.RecordControlDialog;
import us.zoom.proguard.SceneUIState;
import us.zoom.proguard.ThirdTimePayDialog;
import us.zoom.proguard.ToastTipHelper;
import us.zoom.proguard.ToastTipInfo;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.VideoFocusTipDialog;
import us.zoom.videomeetings.R;

/**
 * Takes getActivity and liveDataBinder from ConfUIProxy. The fields below belong to one proxy
 * instance and are touched from LiveData observer callbacks, which run on the main thread.
 */
public class ConfDialogUIProxy extends ConfUIProxy {

    /**
     * Built on the first KMS-key-not-ready event and shown again on later ones. In silent view,
     * onViewModeChanged dismisses it and sets it back to null if it is showing, so the next event
     * builds a new one.
     */
    private ZMAlertDialog unableToRecordDialog;
    /**
     * Non-null means a host-key check is pending, and showVerifyHostKeyDialog will not build a
     * second spinner. It returns to null when the user cancels the spinner or
     * dismissVerifyHostKeyDialog runs.
     */
    private ProgressDialog hostKeyProgressDialog = null;

    /**
     * Ask-to-start-video alert that showVerifyHostKeyDialog's sibling showStartVideoDialog builds
     * once and reuses while it is non-null. It is protected so subclasses can reach it, and
     * onViewModeChanged clears it in silent view.
     */
    protected ZMAlertDialog startVideoDialog;

    /**
     * Keeps at most one live alert per ZmAlertDialogType. showAlertDialog closes and replaces the
     * entry for its type, and dismissAlertDialog removes it. A dialog the user closed by hand
     * stays in the map until the next call for its type.
     */
    protected HashMap<ZmAlertDialogType, ZMAlertDialog> alertDialogs = new HashMap<>();

    /**
     * Dialog fragments remembered by type, so showDialogFragment can close the previous one first.
     * After a call, LanguageInterpretationDialog and unmatched types have no entry, and
     * ARCHIVE_REMINDER has one only when a disclaimer dialog was created.
     */
    protected HashMap<ZmDialogFragmentType, ZMDialogFragment> dialogFragments = new HashMap<>();

    /**
     * Tag used by every ZMLog call in this class.
     */
    @Override
    protected String getLogTag() {
        return "ZmConfDialogUIProxy";
    }

    /**
     * A plain notice built fresh on each call and kept in no map, so repeated events can stack
     * copies. The empty OK listener only lets the button close the dialog.
     */
    private void showNonAnnotationJoinedDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new ZMAlertDialog.Builder(activity).setCancelable(true)
                .setMessage(R.string.zm_alert_non_annotation_joined)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create().show();
    }

    /**
     * Shows one of two notices. When MeetingUtil reports video focus mode, it shows a tip with
     * duration 3000L. Otherwise it shows VideoFocusTipDialog.
     */
    private void showVideoFocusModeEndingTip() {
        ZMLog.i(getLogTag(), "onVideoFocusModeEnding");
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (MeetingUtil.isInVideoFocusMode()) {
            ConfTipHelper.showTip(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_FOCUS_MODE_ENDING.name(), null,
                    activity.getString(R.string.zm_tip_focus_mode_is_ending_293661), 3000L);
        } else {
            VideoFocusTipDialog.show(activity.getSupportFragmentManager(), 4);
        }
    }

    /**
     * Builds a new alert on every call and keeps it in no field or map. It closes on Back but not
     * on a touch outside its window.
     */
    private void showCmrStartErrorDialog() {

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ZMAlertDialog dlg =
                new ZMAlertDialog.Builder(activity)
                        .setTitle(R.string.zm_record_msg_start_cmr_error_5537)
                        .setPositiveButton(R.string.zm_btn_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).create();

        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Keeps a single instance. The first call builds and shows it, and later calls re-show it only
     * when it is hidden. Example: three events in a row show the dialog once; after the user
     * closes it, a fourth event shows the same object again.
     */
    private void showUnableToRecordDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (unableToRecordDialog == null) {
            // Not cancelable, so only the OK button closes it.
            unableToRecordDialog = new ZMAlertDialog.Builder(activity)
                    .setVerticalOptionStyle(true)
                    .setMessage(R.string.zm_msg_unable_to_record_114474)
                    .setTitle(R.string.zm_title_unable_to_record_114474)
                    .setCancelable(false)
                    .setPositiveButton(R.string.zm_btn_ok, null).create();
            unableToRecordDialog.show();
        } else if (!unableToRecordDialog.isShowing()) {
            unableToRecordDialog.show();
        }
    }

    /**
     * Shows a new ConfNoticeDialog under its class-name tag. onWebinarNeedRegister reaches it when
     * registration is needed and no login prompt is required.
     */
    private void showConfNoticeDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            ConfNoticeDialog dlg = new ConfNoticeDialog();
            dlg.show(fm, ConfNoticeDialog.class.getName());
        }
    }

    /**
     * Fills the form with the user's name and email. Each value comes from the conference context
     * first, then from the saved preference, then "". Example: with a null context both values
     * come from preferences; if the context gives a name but an empty email, only the email falls
     * back.
     */
    private void showUpdateUserInfoDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
            String userName = null;
            String userEmail = null;
            if (confContext != null) {
                userName = confContext.getMyScreenName();
                userEmail = confContext.getMyEmail();
            }
            if (ZmStringUtils.isEmptyOrNull(userName)) {
                userName = PreferenceUtil.readStringValue("screen_name", "");
            }
            if (ZmStringUtils.isEmptyOrNull(userEmail)) {
                userEmail = PreferenceUtil.readStringValue("email", "");
            }
            UpdateUserInfoDialog.show(fm, userName, userEmail);
        }
    }

    /**
     * Public entry that shows a cancelable progress message while a host key is checked. A call
     * while a check is pending returns at once, so only one spinner exists. onVerifyHostKeyStatus
     * closes it through dismissVerifyHostKeyDialog.
     */
    public void showVerifyHostKeyDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (hostKeyProgressDialog != null) {
            return;
        }

        hostKeyProgressDialog = new ProgressDialog(activity);
        // Cancelling with Back does not pass through dismissVerifyHostKeyDialog, so this listener
        // must clear the field itself. Without it, the guard above would block every later check.
        hostKeyProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hostKeyProgressDialog = null;
            }
        });
        hostKeyProgressDialog.requestWindowFeature(1);
        hostKeyProgressDialog
                .setMessage(activity.getString(R.string.zm_msg_verifying_hostkey));
        hostKeyProgressDialog.setCanceledOnTouchOutside(false);
        hostKeyProgressDialog.setCancelable(true);
        hostKeyProgressDialog.show();
    }

    /**
     * Maps each ZmConfUICmdType to one observer and registers the whole map with liveDataBinder. A
     * null value is reported to ZmExceptionDumpUtils under the event's name and then skipped.
     */
    private void observeConfUICmds(@NonNull ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> listenUIEvents = new HashMap<>();
        listenUIEvents.put(ZmConfUICmdType.PT_COMMON_EVENT,
                new Observer<PtCommonEventParam>() {
                    @Override
                    public void onChanged(@Nullable PtCommonEventParam ptCommonEventParam) {
                        if (ptCommonEventParam == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("PT_COMMON_EVENT");
                            return;
                        }

                        // onPtCommonEvent parses the payload and dispatches it by event type.
                        onPtCommonEvent(ptCommonEventParam);
                    }
                });
        listenUIEvents.put(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer audioStatus) {
                        // Reads the activity again at delivery time instead of using the
                        // registration argument, so a callback that arrives with no activity is
                        // reported and skipped.
                        ZMActivity activity = getActivity();
                        if (audioStatus == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("MY_AUDIO_STATUS_CHANGED");
                            return;
                        }

                        MeetingUtil
                                .onMyAudioStatusChanged(activity, audioStatus);
                    }
                });
        listenUIEvents.put(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer uiMode) {
                        if (uiMode == null) {
                            ZmExceptionDumpUtils.throwNullPointException("MY_VIEW_ONLY_TALK_CHANGED");
                            return;
                        }

                        // Only the value 30 opens the allow-talk dialog; any other value closes
                        // it. Example: 30 calls showAllowTalkDialog(true), and 0 calls
                        // showAllowTalkDialog(false).
                        showAllowTalkDialog(uiMode == 30);
                    }
                }
        );
        listenUIEvents.put(ZmConfUICmdType.JB_WEBINAR_NEED_REGISTER,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean needRegister) {
                        if (needRegister == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("JB_WEBINAR_NEED_REGISTER");
                            return;
                        }

                        // onWebinarNeedRegister turns true into a login prompt or a notice, and
                        // false into the profile form.
                        onWebinarNeedRegister(needRegister);
                    }
                });

        // The recording reminder after a move out of the backstage is shown by the meeting screen's dialog session
        // (ConfMainDialogSession), so that it is shown once.

        listenUIEvents.put(ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean result) {
                        ZMActivity activity = getActivity();
                        if (result == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CHANGE_WEBINAR_ROLE_RECEIVE");
                            return;
                        }

                        // The prompt is answered within 25 s or goes by itself; a new request starts a new
                        // countdown (which also clears an earlier timeout).
                        PromptToPanelistDialog.startCountDownTimer();
                        PromptToPanelistDialog.show(activity.getSupportFragmentManager());
                    }
                });

        listenUIEvents.put(ZmConfUICmdType.UPGRADE_THIS_FREE_MEETING,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer result) {
                        ZMActivity activity = getActivity();
                        if (result == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("UPGRADE_THIS_FREE_MEETING");
                            return;
                        }

                        // The integer goes unchanged to FreeMeetingUpgradeDialog.show.
                        FreeMeetingUpgradeDialog.show(activity.getSupportFragmentManager(), result);
                    }
                });

        listenUIEvents.put(ZmConfUICmdType.PT_INVITATION_SENT,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String result) {
                        ZMActivity activity = getActivity();
                        if (result == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("PT_INVITATION_SENT");
                            return;
                        }

                        // The string is the invitee name shown in the waiting-to-join toast.
                        showInvitationSentTip(result);
                    }
                });

        listenUIEvents.put(ZmConfUICmdType.HOST_BIND_TEL_NOTIFICATION,
                new Observer<AudioMergeInfo>() {
                    @Override
                    public void onChanged(@Nullable AudioMergeInfo result) {
                        if (result == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("HOST_BIND_TEL_NOTIFICATION");
                            return;
                        }

                        // showAudioMergeTip picks the host or co-host wording and the merged or
                        // separated wording.
                        showAudioMergeTip(result);
                    }
                });

        liveDataBinder.addConfUICmdObservers(activity, activity, listenUIEvents);
    }

    /**
     * Watches scene changes only to close the bandwidth-limit alert once it no longer applies.
     */
    private void observeSceneLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmSceneLiveDataType, Observer> listenUIEvents = new HashMap<>();
        listenUIEvents.put(ZmSceneLiveDataType.ON_SCENE_CHANGING,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean notUsed) {
                        if (notUsed == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("ON_SCENE_CHANGING");
                            return;
                        }
                        // Looks up the view model by class name for the current activity. A null
                        // result is reported and nothing is dismissed.
                        AttendeeVideoModel videoModel = (AttendeeVideoModel) ConfViewModelProvider
                                    .getInstance()
                                    .getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                        if (videoModel == null) {
                            ZmExceptionDumpUtils.throwNullPointException("ON_SCENE_CHANGING");
                            return;
                        }
                        SceneUIState sceneUIState = videoModel.getSceneState();
                        ZmSceneUIInfo sceneUIInfo = sceneUIState.getSceneInfo();
                        // The bandwidth-limit alert is dismissed whenever the bandwidth is not limited
                        // or the scene has video disabled.
                        if (!sceneUIState.isBandwidthLimited()
                                || (sceneUIInfo != null && sceneUIInfo.isVideoDisabled())) {
                            // Example: bandwidth limited with null scene info keeps the alert.
                            // Bandwidth limited with video disabled in the scene removes and
                            // closes it, and so does bandwidth not limited.
                            dismissAlertDialog(ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO);
                        }
                    }
                });
        liveDataBinder.addSceneObservers(activity, activity, listenUIEvents);
    }

    /**
     * User commands are keyed by integer in a SparseArray. The label string in each observer names
     * the command in the null report or requireNonNull message.
     */
    private void observeUserCmds(@NonNull ZMActivity activity) {
        SparseArray<Observer> listenUserCmds = new SparseArray<>();
        listenUserCmds.put(76,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String userName) {
                        ZMActivity activity = getActivity();
                        if (userName == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_VIDEO_PARTICIPANT_UNMUTE_LATE");
                            return;
                        }
                        // Formats the start-video-later message with the reported user name.
                        String msg =
                                activity.getString(R.string.zm_msg_video_xxx_will_start_video_later, userName);
                        ConfParamsModel confParamsModel = (ConfParamsModel) ConfViewModelProvider
                                .getInstance()
                                .getViewModel(activity, ConfParamsModel.class.getName());
                        // Without ConfParamsModel the toast is skipped quietly, because the
                        // video-tip flag passed to ZMToast comes from it.
                        if (confParamsModel == null) {
                            return;
                        }
                        ZMToast.show(activity.getApplicationContext(), msg,
                                Toast.LENGTH_LONG, null, 0, confParamsModel.getConfUIParams().isVideoTipAllowed());
                    }
                });
        listenUserCmds.put(94,
                new Observer<UserCmdEvent>() {
                    @Override
                    public void onChanged(@Nullable UserCmdEvent cmdEvent) {
                        // A null event throws NullPointerException with this message. Most
                        // observers here instead report the null and return.
                        Objects.requireNonNull(cmdEvent, "CMD_USER_PROMPT_RECLAIM_HOST");
                        reclaimHost(cmdEvent.getUserId());
                    }
                });

        listenUserCmds.put(46, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent cmdEvent) {
                Objects.requireNonNull(cmdEvent, "CMD_USER_NAME_CHANGED");
                ZMLog.d(getLogTag(), "CMD_USER_NAME_CHANGED");
                LogUtil.log("CMD_USER_NAME_CHANGED");
                // Returns early when MeetingUtil.isUserShown rejects the type and user id carried
                // by the event.
                if (!MeetingUtil.isUserShown(cmdEvent.getType(), cmdEvent.getUserId())) {
                    return;
                }
                ZMActivity activity = getActivity();
                CmmUser user = ConfInstManager.getInstance().getConfMgr().getUserById(cmdEvent.getUserId());
                if (user != null && activity != null
                        && !MeetingUtil.isInSpecialMode()) {
                    // The tip appears only when the stored temporary screen name differs from the
                    // user's current screen name. The temporary name is then set to "", so the
                    // next event compares against "". Example: temporary "x" and current "y" shows
                    // a tip naming y.
                    if (!ZmStringUtils.isSameString(ConfDataHelper.getInstance().getTempScreenName(), user.getScreenName())) {
                        String name = activity.getString(R.string.zm_tip_title_name_is_changed_338890, ZmStringUtils.safeString(user.getScreenName()));
                        ConfTipHelper.showTip(activity.getSupportFragmentManager(),
                                "ChangeName", null, name, CommonConstants.TIP_DURATION);
                        ConfDataHelper.getInstance().setTempScreenName("");
                    }
                }
            }
        });
        liveDataBinder.addUserCmdObservers(activity, activity, listenUserCmds);
    }

    /**
     * Closes any open verification sheet on every code change. It then shows the security-code tip
     * only when the meeting reports a non-empty end-to-end code and is connected. Example: an
     * empty code, or no connection, closes the sheet and shows nothing.
     */
    private void refreshE2eSecurityCode() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        VerifyCodeSheet verifyCodeSheet = (VerifyCodeSheet) activity.getSupportFragmentManager()
                .findFragmentByTag("ZmNewInMeetingVerifyCodeSheet");
        if (verifyCodeSheet != null && verifyCodeSheet.isAdded()) {
            verifyCodeSheet.dismissSheet();
        }

        if (!ZmStringUtils.isEmptyOrNull(ConfInstManager.getInstance().getConfStatusProxy().getE2EMeetingSecurityCode())
                && ConfInstManager.getInstance().getConfStatusProxy().isConfConnected()) {
            SecurityCodeTip.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Registers the largest group, with one entry per ZmConfDialogLiveDataType. Most entries check
     * the value and the activity, then call a static show method or a private helper below.
     */
    private void observeDialogLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmConfDialogLiveDataType, Observer> listenEvents = new HashMap<>();
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_TOAST_TIP,
                new Observer<ToastTipInfo>() {
                    @Override
                    public void onChanged(@Nullable ToastTipInfo toastTipInfo) {
                        ZMActivity activity = getActivity();
                        if (toastTipInfo == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_TOAST_TIP");
                            return;
                        }

                        ToastTipHelper.show(activity.getSupportFragmentManager(), toastTipInfo);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_RAISE_HAND_TIP,
                new Observer<String>() {

                    @Override
                    public void onChanged(@Nullable String title) {
                        // Here null is a real signal, not an error. Null closes the raise-hand
                        // tip, and any string becomes the tip's text.
                        if (title == null) {
                            dismissRaiseHandTip();
                        } else {
                            showRaiseHandTip(title);
                        }
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_SHARE_START_FAILED,
                new Observer<Integer>() {

                    @Override
                    public void onChanged(@Nullable Integer errorCode) {
                        ZMActivity activity = getActivity();
                        if (activity == null || errorCode == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHARE_START_FAILED");
                            return;
                        }

                        ShareFailedDialog.show(activity, activity.getSupportFragmentManager(),
                                errorCode, true);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_NORMAL_MESSAGE_TIP,
                new Observer<ConfPopupOptions>() {
                    @Override
                    public void onChanged(@Nullable ConfPopupOptions options) {
                        ZMActivity activity = getActivity();
                        if (options == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_NORMAL_MESSAGE_TIP");
                            return;
                        }

                        ConfTipHelper.show(activity.getSupportFragmentManager(), options);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_POLLING_RETRIEVE_DOC_FAILED,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer reason) {
                        if (reason == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_POLLING_RETRIEVE_DOC_FAILED");
                            return;
                        }
                        // showPollingRetrieveDocFailed formats the reason integer into the alert
                        // title.
                        showPollingRetrieveDocFailed(reason);
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_SWITCH_CALL_DIALOG,
                new Observer<ZMSwitchCallConfIntentWrapper>() {
                    @Override
                    public void onChanged(@Nullable ZMSwitchCallConfIntentWrapper intentWrapper) {
                        ZMActivity activity = getActivity();
                        if (intentWrapper == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_SWITCH_CALL_DIALOG");
                            return;
                        }

                        // 切换通话
                        ZMDialogFragment localDialogFragment = new ViewModelRelayDialog();
                        // The four switch-call values travel as fragment arguments under these
                        // keys, which the fragment framework keeps when the dialog is recreated.
                        // ViewModelRelayDialog must read the same keys.
                        Bundle localBundle = new Bundle();
                        localBundle.putString("screenName", intentWrapper.getmScreenName());
                        localBundle.putString("urlAction", intentWrapper.getmUrlAction());
                        localBundle.putBoolean("isStart", intentWrapper.isStart());
                        localBundle.putBoolean("confidence", intentWrapper.isConfidence());
                        localDialogFragment.setArguments(localBundle);
                        localDialogFragment.show(activity.getSupportFragmentManager(), ViewModelRelayDialog.class.getName());
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG,
                new Observer<PTAppProtos.InvitationItem>() {
                    @Override
                    public void onChanged(@Nullable PTAppProtos.InvitationItem invitationItem) {
                        ZMActivity activity = getActivity();
                        if (invitationItem == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_NEW_INCOMING_CALL_DIALOG");
                            return;
                        }

                        // HIDE_NEW_INCOMING_CALL_DIALOG and onPtCommonEvent close this dialog
                        // again through NewIncomingCallDialog.dismiss.
                        NewIncomingCallDialog.show(activity, invitationItem);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CANNOT_UNMUTE_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean notUsed) {
                        ZMActivity activity = getActivity();
                        if (notUsed == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_CANNOT_UNMUTE_DIALOG");
                            return;
                        }
                        CannotUnmuteDialog.show(activity.getSupportFragmentManager());
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CMR_FULL_STORAGE_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean notUsed) {
                        ZMActivity activity = getActivity();
                        if (notUsed == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_CMR_FULL_STORAGE_DIALOG");
                            return;
                        }
                        // A new CmrFullStorageDialog is shown on each event under its class-name
                        // tag.
                        new CmrFullStorageDialog()
                                .show(activity.getSupportFragmentManager(), CmrFullStorageDialog.class.getName());
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean notUsed) {
                        if (notUsed == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE");
                            return;
                        }
                        // The Boolean only triggers the alert; its value is read only for the null
                        // check.
                        showCmrStartErrorDialog();
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED_USING_TOAST,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean notUsed) {
                        ZMActivity activity = getActivity();
                        if (notUsed == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_START_CAMERA_FAILED");
                            return;
                        }
                        // Same lookup as the user-command toast: without ConfParamsModel nothing
                        // is shown.
                        ConfParamsModel confParamsModel = (ConfParamsModel) ConfViewModelProvider
                                .getInstance()
                                .getViewModel(activity, ConfParamsModel.class.getName());
                        if (confParamsModel == null) {
                            return;
                        }
                        ZMToast.show(activity.getApplicationContext(),
                                activity.getString(R.string.zm_alert_start_camera_failed_title),
                                Toast.LENGTH_LONG, null, 0, confParamsModel.getConfUIParams().isVideoTipAllowed());
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean notUsed) {
                        if (notUsed == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_START_CAMERA_FAILED");
                            return;
                        }
                        // Requests the camera permission, or shows the failure alert when the
                        // permission is already granted (see requestCameraPermission). The toast
                        // variant above only shows text.
                        requestCameraPermission();
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CANNOT_START_VIDEO_DIALOG,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer uiMode) {
                        ZMActivity activity = getActivity();
                        if (uiMode == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_CANNOT_START_VIDEO_DIALOG");
                            return;
                        }
                        // uiMode goes unchanged to CannotStartVideoDialog.
                        CannotStartVideoDialog.show(activity.getSupportFragmentManager(), uiMode);
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT,
                new Observer<DialogFragmentInfo>() {
                    @Override
                    public void onChanged(@Nullable DialogFragmentInfo dialogFragmentInfo) {
                        if (dialogFragmentInfo == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_DIALOG_FRAGMENT");
                            return;
                        }
                        // showDialogFragment handles the dispatch by type and the one-per-type
                        // replacement.
                        showDialogFragment(dialogFragmentInfo);
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG,
                new Observer<AlertDialogInfo>() {
                    @Override
                    public void onChanged(@Nullable AlertDialogInfo dialogInfo) {
                        if (dialogInfo == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_ALERT_DIALOG");
                            return;
                        }
                        // Any builder sent here replaces the open alert of the same type (see
                        // showAlertDialog).
                        showAlertDialog(dialogInfo);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG,
                new Observer<Long>() {
                    @Override
                    public void onChanged(@Nullable Long ruid) {
                        ZMActivity activity = getActivity();
                        if (ruid == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("HIDE_NEW_INCOMING_CALL_DIALOG");
                            return;
                        }

                        // ruid selects which incoming-call dialog to close.
                        NewIncomingCallDialog.dismiss(activity, ruid);
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_REAL_NAME_CONFIRM_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isValide) {
                        ZMActivity activity = getActivity();
                        if (isValide == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_REAL_NAME_CONFIRM_DIALOG");
                            return;
                        }

                        RealNameConfirmDialog.show(activity);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isOriginalHost) {
                        ZMActivity activity = getActivity();
                        if (isOriginalHost == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_ALERT_FREE_MEETING_DIALOG");
                            return;
                        }

                        FreeMeetingAlertDialog.show(activity.getSupportFragmentManager(),
                                isOriginalHost);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_PAYER_REMINDER_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isOriginalHost) {
                        ZMActivity activity = getActivity();
                        if (isOriginalHost == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_PAYER_REMINDER_DIALOG");
                            return;
                        }
                        // Shares showPayerReminderDialog with the conference-command observer that
                        // passes false.
                        showPayerReminderDialog(isOriginalHost);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CONF_NOHOST_DIALOG,
                new Observer<Long>() {
                    @Override
                    public void onChanged(@Nullable Long waitForHostTimeoutInSeconds) {
                        ZMActivity activity = getActivity();
                        if (waitForHostTimeoutInSeconds == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_CONF_NOHOST_DIALOG");
                            return;
                        }
                        // Formats the wait-for-host timeout, in seconds, into the message. A new
                        // dialog is added on every event.
                        SimpleMessageDialog.newInstance(
                                activity.getString(R.string.zm_msg_conf_no_host, waitForHostTimeoutInSeconds)).show(
                                activity.getSupportFragmentManager(), SimpleMessageDialog.class.getName());

                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CLOSE_OTHER_MEETING_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isVideoOn) {
                        ZMActivity activity = getActivity();
                        if (isVideoOn == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_CLOSE_OTHER_MEETING_DIALOG");
                            return;
                        }
                        CloseOtherMeetingDialog.show(activity.getSupportFragmentManager());
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CONF_KMS_KEY_NOT_READY_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean miss) {
                        if (miss == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_CONF_KMS_KEY_NOT_READY_DIALOG");
                            return;
                        }
                        // Reuses the single unable-to-record dialog, so repeated events do not
                        // stack copies.
                        showUnableToRecordDialog();
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_WAITING_DIALOG,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String fragTag) {
                        if (fragTag == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_WAITING_DIALOG");
                            return;
                        }
                        // The string is the fragment tag. HIDE_WAITING_DIALOG must send the same
                        // tag to close this dialog.
                        showWaitingDialog(fragTag);
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.HIDE_WAITING_DIALOG,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String fragTag) {
                        if (fragTag == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("HIDE_WAITING_DIALOG");
                            return;
                        }
                        dismissWaitingDialog(fragTag);
                    }
                });

        listenEvents.put(ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean unUsed) {
                        if (unUsed == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_VERIFY_HOST_KEY_DIALOG");
                            return;
                        }
                        // showVerifyHostKeyDialog returns early if a check is already pending.
                        showVerifyHostKeyDialog();
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CONF_ALLOW_TALK_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean allowTalk) {
                        ZMActivity activity = getActivity();
                        if (allowTalk == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_VERIFY_HOST_KEY_DIALOG");
                            return;
                        }
                        showAllowTalkDialog(allowTalk);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String msg) {
                        // There is no null check here because showAudioConfDialog ignores a null
                        // message itself.
                        showAudioConfDialog(msg);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_CALL_ROOM_FAIL,
                new Observer<CallRoomFailInfo>() {
                    @Override
                    public void onChanged(@Nullable CallRoomFailInfo info) {
                        if (info == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_CALL_ROOM_FAIL");
                            return;
                        }
                        showCallRoomFailDialog(info);
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean requestUID) {
                        ZMActivity activity = getActivity();
                        if (requestUID == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG");
                            return;
                        }
                        CaptionViewModel captionViewModel = (CaptionViewModel) ConfViewModelProvider
                                    .getInstance()
                                    .getViewModel(activity, CaptionViewModel.class.getName());
                        if (captionViewModel == null) {
                            return;
                        }
                        // Shows one dialog per pending request, then clears the list taken from
                        // CaptionViewModel. Clearing after the loop, not inside it, keeps the
                        // for-each iteration valid.
                        List<LiveTranscriptionRequest> mPendingRequests = captionViewModel.getPendingRequests();
                        for (LiveTranscriptionRequest request : mPendingRequests) {
                            LiveTranscriptionRequestDialog.show(activity, request);
                        }

                        mPendingRequests.clear();
                    }
                });
        listenEvents.put(ZmConfDialogLiveDataType.SHOW_ASK_START_VIDEO_DLG,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer res) {
                        if (res == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("SHOW_ASK_START_VIDEO_DLG");
                            return;
                        }
                        // res is the title resource id. While startVideoDialog is kept, a later id
                        // is not applied, because the kept dialog is re-shown as it was built.
                        showStartVideoDialog(res);
                    }
                });
        liveDataBinder.addDialogObservers(activity, activity, listenEvents);
    }

    /**
     * Registers observers for conference state: the local video starting, a view-mode change, and
     * a request to drop the temporary share dialogs.
     */
    private void observeConfLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> listenEvents = new HashMap<>();
        listenEvents.put(ZmConfLiveDataType.MY_VIDEO_STARTED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean myCameraId) {
                        ZMActivity activity = getActivity();
                        if (myCameraId == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("MY_VIDEO_STARTED");
                            return;
                        }
                        // Each start of the local video runs the forced virtual-background check
                        // for the current activity.
                        ZmVirtualBackgroundMgr.getInstance().checkShowForceVBTips(
                                    activity, 1);
                    }
                });
        listenEvents.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED,
                new Observer<ZmConfViewMode>() {
                    @Override
                    public void onChanged(@Nullable ZmConfViewMode viewMode) {
                        ZMActivity activity = getActivity();
                        if (viewMode == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("ON_CONF_VIEW_MODE_CHANGED");
                            return;
                        }
                        // Only SILENT_VIEW has an effect in onViewModeChanged.
                        onViewModeChanged(viewMode);
                    }
                });
        listenEvents.put(ZmConfLiveDataType.DISMISS_TEMP_TIPS,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean res) {
                        ZMActivity activity = getActivity();
                        if (res == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("DISMISS_TEMP_TIPS");
                            return;
                        }
                        // Closes the share-related dialogs that dismissTempTips lists.
                        dismissTempTips();
                    }
                });
        liveDataBinder.addConfLiveDataObservers(activity, activity, listenEvents);
    }

    /**
     * Registers a separate dialog-live-data map that holds only the archive-error observer, using
     * the same addDialogObservers call as observeDialogLiveData.
     */
    private void observeArchiveLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmConfDialogLiveDataType, Observer> listenUIEvents = new HashMap<>();
        listenUIEvents.put(ZmConfDialogLiveDataType.SHOW_ARCHIVE_ERROR_DIALOG,
                new Observer<ArchiveErrorInfo>() {
                    @Override
                    public void onChanged(@Nullable ArchiveErrorInfo errorInfo) {
                        // A null ArchiveErrorInfo throws NullPointerException here instead of
                        // being reported and skipped.
                        Objects.requireNonNull(errorInfo,
                                "SHOW_ARCHIVE_ERROR_DIALOG");
                        showArchiveStatus(errorInfo.isArchiveStopped(), errorInfo.getMeetingId());
                    }
                });

        liveDataBinder.addDialogObservers(activity, activity, listenUIEvents);
    }

    /**
     * Conference commands keyed by integer in a SparseArray. The label in each null report names
     * the command.
     */
    private void observeConfCmds(@NonNull ZMActivity activity) {
        SparseArray<Observer> listenConfCmds = new SparseArray<>();
        listenConfCmds.put(178,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isExisted) {
                        if (isExisted == null) {
                            ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_REMOTE_ADMIN_EXIST_STATUS_CHANGED");
                            return;
                        }
                        // The Boolean is not used. showRemoteAdminStatus reads whether a remote
                        // admin exists from the conference status, and true marks the event as new
                        // so a leave tip can appear.
                        showRemoteAdminStatus(true);
                    }
                });
        listenConfCmds.put(203, new Observer<Boolean>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable Boolean isExisted) {
                if (isExisted == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ASSISTANT_ADMIN_EXIST_STATUS_CHANGED");
                    return;
                }
                // Also reads presence from the conference status rather than from the event value.
                showAssistantAdminStatus();
            }
        });
        listenConfCmds.put(37,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean res) {
                        ZMActivity activity = getActivity();
                        if (res == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_AUTO_SHOW_AUDIO_SELECTION_DLG");
                            return;
                        }

                        // Stops when MeetingUtil reports the audio prompt as already shown.
                        // Otherwise it opens the audio selection only when the conference context
                        // enables auto-show.
                        if (MeetingUtil
                                .isAudioPromptShown(0, activity)) {
                            return;
                        }
                        IDefaultConfContext contextProxy = ConfInstManager.getInstance().getConfContext();
                        if (contextProxy != null && contextProxy.isAutoShowJoinAudioDialogEnabled()) {
                            AudioSelectModel audioSelectModel = (AudioSelectModel) ConfViewModelProvider
                                    .getInstance().getViewModel(activity, ConfAudioModel.class.getName());
                            if (audioSelectModel != null) {
                                audioSelectModel.showAudioSelectDialog();
                            }
                        }
                    }
                });
        listenConfCmds.put(182,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean res) {
                        if (res == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CONF_E2E_SECURITY_CODE_CHANGED");
                            return;
                        }
                        refreshE2eSecurityCode();
                    }
                });
        listenConfCmds.put(219,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean res) {
                        if (res == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CONF_VIDEO_FOCUS_MODE_ENDING");
                            return;
                        }
                        showVideoFocusModeEndingTip();
                    }
                });
        listenConfCmds.put(49,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean res) {
                        ZMActivity activity = getActivity();
                        if (res == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CMR_START_TIMEOUT");
                            return;
                        }
                        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                                .setTitle(R.string.zm_record_msg_start_cmr_timeout)
                                .setPositiveButton(R.string.zm_btn_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        }).setCancelable(true);

                        // Keyed as CMR_TIMEOUT_MESSAGE, so a repeated timeout closes the earlier
                        // alert before showing the new one.
                        showAlertDialog(new AlertDialogInfo(builder, ZmAlertDialogType.CMR_TIMEOUT_MESSAGE));

                    }
                });

        listenConfCmds.put(90,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean res) {
                        ZMActivity activity = getActivity();
                        if (res == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CONF_REMINDER_RECORDING");
                            return;
                        }

                        // Goes through showDialogFragment, so the reminder keeps one instance and
                        // is skipped in special mode.
                        showDialogFragment(new DialogFragmentInfo(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, null));
                    }
                });
        listenConfCmds.put(84,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isThirdTims) {
                        ZMActivity activity = getActivity();
                        if (isThirdTims == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CONF_THIRDTIME_PAY_REMIND");
                            return;
                        }

                        // true opens ThirdTimePayDialog; false opens the payer reminder with
                        // sendReminder false.
                        if (isThirdTims) {
                            ThirdTimePayDialog.show(activity.getSupportFragmentManager());
                        } else {
                            showPayerReminderDialog(false);
                        }

                    }
                });
        listenConfCmds.put(86,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isOriginalHost) {
                        if (isOriginalHost == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CONF_MEETING_UPGRADED");
                            return;
                        }
                        onConfMeetingUpgraded(isOriginalHost);
                    }
                });
        listenConfCmds.put(116,
                new Observer<Long>() {
                    @Override
                    public void onChanged(@Nullable Long userId) {
                        ZMActivity activity = getActivity();
                        if (userId == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CONF_CALL_OUT_STATUS_CHANGED");
                            return;
                        }

                        // Passes the user id and the current activity to
                        // MeetingUtil.showCallOutStatus.
                        MeetingUtil
                                .showCallOutStatus(1, activity, userId);
                    }
                });
        listenConfCmds.put(8,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean notUsed) {
                        ZMActivity activity = getActivity();
                        if (notUsed == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CONF_READY");
                            return;
                        }
                        // On this command any real-name auth dialog is closed through
                        // RealNameAuthDialog.dismissAndResetOrientation.
                        RealNameAuthDialog.dismissAndResetOrientation(activity, true);
                    }
                });
        listenConfCmds.put(118,
                new Observer<Long>() {
                    @Override
                    public void onChanged(@Nullable Long result) {
                        ZMActivity activity = getActivity();
                        if (result == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_CONF_VERIFY_HOSTKEY_STATUS");
                            return;
                        }
                        // onVerifyHostKeyStatus uses the status value to decide whether the
                        // meeting-ended dialog is also closed.
                        onVerifyHostKeyStatus(result);
                    }
                });
        listenConfCmds.put(25,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean res) {
                        ZMActivity activity = getActivity();
                        if (res == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_USER_NOT_SUPPORT_ANNOTATION_JOINED");
                            return;
                        }

                        showNonAnnotationJoinedDialog();
                    }
                });
        listenConfCmds.put(38,
                new Observer<Boolean>() {

                    @Override
                    public void onChanged(@Nullable Boolean show) {
                        ZMActivity activity = getActivity();
                        if (show == null || activity == null) {
                            ZmExceptionDumpUtils
                                    .throwNullPointException("CMD_AUTO_SHOW_SHARE_PRONOUNS_DLG");
                            return;
                        }

                        SharePronounsDialog.show(activity.getSupportFragmentManager());
                    }
                });
        listenConfCmds.put(39, new Observer<Boolean>() {

            @Override
            public void onChanged(@Nullable Boolean show) {
                ZMActivity activity = getActivity();
                // Ignores the Boolean and requires an activity. Without one, requireNonNull throws
                // instead of returning.
                Objects.requireNonNull(activity, "CMD_AUTO_SHOW_DEVICE_WIZARD");
                ZMLog.i(getLogTag(), "CMD_AUTO_SHOW_DEVICE_WIZARD");
                DeviceTestActionSheet.show(activity.getSupportFragmentManager());
            }
        });
        liveDataBinder.addConfCmdObservers(activity, activity, listenConfCmds);
    }

    /**
     * Runs the superclass registration first, then each observer group of this class. Each group
     * builds a new map and passes it to liveDataBinder together with the activity.
     */
    @Override
    public void observeAll(@NonNull ZMActivity activity) {
        super.observeAll(activity);
        observeUserCmds(activity);
        observeArchiveLiveData(activity);
        observeDialogLiveData(activity);
        observeConfCmds(activity);
        observeSceneLiveData(activity);
        observeConfLiveData(activity);
        observeConfUICmds(activity);
    }

    /**
     * Closes the free-meeting, third-time-pay and upgrade dialogs, then shows exactly one paid
     * notice under its own tag. A context that can upgrade this free meeting takes priority over
     * isOriginalHost. Otherwise isOriginalHost chooses between the original-host text and the
     * host-paid text. Example: a null context with isOriginalHost false shows the host-paid
     * reminder.
     */
    private void onConfMeetingUpgraded(boolean isOriginalHost) {
        ZMLog.i(getLogTag(), "onConfMeetingUpgraded isOriginalHost=%b", isOriginalHost);

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        FreeMeetingAlertDialog.dismissDialog(fm);

        ThirdTimePayDialog.dismissDialog(fm);

        FreeMeetingUpgradeDialog.dismissDialog(fm);

        IDefaultConfContext context = ConfInstManager.getInstance().getConfContext();
        if (context != null && context.canUpgradeThisFreeMeeting()) {
            SimpleMessageDialog.newInstance(R.string.zm_msg_upgrade_free_meeting_success_15609,
                    R.string.zm_msg_host_paid_title).show(fm,
                    "SimpleMessageDialog.msg_conf_free_meeting_start_reminder");
        } else {
            if (isOriginalHost) {
                SimpleMessageDialog.newInstance(R.string.zm_msg_conf_paid_meeting_start_reminder,
                        R.string.zm_msg_host_paid_title).show(fm,
                        "SimpleMessageDialog.msg_conf_paid_meeting_start_reminder");
            } else {
                SimpleMessageDialog.newInstance(R.string.zm_msg_conf_host_paid_reminder,
                        R.string.zm_msg_host_paid_title).show(fm,
                        "SimpleMessageDialog.msg_conf_host_paid_reminder");
            }
        }
    }

    /**
     * Does nothing when no check is pending. Otherwise it closes the spinner and clears the field,
     * so a new check can show another.
     */
    private void dismissVerifyHostKeyDialog() {
        if (hostKeyProgressDialog == null) {
            return;
        }

        hostKeyProgressDialog.dismiss();
        hostKeyProgressDialog = null;
    }

    /**
     * Keeps one dialog per ZmDialogFragmentType. Any stored dialog of the type is removed and
     * closed first, then the branch for the type creates and stores a new one. An unmatched type
     * ends with the old dialog closed and nothing new shown. Example: RECORDING_REMINDER_DIALOG in
     * special mode only closes the previous reminder.
     */
    private void showDialogFragment(DialogFragmentInfo info) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("showDialogFragment");
            return;
        }
        ZmDialogFragmentType type = info.getDialogType();
        ZMDialogFragment prevDialog = dialogFragments.remove(type);
        if (prevDialog != null && prevDialog.isShowing()) {
            prevDialog.dismiss();
        }

        // RecordControlDialog.create receives the fragment manager. The dialog it returns is
        // stored for later replacement.
        if (type == ZmDialogFragmentType.RecordControl) {
            RecordControlDialog rcDialog =
                    RecordControlDialog.create(activity.getSupportFragmentManager());
            dialogFragments.put(type, rcDialog);
        } else if (type == ZmDialogFragmentType.LiveStreamDialog) {
            // Whatever showIfNeeded returns is stored; the null check at the top of this method
            // covers a null entry on the next call.
            HostChangeDialog hostChangeDialog = HostChangeDialog.showIfNeeded(activity);
            dialogFragments.put(type, hostChangeDialog);
        } else if (type == ZmDialogFragmentType.LanguageInterpretationDialog) {
            // The interpretation tip is not stored, so the map has no entry for this type
            // afterwards.
            InterpretationTip.show(activity);
        } else if (type == ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED) {
            NdiBroadcastDialog ndiDialog =
                    NdiBroadcastDialog.create(activity);
            dialogFragments.put(type, ndiDialog);
        } else if (type == ZmDialogFragmentType.RECORDING_REMINDER_DIALOG) {
            // In special mode nothing is shown. Outside it, the reminder is created, shown under
            // its class-name tag, and stored so onViewModeChanged can close it in silent view.
            if (!MeetingUtil.isInSpecialMode()) {

                ZMDialogFragment prevDialog2 = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
                if (prevDialog2 != null && prevDialog2.isShowing()) {
                    prevDialog2.dismiss();
                }
                ZMDialogFragment dlg2 = RecordingReminderDialog.create();
                dlg2.show(activity.getSupportFragmentManager(), RecordingReminderDialog.class.getName());
                dialogFragments.put(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, dlg2);
            }
        } else if (type == ZmDialogFragmentType.ARCHIVE_REMINDER) {
            // The data must be a String for the disclaimer. Any other payload, or a null result
            // from ArchivingDisclaimerDialog.show, leaves no entry.
            Object data = info.getData();
            if (data instanceof String) {
                ArchivingDisclaimerDialog adDlg = ArchivingDisclaimerDialog.show(activity, (String) data);
                if (adDlg != null) {
                    dialogFragments.put(type, adDlg);
                }
            }
        }
    }

    /**
     * Shows the text through TipFragmentHelper; dismissRaiseHandTip closes it through the same
     * helper.
     */
    private void showRaiseHandTip(String msg) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        TipFragmentHelper.show(activity.getSupportFragmentManager(), msg, 0);
    }

    /**
     * Builds a new PayerReminderDialog on each call, passing sendReminder to newInstance, and
     * shows it under its class-name tag.
     */
    private void showPayerReminderDialog(boolean sendReminder) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        PayerReminderDialog dlg =
                PayerReminderDialog.newInstance(sendReminder);
        dlg.show(activity.getSupportFragmentManager(), PayerReminderDialog.class.getName());
    }

    /**
     * The tag comes from the event so the matching HIDE_WAITING_DIALOG can find this dialog. The
     * user can cancel it, and a later hide then finds nothing and does nothing.
     */
    private void showWaitingDialog(String fragTag) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        ZMDialogFragment dlg = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        dlg.setCancelable(true);
        dlg.show(fm, fragTag);
    }

    /**
     * Calls dismiss only when TipFragmentHelper reports a tip as showing.
     */
    private void dismissRaiseHandTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null && TipFragmentHelper.isShowing(fm)) {
            TipFragmentHelper.dismiss(fm);
        }
    }

    /**
     * Replaces per type. The stored dialog is removed and closed if visible, then a new one is
     * built from the info's builder, shown and stored. Example: two polling failures in a row
     * leave only the second alert open.
     */
    private void showAlertDialog(AlertDialogInfo dialogInfo) {
        ZMAlertDialog alertDialog = alertDialogs.remove(dialogInfo.getType());
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = dialogInfo.getBuilder().create();
        alertDialog.show();
        alertDialogs.put(dialogInfo.getType(), alertDialog);

    }

    /**
     * The activity must be a ZmBaseConfPermissionActivity; otherwise, including when it is null, a
     * ClassCastException is thrown. Without the camera permission it requests it and returns. With
     * the permission already granted, it shows the start-camera-failed alert instead.
     */
    private void requestCameraPermission() {

        ZMActivity activity = getActivity();
        if (!(activity instanceof ZmBaseConfPermissionActivity)) {
            throw new ClassCastException("activity =" + activity);
        }

        ZmBaseConfPermissionActivity confPermActivity = (ZmBaseConfPermissionActivity) activity;


        if (!ZmPermissionUtils.hasPermission(confPermActivity, "android.permission.CAMERA")) {
            confPermActivity.requestPermission(
                    "android.permission.CAMERA",
                    1015,
                    500L);
            return;
        }

        DialogUtil.show(confPermActivity, R.string.zm_alert_start_camera_failed_title,
                R.string.zm_alert_start_camera_failed_msg, R.string.zm_btn_ok);
    }

    /**
     * Closes and forgets the alert of one type. A missing or already closed entry is simply
     * removed.
     */
    private void dismissAlertDialog(ZmAlertDialogType dialogType) {
        ZMAlertDialog alertDialog = alertDialogs.remove(dialogType);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Builds user handles from the two node ids and returns unless the peer passes isUserShown. It
     * then picks the wording from the merge direction and whether the acting user is host or
     * co-host. Host is checked before co-host, so a user reporting both gets the host text.
     */
    private void showAudioMergeTip(AudioMergeInfo mergeInfo) {

        ZMActivity activity = getActivity();

        if (activity == null) {
            return;
        }


        // The CmmUser handles are built from the node ids in the event, not looked up through the
        // conference manager.
        CmmUser  nodeCmmUser = new CmmUser(mergeInfo.getUserNodeId());
        CmmUser  peerCmmUser = new CmmUser(mergeInfo.getPeerNodeId());

        if (!MeetingUtil.isUserShown(1, peerCmmUser.getNodeId())) {
            return;
        }

        String sipNumber = "";
        TipMessageType msgType = null;
        if (mergeInfo.isMerge() && nodeCmmUser.isHost()) {
            sipNumber = activity.getString(R.string.zm_msg_audio_merged_by_host_116180);
            msgType = TipMessageType.TIP_AUDIO_MERGED_BY_HOST;
        } else if (mergeInfo.isMerge() && nodeCmmUser.isCoHost()) {
            sipNumber = activity.getString(R.string.zm_msg_audio_merged_by_cohost_116180, nodeCmmUser.getScreenName());
            msgType = TipMessageType.TIP_AUDIO_MERGED_BY_COHOST;
        } else if (!mergeInfo.isMerge() && nodeCmmUser.isHost()) {
            sipNumber = activity.getString(R.string.zm_msg_audio_separate_by_host_116180);
            msgType = TipMessageType.TIP_AUDIO_SEPARATED_BY_HOST;
        } else if (!mergeInfo.isMerge() && nodeCmmUser.isCoHost()) {
            sipNumber = activity.getString(R.string.zm_msg_audio_separate_by_cohost_116180, nodeCmmUser.getScreenName());
            msgType = TipMessageType.TIP_AUDIO_SEPARATED_BY_COHOST;
        }


        // Covers the case where the acting user is neither host nor co-host. The text stays "" and
        // msgType stays null, so returning here keeps msgType.name() below from running on null.
        if ("".equals(sipNumber)) {
            return;
        }

        // Skips when a tip with this type name is already shown, so repeated merges do not stack
        // tips.
        if (ZMTipFragment.isTipShown(msgType.name())) {
            return;
        }
        ConfTipHelper.showTip(activity.getSupportFragmentManager(), msgType.name(), null, sipNumber, 3000L);
    }

    /**
     * Only SILENT_VIEW has an effect. It closes the unable-to-record, recording-reminder and
     * start-video dialogs and CannotStartVideoDialog. The two dialogs held in fields are reset to
     * null only if they were showing; a hidden one is kept and reused by its show method.
     */
    private void onViewModeChanged(ZmConfViewMode viewMode) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (viewMode == ZmConfViewMode.SILENT_VIEW) {
            if (unableToRecordDialog != null && unableToRecordDialog.isShowing()) {
                unableToRecordDialog.dismiss();
                unableToRecordDialog = null;
            }
            ZMDialogFragment recordingReminderDialog = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
            if (recordingReminderDialog != null && recordingReminderDialog.isShowing()) {
                recordingReminderDialog.dismiss();
            }
            if (startVideoDialog != null && startVideoDialog.isShowing()) {
                startVideoDialog.dismiss();
                startVideoDialog = null;
            }
            CannotStartVideoDialog.dismissDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * Closes the host-key spinner for any result. A non-zero result also closes
     * MeetingEndedDialog. Example: result 0 only closes the spinner.
     */
    private void onVerifyHostKeyStatus(long result) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        dismissVerifyHostKeyDialog();
        if (result != 0L) {
            MeetingEndedDialog.dismissDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * Closes the share action, share failed and share permission dialogs through each class's
     * static dismissDialog.
     */
    private void dismissTempTips() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        ShareActionDialog.dismissDialog(manager);
        ShareFailedDialog.dismissDialog(manager);
        SharePermissionAlertDialog.dismissDialog(manager);
    }

    /**
     * Looks up the waiting dialog by tag; the fragment found must be a ZMDialogFragment, or the
     * cast throws. dismissAllowingStateLoss lets the close run even after the activity has saved
     * its state.
     */
    private void dismissWaitingDialog(String fragTag) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        ZMDialogFragment dlg = (ZMDialogFragment) fm.findFragmentByTag(fragTag);
        if (dlg != null) {
            dlg.dismissAllowingStateLoss();
        }
    }

    /**
     * Clears any toast tip, then shows a non-cancelable alert. Its call-back button posts a
     * call-out request, and its cancel button only closes the alert.
     */
    private void showCallRoomFailDialog(CallRoomFailInfo info) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ToastTipHelper.dismissToastTip(activity.getSupportFragmentManager());

        new ZMAlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.zm_sip_callout_failed_27110)
                .setMessage(R.string.zm_msg_call_back_103311)
                .setPositiveButton(R.string.zm_lbl_context_menu_call_back,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int whichButton) {
                                // Shows the waiting-to-join toast for the contact, then sends
                                // ZmPtBroadCastReceiver a PtBroadcastEvent carrying the contact
                                // address and call type, using the application instance as
                                // context.
                                showInvitationSentTip(info.getContact().getDisplayName());
                                ConfCallOutInfo callOutInfo = new ConfCallOutInfo(info.getContact().getAddress(),
                                        info.getCallType());
                                ZmPtBroadCastReceiver.sendPtBroadcast(VideoBoxApplication.getNonNullInstance(),
                                        new PtBroadcastEvent(2, callOutInfo));
                            }
                        })
                .setNegativeButton(R.string.zm_btn_cancel, null).create().show();
    }

    /**
     * Keeps one instance in startVideoDialog. It is built on the first call with resId as its
     * title and re-shown on later calls when hidden. A later resId does not change the title until
     * onViewModeChanged clears the field.
     */
    private void showStartVideoDialog(int resId) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (startVideoDialog == null) {

            startVideoDialog = new ZMAlertDialog.Builder(activity).setTitle(resId).
                    setCancelable(false).
                    setPositiveButton(R.string.zm_btn_start_my_video, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The start button sets the picture-in-picture state model to
                            // disabled, if the model exists.
                            PipStateModel pipStateModel = (PipStateModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), PipVideoStateModel.class.getName());
                            if (pipStateModel != null) {
                                pipStateModel.setEnabled(false);
                            }
                        }
                    }).setNegativeButton(R.string.zm_btn_start_my_video_later, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfInstManager.getInstance().getConfMgr().handleUserCmd(
                                    76, 0L);
                        }
                    }).create();
            startVideoDialog.show();
        } else {
            if (!startVideoDialog.isShowing()) {
                startVideoDialog.show();
            }
        }
    }

    /**
     * Once an activity exists, it first removes the archive description tip if it is showing. It
     * shows MeetingArchiveDialog only when archiving has failed and the case is not a stop that
     * cannot be retried. Example: isStopped true with canRetryArchive false shows nothing;
     * isStopped false with canRetryArchive false shows the dialog with canStop false.
     */
    private void showArchiveStatus(boolean isStopped, long archiveMeetingId) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (ConfTipHelper.isTipShowing(activity.getSupportFragmentManager(),
                TipMessageType.TIP_ARCHIVE_DES.name())) {
            ConfTipHelper.dismissTip(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_ARCHIVE_DES.name());
        }
        // A null status, or a meeting whose archiving has not failed, ends here without a dialog.
        IDefaultConfStatus confStatusObj = ConfInstManager.getInstance().getConfStatus();
        if (confStatusObj == null || !confStatusObj.isMeetingArchivingFailed()) {
            return;
        }
        // canStop holds the retry check result and goes unchanged to the dialog.
        boolean canStop =
                MeetingUtil.canRetryArchive(confStatusObj, archiveMeetingId);
        if (!canStop && isStopped) {
            return;
        }
        String errorMsg =
                MeetingUtil.getArchiveErrorMessage(activity,
                        confStatusObj, archiveMeetingId);
        MeetingArchiveDialog.show(activity, archiveMeetingId, canStop, errorMsg);
    }

    /**
     * Does nothing while my user is in silent mode; a null user counts as not silent. If a remote
     * admin is present, it shows the "admin" status dialog. Otherwise it closes that dialog and,
     * when isNew is true and no such tip is up, shows the remote-admin-left tip with duration
     * 3000L. A null conference status counts as no admin.
     */
    private void showRemoteAdminStatus(boolean isNew) {
        boolean inSilentMode = false;
        CmmUser myUser = ConfInstManager.getInstance().getConfMgr().getMyself();
        if (myUser != null) {
            inSilentMode = myUser.inSilentMode();
        }
        if (inSilentMode) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus();
        boolean isRemoteAdminExisting = confStatus != null ? confStatus.isRemoteAdminExisting() : false;
        if (isRemoteAdminExisting) {
            AdminStatusDialog.show(activity.getSupportFragmentManager(), "admin");
        } else {
            AdminStatusDialog.dismiss(activity.getSupportFragmentManager(), "admin");
            if (isNew) {
                String tipType = TipMessageType.TIP_REMOTE_ADMIN_LEFT.name();
                if (!ZMTipFragment.isTipShown(tipType)) {
                    ConfTipHelper.showTip(activity.getSupportFragmentManager(), tipType, null,
                            activity.getString(R.string.zm_msg_meeting_remote_admin_leave_113385),
                            3000L);
                }
            }
        }
    }

    /**
     * Event types 1 and 2 both carry an InvitationItem payload. Type 1 closes the matching
     * incoming-call dialog, and type 2 shows the declined tip. A parse failure is logged and
     * leaves the item null, which both helpers treat as nothing to do. Other types are ignored.
     */
    private void onPtCommonEvent(PtCommonEventParam ptCommonEventParam) {
        ZMLog.d(getLogTag(), "onPtCommonEvent ptCommonEventParam=%s ", ptCommonEventParam.toString());
        PTAppProtos.InvitationItem invitationItem = null;
        switch (ptCommonEventParam.getEventType()) {
            case 1:
                try {
                    // parseFrom throws InvalidProtocolBufferException when the payload bytes are
                    // not a valid InvitationItem.
                    invitationItem = PTAppProtos.InvitationItem.parseFrom(ptCommonEventParam.getPayload());
                } catch (InvalidProtocolBufferException e) {
                    ZMLog.e(getLogTag(), e, "parse InvitationItem failed!");
                }
                dismissIncomingCallDialog(invitationItem);
                break;
            case 2://取消邀请的通话
                try {
                    invitationItem = PTAppProtos.InvitationItem.parseFrom(ptCommonEventParam.getPayload());
                } catch (InvalidProtocolBufferException e) {
                    ZMLog.e(getLogTag(), e, "parse InvitationItem failed!");
                }
                showCallDeclinedTip(invitationItem);
                break;
            default:
                break;
        }
    }

    /**
     * false opens the update-user-info form. true opens PTLoginDialog only when a context exists
     * and neither isConfUserLogin nor isPTLogin is true. Otherwise, including with a null context,
     * it opens the conference notice.
     */
    private void onWebinarNeedRegister(boolean value) {
        if (!value) {
            showUpdateUserInfoDialog();
        } else {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            IDefaultConfContext context = ConfInstManager.getInstance().getConfContext();
            if (context != null && !context.isConfUserLogin() && !context.isPTLogin()) {
                PTLoginDialog.show(activity);
            } else {
                showConfNoticeDialog();
            }
        }
    }

    /**
     * An empty or null name shows nothing. Otherwise the waiting-to-join toast is shown with 0L,
     * where showCallDeclinedTip passes 3000L, and with the bandwidth-limited flag from the scene
     * state. Without AttendeeVideoModel it reports and returns.
     */
    private void showInvitationSentTip(String name) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!ZmStringUtils.isEmptyOrNull(name)) {
            AttendeeVideoModel videoModel = (AttendeeVideoModel) ConfViewModelProvider
                    .getInstance()
                    .getViewModel(activity, AttendeeVideoModel.class.getName());
            if (videoModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("PT_INVITATION_SENT");
                return;
            }
            ToastTipHelper.show(activity.getSupportFragmentManager(),
                    activity.getString(R.string.zm_msg_conf_waiting_to_join, name), 0L,
                    videoModel.getSceneState().isBandwidthLimited());
        }
    }

    /**
     * Needs both an activity and a parsed invitation. The invitation's meeting number selects
     * which incoming-call dialog to close.
     */
    private void dismissIncomingCallDialog(PTAppProtos.InvitationItem invitationItem) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (invitationItem == null) {
            return;
        }
        NewIncomingCallDialog.dismiss(activity, invitationItem.getMeetingNumber());
    }

    /**
     * Formats the failure reason into the title and sends the alert through showAlertDialog under
     * POLLING_RETRIEVE_DOC_FAILED, so a new failure replaces an open one.
     */
    private void showPollingRetrieveDocFailed(int reason) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("showPollingReadDocFailed");
            return;
        }
        String title = activity.getString(R.string.zm_polling_msg_failed_to_fetch_poll, reason);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(true)
                .setPositiveButton(R.string.zm_btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
        showAlertDialog(new AlertDialogInfo(builder, ZmAlertDialogType.POLLING_RETRIEVE_DOC_FAILED));
    }

    /**
     * Logs the user id and passes it to HostReclaimHelper along with the fragment manager.
     */
    private void reclaimHost(long userId) {
        ZMLog.i(getLogTag(), "sinkReclaimHost, userId=%d", userId);
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HostReclaimHelper.show(userId, activity.getSupportFragmentManager());
    }

    /**
     * Shows a toast with 3000L naming the inviting user. It uses the timeout text when
     * getIsTimeOut is true and the did-not-answer text otherwise. Nothing appears when the
     * invitation or the sender name is null or empty.
     */
    private void showCallDeclinedTip(PTAppProtos.InvitationItem invitationItem) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (invitationItem == null) {
            return;
        }
        AttendeeVideoModel videoModel = (AttendeeVideoModel) ConfViewModelProvider
                .getInstance()
                .getViewModel(activity, AttendeeVideoModel.class.getName());
        if (videoModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onCallDeclined");
            return;
        }
        String fromUserScreenName = invitationItem.getFromUserScreenName();
        if (!ZmStringUtils.isEmptyOrNull(fromUserScreenName)) {
            if (invitationItem.getIsTimeOut()) {
                ToastTipHelper.show(activity.getSupportFragmentManager(),
                        activity.getString(R.string.zm_msg_xxx_is_timeout_decline_134181, fromUserScreenName), 3000L,
                        videoModel.getSceneState().isBandwidthLimited());
            } else {
                ToastTipHelper.show(activity.getSupportFragmentManager(),
                        activity.getString(R.string.zm_msg_xxx_did_not_answer_93541, fromUserScreenName), 3000L,
                        videoModel.getSceneState().isBandwidthLimited());
            }
        }
    }

    /**
     * Ignores a null message. Otherwise it shows a new cancelable audio-conference alert with the
     * text, not tracked in alertDialogs.
     */
    private void showAudioConfDialog(String message) {
        if (message == null) {
            return;
        }

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_title_audio_conference)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.zm_btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

        ZMAlertDialog dlg = builder.create();
        dlg.show();
    }


    /**
     * true opens AllowTalkDialog and false closes it. A missing activity is reported, not silently
     * skipped.
     */
    private void showAllowTalkDialog(boolean show) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("showAllowTalkDialog");
            return;
        }
        if (show) {
            AllowTalkDialog.showDialog(activity.getSupportFragmentManager());
        } else {
            AllowTalkDialog.dismissDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * Has no silent-mode check and no isNew flag, unlike showRemoteAdminStatus. When no assistant
     * admin exists, or the status is null, it closes the "assistant" dialog and shows the
     * assistant-left tip unless one is already shown.
     */
    private void showAssistantAdminStatus() {
        boolean isAssistantAdminExisting = false;
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus();
        if (confStatus != null) {
            isAssistantAdminExisting = confStatus.isAssistantAdminExisting();
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isAssistantAdminExisting) {
            AdminStatusDialog.show(activity.getSupportFragmentManager(), "assistant");
        } else {
            AdminStatusDialog.dismiss(activity.getSupportFragmentManager(), "assistant");
            String tipType = TipMessageType.TIP_ASSISTANT_LEFT.name();
            if (!ZMTipFragment.isTipShown(tipType)) {
                ConfTipHelper.showTip(activity.getSupportFragmentManager(), tipType, null,
                        activity.getString(R.string.zm_remote_assistant_leave_304234), 3000L);
            }
        }
    }
}
