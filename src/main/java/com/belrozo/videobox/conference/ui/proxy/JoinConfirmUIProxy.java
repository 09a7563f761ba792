/*
 * Turns join-time confirmation signals from the conference view models into dialogs, and sends the
 * user's answers back into the conference instance. Two maps of observers are built on attach: one
 * for conference UI commands and one for join-confirm live data. Each map is registered through
 * liveDataBinder against the attached activity. Every observer looks up the attached activity
 * again when a value arrives, and hands a null value or a missing activity to ZmExceptionDumpUtils
 * instead of showing anything. The meeting-info, password-result, sign-in and guest-tip paths
 * decide which dialog to build, and some of them call JoinConfirmModel, SceneViewModel or the
 * default conference instance.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.content.DialogInterface;
import android.view.accessibility.AccessibilityManager;

import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.common.IntBroadcastData;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.parceable.NamePasswordInfo;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.NamePasswordDialog;
import com.belrozo.videobox.conference.ui.dialog.PreviewVideoDialog;
import com.belrozo.videobox.conference.ui.dialog.RealNameAuthDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.JoinConfirmModel;
import com.belrozo.videobox.conference.viewmodel.model.WaitingJoinViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.ConfStatePipModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneViewModel;
import com.belrozo.videobox.dialog.CdprConfirmDialog;
import com.belrozo.videobox.dialog.GdprConfirmDialog;
import com.belrozo.videobox.dialog.JoinPlatformDisclaimerDialog;
import com.belrozo.videobox.dialog.MultiVanityUrlsDialog;
import com.belrozo.videobox.dialog.NetErrorDialog;
import com.belrozo.videobox.dialog.UnmuteAudioPrivacyDialog;
import com.belrozo.videobox.dialog.UnreliableVanityUrlDialog;
import com.belrozo.videobox.dialog.WebinarDisclaimerDialog;
import com.belrozo.videobox.fragment.PrivacyDisclaimerHelper;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.ConfActivityHost;
import us.zoom.proguard.ConfActivityUtils;
import us.zoom.proguard.GdprConfirmInfo;
import us.zoom.proguard.MeetingInfoResult;
import us.zoom.proguard.PasswordValidateResult;
import us.zoom.proguard.PtBroadcastEvent;
import us.zoom.videomeetings.R;

/**
 * Holds one piece of state of its own, the cached guest join-tip dialog; all other state lives in
 * view models and the conference instance.
 */
class JoinConfirmUIProxy extends ConfUIProxy {
    /**
     * Built once on the first guest sign-in request and reused afterwards, so repeated requests
     * re-show the same dialog instead of stacking new ones.
     */
    private ZMAlertDialog joinTipDialog;

    @Override
    protected String getTag() {
        return "ZmJoinConfirmUIProxy";
    }

    @Override
    public void onAttach(ZMActivity activity) {
        // Both observer maps are registered on every attach, after the base class has handled the
        // activity.
        super.onAttach(activity);
        observeConfUiCmds(activity);
        observeJoinConfirmData(activity);
    }

    private void observeConfUiCmds(ZMActivity activity) {
        // The map holds raw Observer values, so each anonymous observer's type argument must match
        // what its command actually posts, or the cast fails when onChanged runs.
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL, new Observer<CustomizeInfo>() {
            @Override
            public void onChanged(CustomizeInfo customizeInfo) {
                // The activity is read again here rather than taken from the onAttach parameter,
                // so the dialog goes to whichever activity is attached when the value arrives.
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (customizeInfo == null || activity == null) {
                    // A null payload and a missing activity both end up in the same report, and no
                    // dialog is shown.
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_UNRELIABLE_VANITY_URL");
                } else {
                    UnreliableVanityUrlDialog.show(activity.getSupportFragmentManager(), customizeInfo);
                }
            }
        });
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (bool == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MULTI_VANITY_URLS");
                } else {
                    // Only whether the Boolean is non-null matters here; its true or false value
                    // is never read.
                    MultiVanityUrlsDialog.show(activity.getSupportFragmentManager());
                }
            }
        });
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (bool == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_VERIFY_MEETING_INFO");
                } else {
                    // This dialog takes the activity itself rather than its fragment manager.
                    RealNameAuthDialog.show(activity);
                }
            }
        });
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_MEETING_INFO, new Observer<MeetingInfoResult>() {
            @Override
            public void onChanged(MeetingInfoResult meetingInfoResult) {
                // No activity check is done here because handleMeetingInfo checks for the activity
                // itself.
                if (meetingInfoResult == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MEETING_INFO");
                } else {
                    JoinConfirmUIProxy.this.handleMeetingInfo(meetingInfoResult);
                }
            }
        });
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT, new Observer<PasswordValidateResult>() {
            @Override
            public void onChanged(PasswordValidateResult validateResult) {
                if (validateResult == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_PASSWORD_VALIDATE_RESULT");
                } else {
                    JoinConfirmUIProxy.this.handlePasswordResult(validateResult);
                }
            }
        });
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_MEETING_STATUS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MEETING_STATUS");
                    return;
                }
                // The attached activity may be null at this point; a lookup that returns no model
                // is reported under "confirmModel".
                JoinConfirmModel joinConfirmModel = (JoinConfirmModel) ConfViewModelProvider.getInstance().getViewModel(JoinConfirmUIProxy.this.getAttachedActivity(), JoinConfirmModel.class.getName());
                if (joinConfirmModel == null) {
                    ZmExceptionDumpUtils.throwNullPointException("confirmModel");
                } else {
                    joinConfirmModel.onMeetingStatusConfirmed();
                }
            }
        });
        // The same activity is passed in both positions the binder takes.
        liveDataBinder.addConfUICmdObservers(activity, activity, hashMap);
    }

    private void observeJoinConfirmData(ZMActivity activity) {
        HashMap<ZmJoinConfirmMLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_PRIVACY_DISCLAIMER, new Observer<CustomizeInfo>() {
            @Override
            public void onChanged(CustomizeInfo customizeInfo) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (activity == null || customizeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_PRIVACY_DISCLAIMER");
                } else {
                    // The customize info is forwarded unchanged to the helper, which decides what
                    // disclaimer to show.
                    PrivacyDisclaimerHelper.show(activity, customizeInfo);
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_NET_ERROR_DIALOG, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (num == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_NET_ERROR_DIALOG");
                } else {
                    // The Integer is passed through as the dialog's error value; this observer
                    // does not look inside it.
                    NetErrorDialog.show(activity, num);
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_JOIN_WEBINAR_DISCLAIMER, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (bool == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_JOIN_WEBINAR_DISCLAIMER");
                } else {
                    WebinarDisclaimerDialog.show(activity.getSupportFragmentManager());
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_ON_ZOOM_JOIN_DISCLAIMER, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (bool == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_ON_ZOOM_JOIN_DISCLAIMER");
                } else {
                    JoinPlatformDisclaimerDialog.show(activity.getSupportFragmentManager());
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_LOGIN_WHEN_JOIN, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_LOGIN_WHEN_JOIN");
                } else {
                    // The payload's value is ignored; any non-null value opens the sign-in or
                    // switch-account dialog.
                    JoinConfirmUIProxy.this.showAuthFailDialog();
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_NAME_PASSWORD, new Observer<NamePasswordInfo>() {
            @Override
            public void onChanged(NamePasswordInfo namePasswordInfo) {
                if (namePasswordInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_NAME_PASSWORD");
                } else {
                    // showNamePasswordDialog silently does nothing if no activity is attached, so
                    // no report is made for that case.
                    JoinConfirmUIProxy.this.showNamePasswordDialog(namePasswordInfo);
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_CDPR_CONFIRM_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (activity == null || bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_CDPR_CONFIRM_DIALOG");
                } else {
                    CdprConfirmDialog.show(activity);
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_GDPR_CONFIRM_DIALOG, new Observer<GdprConfirmInfo>() {
            @Override
            public void onChanged(GdprConfirmInfo gdprConfirmInfo) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (activity == null || gdprConfirmInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_GDPR_CONFIRM_DIALOG");
                } else {
                    // A GDPR dialog that is already showing is dismissed first, so a second notice
                    // replaces the first instead of appearing on top of it.
                    GdprConfirmDialog existingDialog = GdprConfirmDialog.findDialog(activity.getSupportFragmentManager());
                    if (existingDialog != null) {
                        existingDialog.dismiss();
                    }
                    // Each field of the info object is passed separately, and the from-type tells
                    // the dialog what it was opened for.
                    GdprConfirmDialog.show(activity, gdprConfirmInfo.getFromType(), gdprConfirmInfo.getTitle(), gdprConfirmInfo.getPrivacyUrl(), gdprConfirmInfo.getTosUrl());
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN");
                } else {
                    // Repeated non-null values reuse the cached join tip, see showJoinTipDialog.
                    JoinConfirmUIProxy.this.showJoinTipDialog();
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING, new Observer<String>() {
            @Override
            public void onChanged(String str) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                // Only the activity is checked; a null string is passed to the dialog as it is.
                if (activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING");
                } else {
                    UnmuteAudioPrivacyDialog.show(activity.getSupportFragmentManager(), str);
                }
            }
        });
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_PREVIEW_VIDEO_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                if (activity == null || bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_PREVIEW_VIDEO_DIALOG");
                } else {
                    PreviewVideoDialog.show(activity);
                }
            }
        });
        // Join-confirm observers go through a separate binder method from the UI commands
        // registered earlier.
        liveDataBinder.addJoinConfirmObservers(activity, activity, hashMap);
    }

    private void showNamePasswordDialog(NamePasswordInfo namePasswordInfo) {
        ZMActivity activity = getAttachedActivity();
        if (activity != null) {
            // Any real-name dialog is closed before the name/password dialog opens, so the two
            // never show at once.
            RealNameAuthDialog.dismissAndResetOrientation(activity, true);
            NamePasswordDialog.show(activity, namePasswordInfo);
        }
    }

    /**
     * Does nothing unless an activity is attached, the JoinConfirmModel exists and the result is
     * confirmed. For example, confirmed with needPassword true and hasScreenName false opens the
     * name/password dialog with the stored name filled in. Confirmed with neither flag set opens
     * nothing, but auto-confirms when touch exploration is on. Every confirmed result ends with a
     * scene refresh.
     */
    private void handleMeetingInfo(MeetingInfoResult meetingInfoResult) {
        ZMActivity activity = getAttachedActivity();
        if (activity != null) {
            JoinConfirmModel joinConfirmModel = (JoinConfirmModel) ConfViewModelProvider.getInstance().getViewModel(activity, JoinConfirmModel.class.getName());
            if (joinConfirmModel != null) {
                if (meetingInfoResult.isConfirmed()) {
                    if (meetingInfoResult.needPassword()) {
                        RealNameAuthDialog.dismissAndResetOrientation(activity, true);
                        NamePasswordInfo namePasswordInfo = new NamePasswordInfo();
                        if (meetingInfoResult.hasScreenName()) {
                            // The meeting already has a screen name, so the dialog only asks for
                            // the password.
                            namePasswordInfo.setShowScreenName(false);
                        } else {
                            // The name is filled from the stored "screen_name" preference, empty
                            // if none is stored, and the model is told that it was prefilled.
                            namePasswordInfo.setScreenName(PreferenceUtil.readStringValue("screen_name", ""));
                            joinConfirmModel.setScreenNamePrefilled(true);
                        }
                        NamePasswordDialog.show(activity, namePasswordInfo);
                    } else if (!meetingInfoResult.hasScreenName()) {
                        // The "accessibility" string is the service name behind
                        // Context.ACCESSIBILITY_SERVICE.
                        AccessibilityManager accessibilityManager = (AccessibilityManager) activity.getSystemService("accessibility");
                        String readStringValue = PreferenceUtil.readStringValue("screen_name", "");
                        // All three checks must pass. Without touch exploration the method shows
                        // nothing for this case and confirms nothing.
                        if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                            if (ZmStringUtils.isEmptyOrNull(readStringValue)) {
                                // If no name is stored, the device's default name is used, so
                                // confirmPasswordAndName always receives a non-empty name.
                                readStringValue = Mainboard.getDeviceDefaultName();
                            }
                            // An empty password is sent because this branch is only reached when
                            // needPassword is false.
                            joinConfirmModel.confirmPasswordAndName("", readStringValue);
                        }
                    }
                    // The scene refresh runs for every confirmed result, whichever dialog branch
                    // was taken above.
                    SceneViewModel sceneViewModel = (SceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getAttachedActivity(), SceneViewModel.class.getName());
                    if (sceneViewModel != null) {
                        sceneViewModel.refreshScene();
                    }
                }
            }
        }
    }

    /**
     * A success either moves to the waiting-join view or does nothing. A failure always re-opens
     * the name/password dialog in wrong-password mode.
     */
    private void handlePasswordResult(PasswordValidateResult validateResult) {
        ZMActivity activity = getAttachedActivity();
        if (activity != null) {
            if (validateResult.isSuccess()) {
                if (validateResult.isWaitingJoin()) {
                    // The model is looked up under WaitingJoinViewModel's class name and used as a
                    // ConfStatePipModel to switch the view mode.
                    ConfStatePipModel confStatePipModel = (ConfStatePipModel) ConfViewModelProvider.getInstance().getViewModel(activity, WaitingJoinViewModel.class.getName());
                    if (confStatePipModel != null) {
                        confStatePipModel.switchConfViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
                    }
                }
                // On success the method returns here, so the retry dialog below is only reached on
                // failure.
                return;
            }
            RealNameAuthDialog.dismissAndResetOrientation(activity, true);
            NamePasswordInfo namePasswordInfo = new NamePasswordInfo();
            // On a retry only the password is asked again, with the wrong-password state set so
            // the dialog can mark the earlier attempt as failed.
            namePasswordInfo.setShowScreenName(false);
            namePasswordInfo.setPasswordWrong(true);
            NamePasswordDialog.show(activity, namePasswordInfo);
        }
    }

    /**
     * Chooses texts by login state: a logged-in user gets the switch-account title and button,
     * anyone else gets the sign-in title and login button, and both share the same message.
     * Nothing is shown without an activity and a default conference context.
     */
    private void showAuthFailDialog() {
        String title;
        String message;
        String buttonText;
        ZMActivity activity = getAttachedActivity();
        if (activity != null) {
            IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
            if (confContext != null) {
                if (confContext.isConfUserLogin()) {
                    title = activity.getString(R.string.zm_join_auth_fail_switch_title_164979);
                    message = activity.getString(R.string.zm_join_auth_fail_msg_164979);
                    buttonText = activity.getString(R.string.zm_switch_account_129757);
                } else {
                    title = activity.getString(R.string.zm_join_auth_fail_sign_title_164979);
                    message = activity.getString(R.string.zm_join_auth_fail_msg_164979);
                    buttonText = activity.getString(R.string.zm_btn_login);
                }
                // Confirming starts loginToJoinMeeting on the default conference instance;
                // cancelling leaves the conference.
                ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ConfInstManager.getInstance().getDefaultConfInst().loginToJoinMeeting();
                    }
                }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                        // Leaving only happens when the attached activity is a ConfActivityHost;
                        // for any other activity the cancel button just closes the dialog.
                        if (activity instanceof ConfActivityHost) {
                            ConfActivityUtils.leaveConference((ConfActivityHost) activity);
                        }
                    }
                }).create();
                // The back key may dismiss the dialog, but a tap outside it may not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Offers three choices: sign in, join as a guest, or cancel and leave. The dialog is built on
     * the first call and kept in joinTipDialog; later calls only re-show it when it is not already
     * visible.
     */
    private void showJoinTipDialog() {
        ZMActivity activity = getAttachedActivity();
        if (activity != null) {
            if (this.joinTipDialog == null) {
                // setCancelable(false) means the dialog can only be closed through one of its
                // three buttons.
                this.joinTipDialog = new ZMAlertDialog.Builder(activity).setVerticalOptionStyle(true).setMessage(R.string.zm_alert_join_tip_87408).setTitle(R.string.zm_alert_join_the_meeting_title_87408).setCancelable(false).setPositiveButton(R.string.zm_alert_sign_in_to_join_title_87408, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Before the guest login starts, a broadcast event built from fixed codes
                        // is sent through the application instance.
                        ZmPtBroadCastReceiver.sendPtBroadcast(VideoBoxApplication.getNonNullInstance(), new PtBroadcastEvent(13, new IntBroadcastData(47)));
                        ConfInstManager.getInstance().getDefaultConfInst().loginToJoinMeetingForGuest();
                    }
                }).setNeutralButton(R.string.zm_btn_join_as_guest_87408, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ConfInstManager.getInstance().getDefaultConfInst().continueJoinAsGuest();
                    }
                }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The leave reason is recorded on the conference instance before leaving,
                        // and it is sent even when the activity is not a ConfActivityHost.
                        ConfInstManager.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(1), true);
                        ZMActivity activity = JoinConfirmUIProxy.this.getAttachedActivity();
                        if (activity instanceof ConfActivityHost) {
                            ConfActivityUtils.leaveConference((ConfActivityHost) activity);
                        }
                    }
                }).create();
                this.joinTipDialog.show();
            } else if (!this.joinTipDialog.isShowing()) {
                this.joinTipDialog.show();
            }
        }
    }
}
