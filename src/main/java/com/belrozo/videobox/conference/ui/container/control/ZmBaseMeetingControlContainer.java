/*
 * Drives the meeting's on-screen controls: a top bar, a bottom control panel and a centre Flow of
 * buttons, plus the tips, dialogs and screens opened from them. init binds the views and click
 * listeners, then initData subscribes observers to the conference, command, UI-command, scene,
 * breakout and dialog streams, and many of these events end in refreshToolbar, showToolbar or
 * hideToolbarDelayed. Toolbar visibility is the shared state: showToolbar decides it from the
 * scene and ConfParamsModel, onToolbarVisibilityChanged publishes the bars' heights back to that
 * model, and a static handler with one runnable hides the bars after a delay unless a tip is up.
 * Clicks, touches and the Back key dismiss tips in a fixed order, and permission and activity
 * results feed back into the Kubi connection steps. Subclasses supply refreshVideoButtons and
 * refreshOtherButtons, which every full refreshToolbar pass calls.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.bo.BOMessageTip;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.data.BeginJoinOrLeaveInfo;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.ZmImmersiveManager;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.bottomsheet.BackstageGuideHelper;
import com.belrozo.videobox.conference.ui.bottomsheet.BottomSheetDismissHelper;
import com.belrozo.videobox.conference.ui.bottomsheet.BottomSheetHelper;
import com.belrozo.videobox.conference.ui.bottomsheet.BottomSheetTipHelper;
import com.belrozo.videobox.conference.ui.container.leave.LeaveContainerMgr;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.dialog.WaitingRoomEntryDialog;
import com.belrozo.videobox.conference.ui.dialog.DelayedHintDialog;
import com.belrozo.videobox.conference.ui.dialog.SharePermissionAlertDialog;
import com.belrozo.videobox.conference.ui.tip.LobbyTipHelper;
import com.belrozo.videobox.conference.ui.tip.TipDialogHelper;
import com.belrozo.videobox.conference.ui.tip.TipFragmentHelper;
import com.belrozo.videobox.conference.ui.tip.PromptTipHelper;
import com.belrozo.videobox.conference.ui.tip.PracticeTipHelper;
import com.belrozo.videobox.conference.ui.tip.TipWindowHelper;
import com.belrozo.videobox.conference.ui.view.ZmBaseMeetingBottomControlLayout;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.BOViewModel;
import com.belrozo.videobox.conference.viewmodel.model.DisplayModel;
import com.belrozo.videobox.conference.viewmodel.model.HostRefreshModel;
import com.belrozo.videobox.conference.viewmodel.model.LiveStreamModel;
import com.belrozo.videobox.conference.viewmodel.model.PipVideoStateModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.conference.viewmodel.model.KubiModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipDeviceModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.ui.FeccDeclineData;
import com.belrozo.videobox.conference.viewmodel.model.ui.SwitchCallData;
import com.belrozo.videobox.dialog.LiveStreamDisclaimerDialog;
import com.belrozo.videobox.dialog.BackstageDialogHelper;
import com.belrozo.videobox.monitorlog.MonitorLogger;
import com.belrozo.videobox.share.model.ShareContentViewType;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.utils.LogUtil;
import com.belrozo.videobox.utils.meeting.MeetingShareUtils;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.utils.meeting.ZmVideoUtils;
import com.belrozo.videobox.view.ConfTipHelper;
import com.belrozo.videobox.view.ConfTipStateHelper;
import com.belrozo.videobox.view.InterpreterTipHelper;
import com.belrozo.videobox.view.MeetingTipHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmConstraintHelperUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmPermissionUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.utils.ZmViewUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMLegalNoticeAlertDialog;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.androidlib.widget.ZMTipLayer;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.module.data.model.PollingStatusData;
import us.zoom.proguard.ConfSessionReadyEvent;
import us.zoom.proguard.ToolbarState;
import us.zoom.proguard.BreakoutHelper;
import us.zoom.proguard.UserEventsInfo;
import us.zoom.proguard.InsetsInfo;
import us.zoom.proguard.ConfDisplayHelper;
import us.zoom.proguard.IntentLauncher;
import us.zoom.proguard.KubiUiData;
import us.zoom.proguard.SceneUIState;
import us.zoom.proguard.ConfModeHelper;
import us.zoom.proguard.ConfActivityHost;
import us.zoom.proguard.ConfActivityUtils;
import us.zoom.proguard.ConfResourceListener;
import us.zoom.proguard.LeaveCodeMapper;
import us.zoom.proguard.LeaveErrorInfo;
import us.zoom.proguard.ControlHeightModel;
import us.zoom.proguard.WhiteboardDocHelper;
import us.zoom.proguard.PollingTipHelper;
import us.zoom.proguard.DeviceStatusEvent;
import us.zoom.proguard.CoHostChangeEvent;
import us.zoom.proguard.ConfUiHelper;
import us.zoom.proguard.ConfVisibilityListener;
import us.zoom.proguard.ConfMessageTipHelper;
import us.zoom.proguard.MoveGrResultInfo;
import us.zoom.proguard.HostChangeEvent;
import us.zoom.videomeetings.R;

/**
 * Abstract because the video buttons and the remaining buttons are drawn by subclasses; it is its
 * own click listener for every view it binds in init.
 */
public abstract class ZmBaseMeetingControlContainer extends ZmBaseControlContainer
    implements View.OnClickListener {

    /**
     * Static, so one handler is shared by every instance of this class; the no-argument
     * constructor ties it to the looper of the thread that first initialises the class, and
     * hideToolbarDelayed, cancelHideToolbar and release all post or remove through it.
     */
    @NonNull
    private static Handler hideToolbarHandler = new Handler();

    /**
     * The single pending auto-hide task, also static; hideToolbarDelayed replaces it on each call
     * and the task sets it back to null after hiding the bars, while cancelHideToolbar and release
     * only remove it from the handler and leave the reference in place.
     */
    @Nullable
    private static Runnable hideToolbarRunnable;

    /**
     * Bottom row of controls; a null value makes showToolbar and onKeyDown do nothing, and its
     * visibility together with the top bar's decides isToolbarFullyShown.
     */
    @Nullable
    protected ZmBaseMeetingBottomControlLayout bottomControlPanel;

    /**
     * Constraint-layout Flow that groups the centre buttons; Kubi, breakout and help buttons
     * change visibility through ZmConstraintHelperUtils with this Flow passed in, and
     * setVisibilityForTopToolbar toggles the whole group.
     */
    @Nullable
    protected Flow centerControlPanel;

    @Nullable
    private ImageView audioSourceImage;

    @Nullable
    private ViewGroup meetingTitleContainer;

    /**
     * Shown with the toolbar only while DisplayModel reports the camera is being controlled; see
     * setStopCameraControlVisibility.
     */
    @Nullable
    private ZMTextButton stopCameraControlButton = null;

    /**
     * Bound to the meeting title container in init, refreshed with (true, false) after breakout,
     * title, encryption and toolbar changes, and released in release.
     */
    @NonNull
    private ContainerControl toolbarHelper = new ContainerControl();

    /**
     * This container's own leave panel, registered at LOW priority in init; while it is showing
     * the top bar is kept visible, and onTouch compares it with the leave container
     * LeaveContainerMgr currently holds.
     */
    @NonNull
    private ZmLeaveContainer leaveContainer = new ZmLeaveContainer();

    /**
     * The top bar; its visibility alone answers isToolbarShowing, and a tap on it toggles both
     * bars through switchToolbar.
     */
    @Nullable
    private View topToolbar;

    @Nullable
    private Button leaveButton;

    /**
     * Layer holding anchored tips; it is asked to lay out again when the bottom panel moves or
     * resizes and while the breakout join tip must follow its button, and all its tips are
     * dismissed on entering silent view.
     */
    @Nullable
    private ZMTipLayer tipLayer;

    /**
     * Badge with the open-question count; see updateQAButton for the capping rule.
     */
    @Nullable
    private TextView qaNumberText;

    @Nullable
    private View qaButtonView;

    /**
     * Elapsed meeting time, rewritten every second by timerRunnable and hidden while a breakout
     * countdown is shown.
     */
    @Nullable
    private TextView timerText;

    /**
     * Breakout countdown text; shown by onBOCountdown and hidden again when a session becomes
     * ready.
     */
    @Nullable
    private TextView countdownText;

    @Nullable
    private ImageView kubiImage;

    @Nullable
    private TextView kubiStatusText;

    /**
     * Hidden on every refreshToolbar pass and made visible only by onKubiUIUpdate.
     */
    @Nullable
    private View kubiView;

    /**
     * Visibility follows BreakoutHelper.canJoinBO; onPendingBOStartRequest shows the join tip only
     * while this view is bound.
     */
    @Nullable
    private View breakoutView;

    /**
     * Visible only while breakouts have started, help is not disabled and
     * BreakoutHelper.canAskForHelp is true.
     */
    @Nullable
    private View boHelpView;

    /**
     * Instance handler for the elapsed-time loop and the posted live-stream callback, kept apart
     * from the static hide handler so removing timerRunnable never touches a pending hide.
     */
    private Handler handler = new Handler();

    /**
     * Left empty; the models this class uses are fetched from ConfViewModelProvider each time they
     * are needed.
     */
    @Override
    public void initModel() {
    }

    /**
     * Consumes only a granted location permission under request code 1018, the code connectKubi's
     * dialog asks with, and then retries the connection as a Kubi tap, which checks Bluetooth
     * again first; denials and other codes return false and are left unhandled here.
     */
    @Override
    public boolean handleRequestPermissionResult(int requestCode,
            String permission, int grantResult) {
        if (1018 == requestCode
                && Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                && grantResult == PackageManager.PERMISSION_GRANTED) {
            connectKubi(true);
            return true;
        }
        return false;
    }

    /**
     * Request code 1017 is the system Bluetooth-enable screen started by requestEnableBluetooth;
     * on RESULT_OK the connection continues with isFromKubiClick false, which skips the Bluetooth
     * check and goes straight to the location step. The base class sees every result first,
     * whatever the code.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1017
                && resultCode == Activity.RESULT_OK) {
            connectKubi(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops a rapid repeat tap on the same view before any branch runs.
        if (ZmUIUtils.isFastClick(v)) {
            return;
        }
        if (v == topToolbar) {
            switchToolbar();
        } else if (v == leaveButton) {
            // Opens this container's leave panel and asks for the bars to hide; if the leave panel
            // already counts as showing, setVisibilityForTopToolbar keeps the top bar visible
            // anyway.
            ConfHelper.showLeave(getActivity(), leaveContainer);
            showToolbar(false);
        } else if (v == audioSourceImage) {
            ConfHelper.switchAudioSource(0, getActivity());
        } else if (v == qaButtonView) {
            ConfHelper.showQA(getActivity());
        } else if (v == stopCameraControlButton) {
            onClickStopBtn();
        } else if (v == kubiView) {
            // A Kubi tap counts as isFromKubiClick, so connectKubi checks that Bluetooth is on
            // before anything else.
            connectKubi(true);
        } else if (v == breakoutView) {
            onClickBreakout();
        } else if (v == boHelpView) {
            onClickBOHelp();
        }
    }

    /**
     * Any key while the top bar shows restarts the 5-second auto-hide. D-pad up and down go
     * straight to the bottom panel; Back is consumed by the first of the tip window, the other
     * tips or hiding the toolbar, and otherwise falls through to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (bottomControlPanel == null) {
            return false;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        boolean isInToolbarShow = isToolbarShowing();
        if (isInToolbarShow) {
            hideToolbarDelayed(5000);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return bottomControlPanel.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_BACK:
                // Back closes the tip window before any other tip, and only one layer is closed
                // per press.
                if (TipWindowHelper.isShown(activity.getSupportFragmentManager())) {
                    TipWindowHelper.dismiss(activity.getSupportFragmentManager());
                    return true;
                }
                if (hasTipShown()) {
                    dismissTips();
                    return true;
                }
                // Back does not hide the toolbar while presenting or while a whiteboard document
                // is shown. It is consumed even when hideToolbarDelayed declines to schedule, as
                // with spoken feedback on or in practice mode, and a delay of 0 still posts the
                // hide through the handler, where a tip that is up by then cancels it.
                if (isInToolbarShow && !ConfDisplayHelper.isPresenting()
                        && !WhiteboardDocHelper.isShowing()) {
                    hideToolbarDelayed(0);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the end-of-webinar tip for attendees, anchored to the top bar, only when ConfHelper
     * returns a non-empty message and the top bar exists; otherwise the status change is ignored.
     */
    private void onDebriefStatusChanged() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String msg = ConfHelper.getEndWebinarMessage(activity);
        if (!ZmStringUtils.isEmptyOrNull(msg) && topToolbar != null) {
            ConfTipHelper.show(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_END_WEBINAR_FOR_ATTENDEES.name(), "", msg,
                    topToolbar.getId(), 1, 5000);
        }
    }

    /**
     * Opens the participant list.
     */
    private void showPList() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        PListActivity.show(activity, 1001);
        // The toolbar auto-hide is restarted with 5 seconds as the list opens.
        hideToolbarDelayed(5000);

        // Opening the list this way also removes the waiting-room notification and any
        // waiting-room entry dialog.
        NotificationMgr.removeWaitingRoomNotification(VideoBoxApplication.getGlobalContext());
        WaitingRoomEntryDialog.dismissExisting(activity.getSupportFragmentManager());
    }

    /**
     * Shows the tip that the user is waiting to be invited.
     */
    private void showWaitingToInviteTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The toolbar is shown before the tip, which is anchored to the btnPList view.
        showToolbar(true);

        String title = activity.getString(R.string.zm_msg_conf_waiting_to_invite_title);
        String message = activity.getString(R.string.zm_msg_conf_waiting_to_invite);
        ConfTipHelper.show(activity.getSupportFragmentManager(),
                TipMessageType.TIP_WAITING_TO_INVITE.name(),
                title, message, R.id.btnPList, 3);

    }

    /**
     * Hides the stop button at once, then asks DisplayModel to end control; the tip naming the
     * local user through zm_qa_you appears only when stopCameraControl returns true, and a missing
     * model leaves only the button hidden.
     */
    private void stopCameraControl() {
        if (stopCameraControlButton != null) {
            stopCameraControlButton.setVisibility(View.GONE);
        }
        DisplayModel model = (DisplayModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), DisplayModel.class.getName());
        if (model == null) {
            return;
        }
        if (model.stopCameraControl()) {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            String str = activity.getString(R.string.zm_fecc_msg_stop_245134, activity.getString(R.string.zm_qa_you));
            ConfTipHelper.showTip(activity.getSupportFragmentManager(), "fecc_abort_control", null, str, CommonConstants.TIP_DURATION);
        }
    }

    /**
     * Toggles the bars on a tap of the top bar or a SWITCH_TOOLBAR event. A missing
     * AttendeeVideoModel, a scene that hides the toolbar or MeetingUtil.shouldHideToolbar forces
     * them hidden. Otherwise they toggle only while connected and not in silence; each reveal
     * starts the 5-second auto-hide and tells the bottom panel it is shown.
     */
    private void switchToolbar() {
        ZMLog.d(getTag(), "switchToolbar");
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider
                .getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
        if (attendeeVideoModel == null || attendeeVideoModel.getSceneState().isToolbarHidden()) {
            showToolbar(false);
            return;
        }
        if (MeetingUtil.shouldHideToolbar()) {
            showToolbar(false);
            return;
        }
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        if (confInst.isConfConnected() && !ConfStatusMgr.getInstance().isUserInSilence()) {
            boolean isVisible = !isToolbarShowing();
            showToolbar(isVisible);
            if (isVisible) {
                hideToolbarDelayed(5000);
                if (bottomControlPanel != null) {
                    bottomControlPanel.onShown();
                }
            }
        } else {
            // Disconnected or in silence, the bars are hidden and any pending hide is dropped as
            // well.
            showToolbar(false);
            cancelHideToolbar();
        }
    }

    /**
     * Two ways to turn Bluetooth on: with BLUETOOTH_ADMIN granted, an in-app dialog lets KubiModel
     * enable it and then continues with connectKubi(false); without it, the system enable screen
     * is started for result code 1017, which onActivityResult handles. Cancel or a touch outside
     * the dialog does nothing further.
     */
    private void requestEnableBluetooth() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager != null
                && packageManager.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, activity.getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                    .setTitle(R.string.zm_kubi_bluetooth_turn_on_request)
                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KubiModel kubiModel = (KubiModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                                    KubiModel.class.getName());
                            if (kubiModel != null) {
                                kubiModel.enableBluetooth();
                            }
                            // connectKubi runs even when KubiModel is missing, and with false it
                            // goes straight to the location check.
                            connectKubi(false);
                        }
                    })
                    .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            IntentLauncher.startActivityForResult(activity, enableBtIntent, 1017);
        }
    }

    /**
     * Recomputes the two breakout buttons from BreakoutHelper and keeps the join tip consistent
     * with them. An activity or BOViewModel that is missing stops it before any change.
     */
    private void updateBOButton() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateBOButton");
            return;
        }
        BOViewModel boViewModel = (BOViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, BOViewModel.class.getName());
        if (boViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateBOButton");
            return;
        }

        boolean isBOStarted = BreakoutHelper.isBOStarted();
        if (boHelpView != null) {
            // For example, breakouts started with canAskForHelp true but
            // MeetingUtil.isBOHelpDisabled also true leave the help button GONE; the join button
            // depends on canJoinBO alone.
            boolean isCanHelp = !MeetingUtil.isBOHelpDisabled() && isBOStarted && BreakoutHelper.canAskForHelp();
            ZmConstraintHelperUtils.setVisibility(centerControlPanel, boHelpView, isCanHelp ? View.VISIBLE : View.GONE);
        }

        boolean isJoinable = BreakoutHelper.canJoinBO();
        if (breakoutView != null) {
            ZmConstraintHelperUtils.setVisibility(centerControlPanel, breakoutView, isJoinable ? View.VISIBLE : View.GONE);
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        // If the join tip is up, it is laid out again while joining is still possible, or
        // dismissed with the 5-second auto-hide restarted once it is not, so a visible join tip is
        // dropped when its button is hidden.
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name())) {
            if (isJoinable) {
                if (tipLayer != null) {
                    tipLayer.requestLayout();
                }
            } else {
                ConfTipHelper.dismissTip(activity.getSupportFragmentManager(), TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name());
                hideToolbarDelayed(5000);
            }
        }

        toolbarHelper.refresh(true, false);
    }

    /**
     * Keeps the practice-mode tip in step with the meeting: a scene that hides the toolbar
     * dismisses it, practice mode shows it anchored to the top bar and holds the toolbar open, and
     * leaving practice mode dismisses it. hideToolbarDelayed also refuses to schedule during
     * practice mode, so the toolbar stays until shown otherwise.
     */
    private void updatePracticeModeView() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider
                .getInstance().getViewModel(activity, AttendeeVideoModel.class.getName());
        if (attendeeVideoModel != null && attendeeVideoModel.getSceneState().isToolbarHidden()) {
            if (PracticeTipHelper.isShown(activity.getSupportFragmentManager())) {
                PracticeTipHelper.dismiss(activity.getSupportFragmentManager());
            }
            return;
        }
        if (MeetingUtil.isInPracticeMode()) {
            // An already visible tip returns before showToolbar, so repeated calls from scene,
            // host and command events leave the tip and toolbar as they are.
            if (PracticeTipHelper.isShown(activity.getSupportFragmentManager())) {
                return;
            }
            if (topToolbar != null) {
                PracticeTipHelper.show(activity.getSupportFragmentManager(), topToolbar.getId());
            } else {
                ZmExceptionDumpUtils.throwNullPointException("updatePracticeModeView");
            }

            // Showing then cancelling the pending hide keeps the bars up for as long as the tip is
            // there.
            showToolbar(true);
            cancelHideToolbar();
        } else {
            PracticeTipHelper.dismiss(activity.getSupportFragmentManager());

        }
    }

    /**
     * Shows the open-question badge only for a webinar host or panelist while Q&A is on. With no
     * Q&A component the whole button is hidden, while a missing conference context leaves
     * everything unchanged.
     */
    private void updateQAButton() {
        ZoomQAComponent qaComponent = ConfInstManager.getInstance().getDefaultConfInst().getQAComponent();
        if (qaComponent == null) {
            if (qaButtonView != null) {
                qaButtonView.setVisibility(View.GONE);
            }
            return;
        }
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        if (context == null) {
            return;
        }
        if (qaNumberText == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateQAButton");
            return;
        }
        if (!context.isQANDAOFF() && (qaComponent.isWebinarHost() || qaComponent.isWebinarPanelist())) {
            int openNumber = qaComponent.getOpenQuestionCount();
            // Worked counts: 0 hides the badge, 7 reads "7", 99 reads "99", and 100 or 250 read
            // "99+".
            if (openNumber <= 0) {
                qaNumberText.setVisibility(View.GONE);
            } else {
                qaNumberText.setVisibility(View.VISIBLE);
                qaNumberText.setText(openNumber < 100 ? String.valueOf(openNumber) : "99+");
            }
        } else {
            qaNumberText.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the elapsed-time loop from scratch: removing any queued tick first means at most
     * one tick is ever waiting. The show_timer_enabled preference, false by default, decides both
     * the native show-clock flag and whether the text and the loop start.
     */
    private void checkShowTimer() {
        handler.removeCallbacks(timerRunnable);
        if (countdownText == null || timerText == null) {
            ZmExceptionDumpUtils.throwNullPointException("checkShowTimer");
            LogUtil.log("Please note : Exception happens onBOCountdown");
            return;
        }

        if (PreferenceUtil.readBooleanValue("show_timer_enabled", false)) {
            ConfInstManager.getInstance().getDefaultConfInst().setShowClockInMeeting(true);
            timerText.setVisibility(View.VISIBLE);
            handler.post(timerRunnable);
        } else {
            ConfInstManager.getInstance().getDefaultConfInst().setShowClockInMeeting(false);
            timerText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a 4-second message tip about the auto-copied invite link and, when spoken feedback is
     * on, also announces the same string through accessibility on the window's decor view.
     */
    private void copyInviteLinkAndShowTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider
                .getInstance().getViewModel(activity, AttendeeVideoModel.class.getName());

        // Holds the scene's toolbar-hidden flag, false when the model is missing, and is passed to
        // the message tip as it stands.
        boolean isTopBarOn = attendeeVideoModel != null ?
                attendeeVideoModel.getSceneState().isToolbarHidden() : false;
        String msg = activity.getString(R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
        ConfMessageTipHelper.show(activity.getSupportFragmentManager(), msg, 4000, isTopBarOn);
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
            ZmAccessibilityUtils.announceForAccessibilityCompat(
                    activity.getWindow().getDecorView(), R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
        }
    }

    /**
     * Only removes the task from the static handler; hideToolbarRunnable keeps its reference until
     * a later hideToolbarDelayed replaces it.
     */
    private void cancelHideToolbar() {
        if (hideToolbarRunnable != null) {
            hideToolbarHandler.removeCallbacks(hideToolbarRunnable);
        }
    }

    /**
     * Dismisses every kind of tip and conference dialog this container knows and reports whether
     * any was up, by OR-ing each helper's dismiss result into isShown, starting from
     * ConfTipStateHelper's. Every TipMessageType name is tried through ConfTipHelper, so a new
     * enum value is covered with no change here. ConfParamsModel hears onTipsDismissed whatever
     * the outcome.
     */
    private boolean dismissTips() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Checked before anything is dismissed: onPendingBOStartRequest held the toolbar open for
        // the join tip, so the 5-second auto-hide is restarted as that tip goes away.
        if (ConfTipHelper.isTipShowing(fragmentManager, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name())) {
            hideToolbarDelayed(5000);
        }
        boolean isShown = ConfTipStateHelper.dismiss(fragmentManager);
        if (MeetingTipHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        if (BOMessageTip.dismissAll(fragmentManager)) {
            isShown = true;
        }
        if (ConfMessageTipHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        if (TipDialogHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        if (PromptTipHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        if (PollingTipHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        if (BottomSheetDismissHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider
                .getInstance().getViewModel(activity, AttendeeVideoModel.class.getName());

        // TipFragmentHelper tips are dismissed only in silent view or when the scene hides the
        // toolbar; in other states they survive this call.
        if (ConfUiHelper.isInSilentView() ||
                (attendeeVideoModel != null && attendeeVideoModel.getSceneState().isToolbarHidden())) {
            if (TipFragmentHelper.dismiss(fragmentManager)) {
                isShown = true;
            }
        }
        if (InterpreterTipHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        if (BottomSheetHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        if (BottomSheetTipHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        TipMessageType[] values = TipMessageType.values();
        for (TipMessageType value : values) {
            if (ConfTipHelper.dismissTip(fragmentManager, value.name())) {
                isShown = true;
            }
        }
        if (WaitingRoomEntryDialog.dismissExisting(fragmentManager)) {
            isShown = true;
        }
        if (ZMLegalNoticeAlertDialog.dismiss(fragmentManager, ZMLegalNoticeAlertDialog.TYPE_TRANSCRIPTION)) {
            isShown = true;
        }
        if (ZMLegalNoticeAlertDialog.dismiss(fragmentManager, 5)) {
            isShown = true;
        }
        if (PollingTipHelper.dismiss(fragmentManager)) {
            isShown = true;
        }
        ConfParamsModel model = (ConfParamsModel) ConfViewModelProvider
                .getInstance().getViewModel(activity, ConfParamsModel.class.getName());
        if (model != null) {
            model.onTipsDismissed();
        }
        return isShown;
    }

    /**
     * Subclass hook for the video buttons; refreshToolbar, the video-mute observer and
     * onToolbarStateChanged call it, the last even in device-test mode.
     */
    protected abstract void refreshVideoButtons();

    /**
     * Second half of init, run after every view is bound. It prepares Kubi and the title,
     * registers the UI-command, scene, conference, command, breakout and dialog observers in that
     * order, then the leave and switch-call streams on the conference view model, and finally the
     * pause and resume listener. A missing Kubi model, activity or view model stops it early, so
     * every registration after that point is skipped.
     */
    private void initData() {
        KubiModel kubiModel = (KubiModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), KubiModel.class.getName());
        if (kubiModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("initData");
            return;
        }
        kubiModel.initKubi();
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("activity");
            return;

        }
        ConfHelper.updateMeetingTitle(activity, meetingTitleContainer);
        initConfUICmdLiveData(activity);
        initSceneLiveData(activity);
        initConfLiveData(activity);
        initConfCmdLiveData(activity);
        initBOLiveData(activity);
        initConfDialogLiveData(activity);
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (viewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("attach");
            return;
        }
        // These streams use observeForeverGated rather than the activity-owned maps above; each
        // live data and the value returned by observeForeverGated are recorded in
        // liveDataRegistry.
        ZmMutableLiveData leaveState = viewModel.getLiveDataStore().getOrCreateLiveData(LeaveLiveDataType.FOREVER_LEAVE_WITH_NORMAL);
        if (leaveState != null) {
            liveDataRegistry.addObserver(leaveState, leaveState.observeForeverGated(confLeaveObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("initData");
        }
        ZmMutableLiveData switchCall = viewModel.getLiveDataStore().getOrCreateLiveData(LeaveLiveDataType.SWITCH_CALL);
        if (switchCall != null) {
            liveDataRegistry.addObserver(switchCall, switchCall.observeForeverGated(switchCallObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("initData");
        }
        // Both error-leave streams share leaveWithErrorObserver, which tells the payloads apart
        // only by whether one is a LeaveErrorInfo asking for the error dialog.
        for (LeaveLiveDataType type : new LeaveLiveDataType[] {LeaveLiveDataType.LEAVE_WITH_ERROR_CODE, LeaveLiveDataType.LEAVE_CALL_WITH_INFO}) {
            ZmMutableLiveData leaveWithError = viewModel.getLiveDataStore().getOrCreateLiveData(type);
            liveDataRegistry.addObserver(leaveWithError, leaveWithError.observeForeverGated(leaveWithErrorObserver));
        }

        ConfHelper.addVisibilityListener(activity, new ConfVisibilityListener() {
            @Override
            public void onPaused() {
                // While the conference UI is hidden, the leave container is inactive and the clock
                // loop stops. onResumed restarts both and refreshes the toolbar state.
                leaveContainer.setActive(false);
                handler.removeCallbacks(timerRunnable);
            }

            @Override
            public void onResumed() {
                // Resume re-derives what may have changed while hidden: toolbar, Q&A badge,
                // practice tip and the timer, which checkShowTimer restarts only when the
                // preference is on.
                leaveContainer.setActive(true);
                refreshToolbar();
                updateQAButton();
                updatePracticeModeView();
                checkShowTimer();
            }
        });
    }

    /**
     * Fires on FOREVER_LEAVE_WITH_NORMAL and opens whichever leave container LeaveContainerMgr
     * holds at that moment, which need not be this class's own; the Boolean payload is not read.
     */
    @NonNull
    private Observer<Boolean> confLeaveObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            ZmLeaveContainer leaveContainer = LeaveContainerMgr.getInstance().getLeaveContainer();
            if (leaveContainer == null) {
                ZmExceptionDumpUtils.throwNullPointException("mConfLeaveObserver");
                return;
            }
            ConfHelper.showLeave(getActivity(), leaveContainer);
        }
    };

    /** The meeting failed and is left; where the failure is to be shown, the end screen tells its code. */
    @NonNull
    private Observer<Object> leaveWithErrorObserver = new Observer<Object>() {
        @Override
        public void onChanged(Object info) {
            ZMActivity activity = getActivity();
            // The host must be a ConfActivityHost because leaving goes through ConfActivityUtils;
            // any other activity, null included, stops here without leaving.
            if (!(activity instanceof ConfActivityHost)) {
                ZmExceptionDumpUtils.throwNullPointException("leaveWithErrorObserver");
                return;
            }
            if (info instanceof LeaveErrorInfo && ((LeaveErrorInfo) info).isShowErrorDialog()) {
                // Shown when the meeting's resources are released, over the screen that tells the meeting ended.
                int code = ((LeaveErrorInfo) info).getErrorCode();
                Context context = activity.getApplicationContext();
                // The listener captures the application context instead of the activity being
                // left, and LeaveCodeMapper turns the code into the leave reason shown with it.
                ConfResourceListener showCode = () -> MeetingEndMessageActivity.showLeaveMessageWithCode(context,
                        LeaveCodeMapper.toLeaveReason(code), code);
                // The same lambda is added to both the release and the pending listener lists of
                // ConfStatusMgr.
                ConfStatusMgr.getInstance().addReleaseListener(showCode);
                ConfStatusMgr.getInstance().addPendingListener(showCode);
            }
            // Leaving happens for every payload, not only for one that asks for the error dialog.
            ConfActivityUtils.leaveConference((ConfActivityHost) activity);
        }
    };

    @NonNull
    private Observer<SwitchCallData> switchCallObserver = new Observer<SwitchCallData>() {
        // Handles SWITCH_CALL: a ConfActivityHost first runs ConfUiHelper.onSwitchCall, then
        // JoinByURLActivity joins the call named by the payload's URL, screen name and password
        // through the application context. Once the next session is ready, handleConfSessionReady
        // clears ConfParamsModel's switching-call flag if ConfUiHelper still reports a switch.
        @Override
        public void onChanged(SwitchCallData data) {
            ZMActivity activity = getActivity();
            if (data == null || activity == null) {
                ZmExceptionDumpUtils.throwNullPointException("mConfSwitchCallObserver");
                return;
            }

            if (activity instanceof ConfActivityHost) {
                ConfUiHelper.onSwitchCall((ConfActivityHost) activity);
            }
            JoinByURLActivity.switchCall(activity.getApplicationContext(), data.getUrl(), data.getScreenName(), data.getPassword());
        }
    };

    /**
     * Both bars must be VISIBLE, unlike isToolbarShowing, which reads the top bar alone; callers
     * use it to choose btnAudio as a tip anchor or to decide whether the toolbar must be shown
     * first.
     */
    private boolean isToolbarFullyShown() {
        return topToolbar != null && bottomControlPanel != null
                && topToolbar.getVisibility() == View.VISIBLE
                && bottomControlPanel.getVisibility() == View.VISIBLE;
    }

    private void onClickBOHelp() {
        BOViewModel boViewModel = (BOViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), BOViewModel.class.getName());
        if (boViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onClickBOHelp");
            return;
        }
        // The help request goes to BOViewModel; button visibility is left to updateBOButton.
        boViewModel.requestHelp();
    }

    private void onClickBreakout() {
        // The breakout buttons and join tip are recomputed before BreakoutHelper acts on the
        // click.
        updateBOButton();
        BreakoutHelper.onClickBreakout();
    }

    /**
     * Asks for confirmation first; only the positive button reaches stopCameraControl, and cancel
     * just closes the dialog.
     */
    private void onClickStopBtn() {
        ZMLog.i(getTag(), "onClickStopBtn");
        ZMActivity activity = getActivity();
        if (activity == null) {
            LogUtil.log("Please note : Exception happens");
            return;
        }
        String title = activity.getString(R.string.zm_fecc_btn_stop_cam_ctrl_dialog_245134);
        new ZMAlertDialog.Builder(activity).setTitle(title)
                .setPositiveButton(R.string.zm_btn_stop_245134, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopCameraControl();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Leaves the scene when already in one, otherwise asks AttendeeVideoModel to enter one; it
     * does nothing without an activity or the model.
     */
    private void toggleScene() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider
                .getInstance().getViewModel(activity, AttendeeVideoModel.class.getName());
        if (attendeeVideoModel == null) {
            return;
        }
        if (attendeeVideoModel.getSceneState().isInScene()) {
            attendeeVideoModel.setInScene(false);
        } else {
            attendeeVideoModel.enterScene();
        }
    }

    /**
     * Redraws the audio source icon and, when an accessibility service is enabled, sends a
     * TYPE_VIEW_ACCESSIBILITY_FOCUSED event from the icon.
     */
    private void onAudioSourceTypeChanged() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ConfHelper.updateAudioSource(activity, audioSourceImage);
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            if (audioSourceImage != null) {
                audioSourceImage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }
    }

    /**
     * Runs on every scene change: refresh the toolbar and display model and update the practice
     * tip, then act on the scene. A missing DisplayModel is reported but does not stop the rest,
     * whereas a missing AttendeeVideoModel ends the method.
     */
    private void onSceneChanged() {
        refreshToolbar();
        DisplayModel displayModel = (DisplayModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), DisplayModel.class.getName());
        if (displayModel != null) {
            displayModel.onSceneChanged();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onSceneChanged");
        }
        updatePracticeModeView();
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
        if (attendeeVideoModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onSceneChanged");
            return;
        }

        SceneUIState scene = attendeeVideoModel.getSceneState();
        ZmSceneUIInfo sceneUIInfo = scene.getSceneInfo();
        // When the scene hides the toolbar, all tips go too, including TipFragmentHelper tips,
        // which dismissTips clears only in this state or in silent view.
        if (scene.isToolbarHidden()) {
            showToolbar(false);
            dismissTips();
        } else if (sceneUIInfo != null && sceneUIInfo.isNormalScene()) {
            if (ConfModeHelper.isActive() || ConfDisplayHelper.isPresenting()
                    || WhiteboardDocHelper.isShowing()) {
                showToolbar(true);
            }
            HostRefreshModel model = (HostRefreshModel) ConfViewModelProvider.getInstance()
                    .getViewModel(getActivity(), HostRefreshModel.class.getName());
            if (model != null) {
                model.refresh();

            }
        }
    }

    private void onBORoomTitleUpdate() {
        toolbarHelper.refresh(true, false);
    }

    /**
     * Central redraw, skipped entirely in device-test mode. Since showToolbar calls back into this
     * method whenever the bars end up visible, a showToolbar(true) call from here would recurse;
     * only showToolbar(false) is used.
     */
    public void refreshToolbar() {
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ConfParamsModel model = (ConfParamsModel) ConfViewModelProvider
                .getInstance().getViewModel(activity, ConfParamsModel.class.getName());
        if (model == null) {
            ZmExceptionDumpUtils.throwNullPointException("refreshToolbar");
            return;
        }
        ConfParams confParams = model.getConfParams();
        ConfInstManager mgr = ConfInstManager.getInstance();
        // Instance 0 supplies the local user, while the default instance answers the connection
        // and view-only questions.
        IConfInst confInst = mgr.getConfInst(0);
        IDefaultConfInst confDefInst = mgr.getDefaultConfInst();
        if (ConfStatusMgr.getInstance().isUserInSilence() ||
                !confDefInst.isConfConnected()) {
            // No return after hiding: the rest still runs, so the panels are brought up to date
            // while hidden.
            showToolbar(false);
        }
        if (bottomControlPanel == null) {
            ZmExceptionDumpUtils.throwNullPointException("refreshToolbar");
            return;
        }
        CmmUser myself = confInst.getMyself();
        boolean viewOnlyMeeting = confDefInst.isViewOnlyMeeting();
        bottomControlPanel.refresh(activity, myself, viewOnlyMeeting, confParams);

        // The leave button reads End for a host and Leave for anyone else, and is left as it was
        // in a view-only meeting or when the local user is unknown.
        if (!viewOnlyMeeting && myself != null) {
            boolean isHost = myself.isHost();
            if (leaveButton != null) {
                if (isHost) {
                    leaveButton.setText(R.string.zm_btn_end_meeting);
                } else {
                    leaveButton.setText(R.string.zm_btn_leave_meeting);
                }
            } else {
                ZmExceptionDumpUtils.throwNullPointException("refreshToolbar");

            }
        }

        if (leaveButton != null) {
            // The leave-disabled flag in ConfParams decides whether the button shows at all,
            // whatever the host check set.
            if (confParams.isLeaveButtonDisabled()) {
                leaveButton.setVisibility(View.GONE);
            } else {
                leaveButton.setVisibility(View.VISIBLE);
            }
        } else {
            ZmExceptionDumpUtils.throwNullPointException("refreshToolbar");

        }
        toolbarHelper.refresh(true, false);
        if (viewOnlyMeeting) {
            if (qaButtonView != null) {
                qaButtonView.setVisibility(View.GONE);
            }
            ConfHelper.updateAudioSource(activity, audioSourceImage);
        } else {
            IDefaultConfContext defConfCtx = mgr.getDefaultConfContext();
            if (mgr.getDefaultConfInst().isConfConnected()) {
                // The Q&A button shows only for a connected webinar with Q&A on; the breakout and
                // plain branches both hide the button and badge, and while disconnected neither is
                // touched.
                if (defConfCtx != null && defConfCtx.isWebinar() && !defConfCtx.isQANDAOFF()) {
                    if (qaButtonView != null) {
                        qaButtonView.setVisibility(View.VISIBLE);
                    }
                } else if (BreakoutHelper.isBOStarted()) {
                    if (qaButtonView != null && qaNumberText != null) {
                        qaButtonView.setVisibility(View.GONE);
                        qaNumberText.setVisibility(View.GONE);
                    }
                } else {
                    if (qaButtonView != null && qaNumberText != null) {
                        qaButtonView.setVisibility(View.GONE);
                        qaNumberText.setVisibility(View.GONE);
                    }
                }
                ConfHelper.updateAudioSource(activity, audioSourceImage);
            }
        }

        // Subclass hooks run after the shared controls, then breakout buttons, Kubi status and the
        // meeting status container.
        refreshVideoButtons();
        refreshOtherButtons();
        updateBOButton();

        KubiModel kubiModel = (KubiModel) ConfViewModelProvider.getInstance().getViewModel(activity, KubiModel.class.getName());
        if (kubiModel != null) {
            // The Kubi button starts hidden on every pass and becomes visible only through
            // onKubiUIUpdate.
            if (kubiView != null) {
                ZmConstraintHelperUtils.setVisibility(centerControlPanel, kubiView, View.GONE);
            }
            kubiModel.checkKubiStatus();
        }

        // A missing status container is reported and ends the pass, as the last step.
        MeetingStatusContainer meetingStatusContainer = getMeetingStatusContainer();
        if (meetingStatusContainer == null) {
            ZmExceptionDumpUtils.throwNullPointException("refreshToolbar");
            return;
        }
        meetingStatusContainer.refresh();
    }

    protected abstract void refreshOtherButtons();

    /**
     * set toolbar visible or gone
     *
     * @param show
     */
    public void showToolbar(boolean show) {
        LogUtil.log("showToolbar show=" + show);
        // Returns quietly until init has bound all three panels, and in device-test mode, where
        // the bars stay INVISIBLE.
        if (bottomControlPanel == null || centerControlPanel == null || topToolbar == null) {
            return;
        }
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            return;
        }
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider
                .getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
        if (attendeeVideoModel == null) {
            return;
        }
        ConfParamsModel confParamsModel = (ConfParamsModel) ConfViewModelProvider
                .getInstance().getViewModel(getActivity(), ConfParamsModel.class.getName());
        if (confParamsModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("showToolbar");
            return;
        }

        // A show request is dropped in picture-in-picture unless the toolbar is configured always
        // shown, and also when the co-host model is missing; hide requests skip this check.
        if (show) {
            PipCoHostModel pipCoHostModel = (PipCoHostModel) ConfViewModelProvider.getInstance()
                    .getViewModel(getActivity(), CoHostModel.class.getName());
            if (pipCoHostModel == null || (pipCoHostModel.isInPipMode() && !confParamsModel.isToolbarAlwaysShown())) {
                return;
            }
        }

        // ConfParamsModel may refuse or force the request, and a scene that hides the toolbar
        // overrides both. For example, show true with canShowToolbar true but isToolbarHidden true
        // gives false, so the bars are hidden even on a show request.
        boolean toolbarCanBeShown = confParamsModel.canShowToolbar(show) || confParamsModel.isToolbarAlwaysShown();

        if (attendeeVideoModel.getSceneState().isToolbarHidden()) {
            toolbarCanBeShown = false;
        }

        // The == operator groups from the left, so each test is (bar is VISIBLE) ==
        // toolbarCanBeShown; when both bars already match, only the model flag is synced and no
        // listener or refresh runs.
        if (bottomControlPanel.getVisibility() == View.VISIBLE == toolbarCanBeShown
                && topToolbar.getVisibility() == View.VISIBLE == toolbarCanBeShown) {
            confParamsModel.setToolbarVisible(toolbarCanBeShown);
            return;
        }

        bottomControlPanel.setVisibility(toolbarCanBeShown ? View.VISIBLE : View.GONE);
        setVisibilityForTopToolbar(toolbarCanBeShown ? View.VISIBLE : View.GONE);
        // With the title bar disabled the top bar shows only for the leave panel, overriding
        // setVisibilityForTopToolbar, and the model is told the top bar's actual state.
        if (confParamsModel.getConfParams().isTitleBarDisabled()) {
            topToolbar.setVisibility(leaveContainer.isShowing() ? View.VISIBLE : View.GONE);
            confParamsModel.setTopBarVisible(topToolbar.getVisibility() == View.VISIBLE);
        }
        setStopCameraControlVisibility(toolbarCanBeShown ? View.VISIBLE : View.GONE);
        // Heights and the visible flag are published before refreshToolbar, which runs only when
        // the bars end up visible.
        onToolbarVisibilityChanged(toolbarCanBeShown);
        if (toolbarCanBeShown) {
            refreshToolbar();
        }
    }

    /**
     * Checks a fixed list of tip helpers and TipMessageType names, narrower than what dismissTips
     * clears; any hit stops the delayed hide and makes Back dismiss tips instead of hiding the
     * toolbar. Lobby, meeting and message tips are not on the list, so they do not hold the
     * toolbar open.
     */
    public boolean hasTipShown() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (ConfTipStateHelper.isShown(fm)) {
            return true;
        }
        if (BOMessageTip.isShown(fm)) {
            return true;
        }
        if (TipDialogHelper.isShown(fm)) {
            return true;
        }
        if (PromptTipHelper.isShown(fm)) {
            return true;
        }
        if (PollingTipHelper.isShown(fm)) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_WAITING_TO_INVITE.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_EMOJI_SELF_VISUAL_FEEDBACK.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_RECONNECT_AUDIO.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_UNABLE_TO_SHARE.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_ARCHIVE_DES.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_MIC_ECHO_DETECTED.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_BACKSTAGE_CHANGE.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_END_WEBINAR_FOR_ATTENDEES.name())) {
            return true;
        }
        if (ConfTipHelper.isTipShowing(fm, TipMessageType.TIP_BACKSTAGE_PRESENTING_OR_WATCH_WEBINAR.name())) {
            return true;
        }

        if (PracticeTipHelper.isShown(fm)) {
            return true;
        }
        return InterpreterTipHelper.isShown(fm);
    }

    /**
     * Only the top bar is read, so a visible bottom panel under a hidden top bar, as when the
     * title bar is disabled and no leave panel shows, counts as not showing.
     */
    public boolean isToolbarShowing() {
        if (topToolbar == null) {
            return false;
        }

        return topToolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the device-test flag first, which makes showToolbar, refreshToolbar,
     * onToolbarVisibilityChanged and showSwitchAudioTip return early, then makes both bars
     * INVISIBLE, which keeps their layout space, unlike the GONE used elsewhere. Nothing in this
     * class clears the flag.
     */
    public void enterDeviceTestMode() {
        ConfDataHelper.getInstance().setDeviceTestMode(true);
        if (bottomControlPanel != null) {
            bottomControlPanel.setVisibility(View.INVISIBLE);
        }
        if (topToolbar != null) {
            topToolbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Publishes the bars' heights to ConfParamsModel's ControlHeightModel, then notifies the
     * bottom panel and sets the model's visible flag. When showing, a VISIBLE bar reports its
     * height and updates its last height while a non-visible bar reports 0; when hiding, both
     * report 0 and the last heights keep their earlier values.
     */
    private void onToolbarVisibilityChanged(boolean visible) {
        ZMLog.i(getTag(), "onToolbarVisiblilyChanged");
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            return;
        }
        if (bottomControlPanel == null || topToolbar == null) {
            ZmExceptionDumpUtils.throwNullPointException("onToolbarVisiblilyChanged");
            return;
        }

        ConfParamsModel controlUIConfModel = (ConfParamsModel) ConfViewModelProvider
                .getInstance().getViewModel(getActivity(), ConfParamsModel.class.getName());

        if (controlUIConfModel != null) {
            int bHeight = 0;
            int tHeight = 0;
            ControlHeightModel controlHeightModel = controlUIConfModel.getControlHeightModel();
            if (visible) {
                if (bottomControlPanel.getVisibility() != View.VISIBLE) {
                    controlHeightModel.setBottomHeight(bHeight);
                } else {
                    bHeight = bottomControlPanel.getHeight();
                    // A height of 0 means the bar has not been laid out yet, as right after
                    // turning VISIBLE, so it is measured with AT_MOST Integer.MAX_VALUE in both
                    // directions and the measured height is used instead.
                    if (bHeight == 0) {
                        bottomControlPanel
                                .measure(
                                        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
                                                View.MeasureSpec.AT_MOST),
                                        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
                                                View.MeasureSpec.AT_MOST));
                        bHeight = bottomControlPanel.getMeasuredHeight();
                    }
                    controlHeightModel.setBottomHeight(bHeight);
                    controlHeightModel.setLastBottomHeight(bHeight);
                }
                if (topToolbar.getVisibility() != View.VISIBLE) {
                    controlHeightModel.setTopHeight(tHeight);
                } else {
                    tHeight = topToolbar.getHeight();
                    if (tHeight == 0) {
                        topToolbar.measure(
                                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
                                        View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
                                        View.MeasureSpec.AT_MOST));
                        tHeight = topToolbar.getMeasuredHeight();
                    }
                    controlHeightModel.setTopHeight(tHeight);
                    controlHeightModel.setLastTopHeight(tHeight);
                }
            } else {
                controlHeightModel.setBottomHeight(bHeight);
                controlHeightModel.setTopHeight(tHeight);
            }
        }
        bottomControlPanel.onVisibilityChanged();

        ZMLog.i(getTag(), "onToolbarVisiblilyChanged, visible=%b controlUIConfModel=" + controlUIConfModel,
                visible);
        // A missing model is reported only here, after the bottom panel has been told, so
        // onVisibilityChanged runs either way.
        if (controlUIConfModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onToolbarVisiblilyChanged");
            return;
        }
        controlUIConfModel.setToolbarVisible(visible);
    }

    /**
     * Called with true only from handleConfSessionReady and with false from the key 56 command
     * observer, so that path only removes the lobby tip. A true call shows the tip once, anchored
     * to the top bar, unless it is blocked, already dismissed or lobby is off, and holds the
     * toolbar open while it shows.
     */
    private void updateLobbyView(boolean lobbyForExpel) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider
                .getInstance().getViewModel(activity, AttendeeVideoModel.class.getName());
        if (attendeeVideoModel != null && attendeeVideoModel.getSceneState().isToolbarHidden()) {
            if (LobbyTipHelper.isShown(activity.getSupportFragmentManager())) {
                LobbyTipHelper.dismiss(activity.getSupportFragmentManager());
            }
            return;
        }
        if (lobbyForExpel && !MeetingUtil.isLobbyTipBlocked()) {
            if (LobbyTipHelper.isShown(activity.getSupportFragmentManager())) {
                return;
            }
            if (MeetingUtil.isLobbyTipDismissed() || !MeetingUtil.isLobbyEnabled()) {
                return;
            }
            if (topToolbar != null) {
                LobbyTipHelper.show(activity.getSupportFragmentManager(), topToolbar.getId());
            } else {
                ZmExceptionDumpUtils.throwNullPointException("updateLobbyView");
            }

            showToolbar(true);
            cancelHideToolbar();
        } else {
            LobbyTipHelper.dismiss(activity.getSupportFragmentManager());
        }
    }

    /**
     * Sets the height of the bottom share panel.
     */
    public void setBottomSharePanelHeight(int bottomSharePanelHeight) {
        ConfParamsModel controlUIConfModel = (ConfParamsModel) ConfViewModelProvider
                .getInstance().getViewModel(getActivity(), ConfParamsModel.class.getName());
        // The height is silently dropped when ConfParamsModel is unavailable.
        if (controlUIConfModel != null) {
            controlUIConfModel.setBottomSharePanelHeight(bottomSharePanelHeight);
        }
    }

    @Override
    public void release() {
        super.release();
        // The handler is static and the pending task refers to this container, so it is removed
        // here before toolbarHelper is released; otherwise it could still run after release.
        if (hideToolbarRunnable != null) {
            hideToolbarHandler.removeCallbacks(hideToolbarRunnable);
        }
        toolbarHelper.release();
    }

    /**
     * Tells onTouch whether a point falls in the toolbar's box: horizontal bounds come from the
     * top bar and vertical bounds run from the top bar's top to the bottom panel's bottom. For
     * example, with left 0, right 1080, top 0 and bottom 2200, the point (540, 1000) counts as
     * inside.
     */
    private boolean isInToolbarRect(float x, float y) {
        if (!isToolbarShowing()) {
            return false;
        }
        if (topToolbar == null || bottomControlPanel == null) {
            ZmExceptionDumpUtils.throwNullPointException("isInToolbarRect");
            return false;
        }

        int top = topToolbar.getTop();
        int bottom = bottomControlPanel.getBottom();
        int left = topToolbar.getLeft();
        int right = topToolbar.getRight();

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Self-rescheduling tick: it re-applies the native show-clock flag to timerText, writes the
     * elapsed seconds through ZmTimeUtils.formateDuration and posts itself again after 1000 ms;
     * only removeCallbacks in checkShowTimer, the pause listener and onBOCountdown stop it.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // update timer
            timerText
                    .setVisibility(ConfInstManager.getInstance().getDefaultConfInst().isShowClockEnable() ? View.VISIBLE : View.GONE);
            IDefaultConfStatus confStatus = ConfInstManager.getInstance().getDefaultConfStatus();
            if (confStatus != null) {
                timerText
                        .setText(ZmTimeUtils.formateDuration(confStatus.getMeetingElapsedTimeInSecs()));
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Schedules the single shared hide after delayMillis, replacing any pending one. Nothing is
     * scheduled with spoken feedback on or in practice mode, so the bars stay until hidden some
     * other way. When the task runs and a tip is up, it gives up without retrying.
     */
    public void hideToolbarDelayed(long delayMillis) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
            return;
        }
        if (MeetingUtil.isInPracticeMode()) {
            return;
        }

        if (hideToolbarRunnable != null) {
            hideToolbarHandler.removeCallbacks(hideToolbarRunnable);
        }

        hideToolbarRunnable = new Runnable() {
            @Override
            public void run() {
                ZMActivity zmActivity = getActivity();
                if (zmActivity == null) {
                    return;
                }
                ZmMutableLiveData liveData;
                ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(zmActivity);
                if (viewModel == null) {
                    return;
                }
                liveData = viewModel.getLiveDataStore().getLiveData(ZmConfLiveDataType.HIDE_TOOLBAR_DELAYED);

                if (liveData == null) {
                    return;
                }
                // hasActiveObservers is true only while some observer's owner is at least started,
                // and initConfLiveData registers an observer for this same type; with none active
                // the task reschedules itself with the same delay and keeps checking.
                if (liveData.hasActiveObservers()) {
                    if (hasTipShown()) {
                        return;
                    }
                    showToolbar(false);
                    if (hideToolbarRunnable != null) {
                        hideToolbarHandler.removeCallbacks(hideToolbarRunnable);
                    }
                    // Cleared so cancelHideToolbar and release skip the handler until the next
                    // schedule.
                    hideToolbarRunnable = null;
                } else {
                    hideToolbarDelayed(delayMillis);
                }
            }
        };
        hideToolbarHandler.postDelayed(hideToolbarRunnable, delayMillis);
    }

    /**
     * A VISIBLE request becomes GONE unless DisplayModel reports the camera is being controlled;
     * GONE and INVISIBLE pass straight through, and without a DisplayModel nothing changes.
     */
    private void setStopCameraControlVisibility(int visibility) {
        if (stopCameraControlButton == null) {
            return;
        }
        ZMActivity activity = getActivity();
        DisplayModel displayModel = (DisplayModel) ConfViewModelProvider.getInstance().getViewModel(activity, DisplayModel.class.getName());

        if (displayModel == null) {
            return;
        }

        if (visibility == View.VISIBLE && !displayModel.isCameraControlled()) {
            stopCameraControlButton.setVisibility(View.GONE);
            return;
        }
        stopCameraControlButton.setVisibility(visibility);
    }

    private void onMyAudioTypeChanged(long audioType) {
        // The toolbar is redrawn first, before the activity check, so it updates even when the
        // rest is skipped.
        refreshToolbar();
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("onMyAudioTypeChanged");
            return;
        }
        if (!ConfStatusMgr.getInstance().isUserInSilence()) {
            // Type 0 and type 1 each show a 3-second TIP_AUDIO_TYPE_CHANGED tip, suppressed while
            // the user is in silence; on Android S or later type 0 also asks for READ_PHONE_STATE
            // and BLUETOOTH_CONNECT under request code 1030.
            if (audioType == 0L) {
                String tips = activity.getString(R.string.zm_msg_audio_changed_to_voip);
                ConfTipHelper.showTip(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_AUDIO_TYPE_CHANGED.name(), null, tips, 3000);

                if (ZmOsUtils.isAtLeastS()) {
                    ZmPermissionUtils.checkAndRequestPermission(activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT},
                            1030);
                }
            } else if (audioType == 1L) {
                String tips = activity.getString(R.string.zm_msg_audio_changed_to_phone);
                ConfTipHelper.showTip(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_AUDIO_TYPE_CHANGED.name(), null, tips, 3000);
            }
        }

        // Any type other than 2 closes the switch-audio dialog and restarts the 5-second
        // auto-hide, even in silence.
        if (audioType != 2L) {
            TipDialogHelper.dismiss(activity.getSupportFragmentManager());
            hideToolbarDelayed(5000);
        }
    }

    /**
     * true shows the switch-audio tip with 0; false first shows the toolbar and cancels its
     * auto-hide, then passes R.id.btnAudio when both bars are now visible or 0 when they are not,
     * so the value depends on showToolbar having succeeded.
     */
    private void showNoSelfTelephoneInfo(boolean isShow) {
        int anchorId = 0;
        if (isShow) {
            showSwitchAudioTip(0);
        } else {
            showToolbar(true);
            cancelHideToolbar();
            showSwitchAudioTip(isToolbarFullyShown() ? R.id.btnAudio : anchorId);
        }
    }

    private void initBOLiveData(@NonNull ZMActivity activity) {
        // Three breakout observers keyed by BOLiveDataType and handed to addBOObservers with the
        // activity for both arguments.
        HashMap<BOLiveDataType, Observer> map = new HashMap<>();
        map.put(BOLiveDataType.PENDING_BOSTART_REQUEST, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // A null status is ignored silently here, while the other two observers report a
                // null payload before returning.
                if (status == null) {
                    return;
                }
                onPendingBOStartRequest(status);
            }
        });
        map.put(BOLiveDataType.BO_STOP_REQUEST, new Observer<Integer>() {
            @Override
            public void onChanged(Integer waitSeconds) {
                if (waitSeconds == null) {
                    ZmExceptionDumpUtils.throwNullPointException("BO_STOP_REQUEST");
                    return;
                }
                onBOStopRequestReceived(waitSeconds);
            }
        });
        map.put(BOLiveDataType.BO_ROOM_TITLE_UPDATE, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> titleList) {
                if (titleList == null) {
                    ZmExceptionDumpUtils.throwNullPointException("BO_ROOM_TITLE_UPDATE");
                    return;
                }
                onBORoomTitleUpdate();
            }
        });
        liveDataRegistry.addBOObservers(activity, activity, map);
    }

    /**
     * Needs a ZmBaseConfPermissionActivity and throws ClassCastException otherwise, including when
     * the activity is null. Types other than 1 and 3 are ignored.
     */
    private void onDeviceStatusChanged(DeviceStatusEvent event) {
        ZMActivity activity = getActivity();
        if (!(activity instanceof ZmBaseConfPermissionActivity)) {
            throw new ClassCastException("onDeviceStatusChanged activity=" + activity);
        }
        ZmBaseConfPermissionActivity permissionActivity = (ZmBaseConfPermissionActivity) activity;
        int type = event.getType();
        if (type == 1) {
            // Type 1 with status 10 forces the toolbar up and shows the echo tip on btnAudio when
            // both bars ended up visible, or with anchor 0 when they did not; type 1 with status 2
            // asks for RECORD_AUDIO under request code 1015 only when it is missing.
            if (event.getStatus() == 10L) {
                showToolbar(true);
                String msg = activity.getString(R.string.zm_msg_voip_disconnected_for_echo_detected);
                int anchorId = isToolbarFullyShown() ? R.id.btnAudio : 0;
                ConfTipHelper.show(permissionActivity.getSupportFragmentManager(),
                        TipMessageType.TIP_MIC_ECHO_DETECTED.name(), null, msg, anchorId, 3);
            } else if (event.getStatus() == 2L
                    && !ZmPermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                permissionActivity.requestPermission(Manifest.permission.RECORD_AUDIO, 1015, 500L);
            }
        } else if (type == 3) {
            // Type 3 updates the picture-in-picture device model only for status 2, but refreshes
            // the toolbar and prompt tip for every status.
            if (event.getStatus() == 2L) {
                PipDeviceModel pipDeviceModel = (PipDeviceModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, PipVideoStateModel.class.getName());
                if (pipDeviceModel != null) {
                    pipDeviceModel.update(true);
                }
            }
            refreshToolbar();
            PromptTipHelper.refresh(activity.getSupportFragmentManager());
        }
    }

    private void initConfCmdLiveData(@NonNull ZMActivity activity) {
        // Observers keyed by numeric command ids in a SparseArray; keys 33 and 228 both refresh
        // the toolbar after a null check.
        SparseArray<Observer> map = new SparseArray<>();
        map.put(33, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ALLOW_RAISE_HAND_STATUS_CHANGED");
                    return;
                }
                refreshToolbar();
            }
        });

        map.put(228, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ALLOW_WEBINAR_REACTION_STATUS_CHANGED");
                    return;
                }
                refreshToolbar();
            }
        });

        map.put(8, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_READY");
                    return;
                }
                updatePracticeModeView();
            }
        });

        map.put(51, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                ZMActivity activity = getActivity();
                if (status == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_LIVESTREAM_STATUS_CHANGED");
                    return;
                }

                // Posted to handler, so onLiveStreamStatusChanged runs on a later pass of the
                // handler's queue rather than inside the live-data dispatch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLiveStreamStatusChanged(status);
                    }
                });
            }
        });

        map.put(39, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                // requireNonNull throws NullPointerException with this message when there is no
                // activity, unlike the report-and-return used by other observers.
                Objects.requireNonNull(getActivity(), "CMD_AUTO_SHOW_DEVICE_WIZARD");
                ZMLog.i(getTag(), "CMD_AUTO_SHOW_DEVICE_WIZARD");
                enterDeviceTestMode();
            }
        });

        map.put(222, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                Objects.requireNonNull(getActivity(), "CMD_CONF_DEBRIEF_STATUS_CHANGED");
                ZMLog.i(getTag(), "CMD_CONF_DEBRIEF_STATUS_CHANGED");
                onDebriefStatusChanged();
            }
        });

        map.put(229, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                Objects.requireNonNull(getActivity(),
                        "CMD_CONF_REGULATED_USER_IN_E2EE_STATUS_CHANGED");
                ZMLog.i(getTag(), "CMD_CONF_REGULATED_USER_IN_E2EE_STATUS_CHANGED");
                // Uses the activity captured from initConfCmdLiveData's parameter, not a fresh
                // getActivity().
                ConfHelper.checkRegulatedUserInE2EE(activity);
            }
        });

        map.put(56, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_LOBBY_STATUS_CHANGED");
                    return;
                }
                // Always false, so a lobby status change can only remove the lobby tip; showing it
                // is left to handleConfSessionReady.
                updateLobbyView(false);
            }
        });

        liveDataRegistry.addConfCmdObservers(activity, activity, map);

    }

    private void initConfUICmdLiveData(@NonNull ZMActivity activity) {
        // UI-command observers keyed by ZmConfUICmdType; most of the backstage handling is split
        // across the three backstage entries that follow.
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT, new Observer<MoveGrResultInfo>() {
            @Override
            public void onChanged(MoveGrResultInfo data) {
                if (data == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT");
                    return;
                }

                // A successful move shows the backstage or webinar tip; only a join also considers
                // the backstage guide, which needs both GRMgr checks and raises the prompt count
                // each time it is shown.
                if (data.isSuccess()) {
                    onBackstageChanged(data.isJoin());
                    if (data.isJoin()) {
                        if (GRMgr.getInstance().needShowBackstageGuide()
                                && GRMgr.getInstance().needPromptGreenRoomGuide()) {
                            ZMActivity zmActivity = getActivity();
                            if (zmActivity == null) {
                                return;
                            }
                            BackstageGuideHelper.show(zmActivity.getSupportFragmentManager());
                            GRMgr.getInstance().increaseGreenRoomGuidePromptCount();
                        }
                    }
                }
            }
        });

        map.put(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT, new Observer<MoveGrResultInfo>() {
            @Override
            public void onChanged(MoveGrResultInfo data) {
                if (data == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_JOIN_LEAVE_BACKSTAGE_RESULT");
                    return;
                }
                ZMActivity zmActivity = getActivity();
                if (zmActivity == null) {
                    return;
                }
                // This stream acts on failures alone, and only a failed join opens
                // BackstageDialogHelper with the result code; a failed leave is ignored.
                if (data.isSuccess()) {
                    return;
                }
                if (data.isJoin()) {
                    BackstageDialogHelper.show(zmActivity.getSupportFragmentManager(), data.getResult());

                }
            }
        });

        map.put(ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE, new Observer<BeginJoinOrLeaveInfo>() {
            @Override
            public void onChanged(BeginJoinOrLeaveInfo data) {
                if (data == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_BEGIN_JOIN_LEAVE_BACKSTAGE");
                    return;
                }
                ZMActivity zmActivity = getActivity();
                if (zmActivity == null) {
                    return;
                }
                // Marks the start of a join or leave on the shared GR state, using the current
                // activity.
                CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo()
                        .onConfUIStarted(zmActivity);
            }
        });

        map.put(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(Integer viewOnlyState) {
                if (viewOnlyState == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_VIEW_ONLY_TALK_CHANGED");
                    return;
                }
                refreshToolbar();
            }
        });

        // A null payload still refreshes here, unlike the checked streams above.
        map.put(ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                refreshToolbar();
            }
        });

        map.put(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                onAudioSourceTypeChanged();
            }
        });

        map.put(ZmConfUICmdType.ACTION_PREEMPTION_AUDIO, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The toolbar is shown before the reconnect-audio tip, which is anchored to
                // btnAudio.
                showToolbar(true);
                ConfTipHelper.show(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_RECONNECT_AUDIO.name(),
                        null,
                        activity.getString(R.string.zm_msg_reconnect_meeting_audio_108086),
                        R.id.btnAudio,
                        3);
            }
        });

        map.put(ZmConfUICmdType.DEVICE_STATUS_CHANGED, new Observer<DeviceStatusEvent>() {
            @Override
            public void onChanged(DeviceStatusEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("DEVICE_STATUS_CHANGED");
                    return;
                }
                onDeviceStatusChanged(event);
            }
        });

        map.put(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED, new Observer<Long>() {
            @Override
            public void onChanged(Long audioType) {
                if (audioType == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_AUDIO_TYPE_CHANGED");
                    return;
                }
                onMyAudioTypeChanged(audioType);
            }
        });
        map.put(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                ZMLog.i("ZmCloudDocumentUtils", "refreshToolbar");
                // Refreshes, then shows; showToolbar refreshes once more whenever the bars end up
                // visible.
                refreshToolbar();
                showToolbar(true);
            }
        });
        liveDataRegistry.addConfUICmdObservers(activity, activity, map);
    }

    private void initConfLiveData(@NonNull ZMActivity activity) {
        // Conference observers keyed by ZmConfLiveDataType; several pair showToolbar with
        // cancelHideToolbar or with a restart of the 5-second auto-hide.
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmConfLiveDataType.REFRESH_TOOLBAR, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("REFRESH_TOOLBAR");
                    return;
                }
                refreshToolbar();
            }
        });
        map.put(ZmConfLiveDataType.QA_ON_RECEIVE_QUESTION, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("QA_ON_RECEIVE_QUESTION");
                    return;
                }

                // A received question or answer shows the toolbar and cancels auto-hide, leaving
                // it open until something else hides it.
                showToolbar(true);
                cancelHideToolbar();
            }
        });
        map.put(ZmConfLiveDataType.QA_ON_RECEIVE_ANSWER, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("QA_ON_RECEIVE_ANSWER");
                    return;
                }

                showToolbar(true);
                cancelHideToolbar();
            }
        });
        map.put(ZmConfLiveDataType.QA_ON_USER_REMOVED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("QA_ON_USER_REMOVED");
                    return;
                }
                // A removed Q&A user and an encryption change both end in refreshHostUI, not a
                // full toolbar refresh.
                HostRefreshModel model = (HostRefreshModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), HostRefreshModel.class.getName());
                if (model != null) {
                    model.refreshHostUI();
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("QA_ON_USER_REMOVED");

                }
            }
        });
        map.put(ZmConfLiveDataType.SINK_UNENCRYPTED_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SINK_UNENCRYPTED_CHANGE");
                    return;
                }

                HostRefreshModel model = (HostRefreshModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), HostRefreshModel.class.getName());
                if (model != null) {
                    model.refreshHostUI();
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("SINK_UNENCRYPTED_CHANGE");
                }
            }
        });

        map.put(ZmConfLiveDataType.UPDATE_QABUTTON, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("UPDATE_QABUTTON");
                    return;
                }

                updateQAButton();
            }
        });

        map.put(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED, new Observer<PollingStatusData>() {
            @Override
            public void onChanged(PollingStatusData status) {
                if (status == null) {
                    ZmExceptionDumpUtils.throwNullPointException("initConfUICmdLiveData");
                    return;
                }
                onPollingStatusChanged(status);
            }
        });

        map.put(ZmConfLiveDataType.CONF_SESSION_READY_UI, new Observer<ConfSessionReadyEvent>() {
            @Override
            public void onChanged(ConfSessionReadyEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CONF_SESSION_READY_UI");
                    return;
                }
                handleConfSessionReady(event);
            }
        });

        map.put(ZmConfLiveDataType.SHOW_PLIST, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_PLIST");
                    return;
                }
                showPList();
            }
        });

        map.put(ZmConfLiveDataType.CO_HOST_CHANGE, new Observer<CoHostChangeEvent>() {
            @Override
            public void onChanged(CoHostChangeEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CO_HOST_CHANGE");
                    return;
                }
                onCoHostChanged(event);
            }
        });

        map.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<HostChangeEvent>() {
            @Override
            public void onChanged(HostChangeEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HOST_CHANGE");
                    return;
                }
                onHostChanged(event);
            }
        });

        map.put(ZmConfLiveDataType.MutedOrUnMutedVideo, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isMuted) {
                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (isMuted == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MutedOrUnMutedVideo");
                    return;
                }
                // Only a mute triggers the forced virtual-background check with argument 1; both
                // cases redraw the video buttons and restart the 5-second auto-hide.
                if (isMuted) {
                    ZmVirtualBackgroundMgr.getInstance().checkShowForceVBTips(activity, 1);
                }
                refreshVideoButtons();
                hideToolbarDelayed(5000);
            }
        });

        map.put(ZmConfLiveDataType.KUBI_UI_UPDATE, new Observer<KubiUiData>() {
            @Override
            public void onChanged(@Nullable KubiUiData data) {
                onKubiUIUpdate(data);
            }
        });

        map.put(ZmConfLiveDataType.UPDATE_BO_BUTTON, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateBOButton();
            }
        });

        map.put(ZmConfLiveDataType.BO_COUNT_DOWN, new Observer<String>() {
            @Override
            public void onChanged(String countDown) {
                // The countdown text is passed through to onBOCountdown, which also stops the
                // elapsed-time loop.
                onBOCountdown(countDown);
            }
        });

        map.put(ZmConfLiveDataType.IN_FORNT_MY_AUDIO_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                refreshToolbar();
                ZMActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                TipDialogHelper.refresh(activity.getSupportFragmentManager());
            }
        });

        map.put(ZmConfLiveDataType.ON_USER_EVENTS, new Observer<UserEventsInfo>() {
            @Override
            public void onChanged(UserEventsInfo eventData) {
                refreshToolbar();
                hideToolbarDelayed(5000);
            }
        });

        map.put(ZmConfLiveDataType.ON_UNENCRYPTED_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                toolbarHelper.refresh(true, false);
            }
        });

        map.put(ZmConfLiveDataType.HIDE_TOOLBAR_DELAYED, new Observer<Long>() {
            @Override
            public void onChanged(Long duration) {
                if (duration == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HIDE_TOOLBAR_DELAYED");
                    return;
                }
                // Lets other code pick the auto-hide delay in milliseconds; the scheduled task
                // itself checks this same live data for active observers before hiding.
                hideToolbarDelayed(duration);
            }
        });
        map.put(ZmConfLiveDataType.FECC_GIVE_UP, new Observer<String>() {
            @Override
            public void onChanged(String data) {
                ZMActivity activity = getActivity();
                if (data == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("FECC_GIVE_UP");
                    return;
                }
                String str = activity.getString(R.string.zm_fecc_msg_giveup_245134, data);
                ConfTipHelper.showTip(activity.getSupportFragmentManager(), "fecc_giveup", null, str, CommonConstants.TIP_DURATION);
                // After a give-up the stop button is forced GONE, bypassing the camera-controlled
                // check that applies only to VISIBLE.
                setStopCameraControlVisibility(View.GONE);
            }
        });
        map.put(ZmConfLiveDataType.FECC_APPROVED, new Observer<String>() {
            @Override
            public void onChanged(String data) {
                ZMActivity activity = getActivity();
                if (data == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("FECC_APPROVED");
                    return;
                }
                // Approval hides the toolbar and uses a message tip instead of an anchored one.
                showToolbar(false);
                String str = activity.getString(R.string.zm_fecc_msg_approve_245134, data);
                ConfMessageTipHelper.show(activity.getSupportFragmentManager(), str, CommonConstants.TIP_DURATION, false);
            }
        });
        map.put(ZmConfLiveDataType.FECC_USER_CONTROL_MY_CAM, new Observer<String>() {
            @Override
            public void onChanged(String data) {
                ZMActivity activity = getActivity();
                if (data == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("FECC_USER_CONTROL_MY_CAM");
                    return;
                }
                String str = activity.getString(R.string.zm_fecc_msg_be_controlled_245134, ZmStringUtils.safeString(data));
                ConfTipHelper.showTip(activity.getSupportFragmentManager(), "fecc_appreoved", null, str, CommonConstants.TIP_DURATION);
            }
        });
        map.put(ZmConfLiveDataType.FECC_DECLINE_DBY_OTHER, new Observer<FeccDeclineData>() {
            @Override
            public void onChanged(FeccDeclineData data) {
                ZMActivity activity = getActivity();
                if (data == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("FECC_DECLINE_DBY_OTHER");
                    return;
                }
                ConfTipHelper.showTip(activity.getSupportFragmentManager(), "fecc_decline", null, ConfHelper.getFeccDeclineMessage(activity, data), CommonConstants.TIP_DURATION);
            }
        });
        map.put(ZmConfLiveDataType.SWITCH_TOOLBAR, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SWITCH_TOOLBAR");
                    return;
                }
                switchToolbar();
            }
        });
        map.put(ZmConfLiveDataType.SHOW_TOOLBAR, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SWITCH_TOOLBAR");
                    return;
                }
                // True or false goes straight to showToolbar, which may still refuse a show
                // request.
                showToolbar(show);
            }
        });

        map.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(ZmConfViewMode data) {
                if (data == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_CONF_VIEW_MODE_CHANGED");
                    return;
                }
                // Only entering silent view clears the tip layer; other view modes leave tips as
                // they are.
                if (data == ZmConfViewMode.SILENT_VIEW && tipLayer != null) {
                    tipLayer.dismissAllTips();
                }
            }
        });

        map.put(ZmConfLiveDataType.DISABLE_TOOLBAR_AUTOHIDE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("DISABLE_TOOLBAR_AUTOHIDE");
                    return;
                }
                // Any non-null value, true or false, cancels the pending hide; a later
                // hideToolbarDelayed call turns auto-hide back on.
                cancelHideToolbar();
            }
        });
        map.put(ZmConfLiveDataType.HIDE_TOOLBAR_DEFAULT_DELAYED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HIDE_TOOLBAR_DEFAULT_DELAYED");
                    return;
                }
                // Uses the same 5-second default as the other callers in this class.
                hideToolbarDelayed(5000);
            }
        });
        liveDataRegistry.addConfLiveDataObservers(activity, activity, map);
    }

    private void initConfDialogLiveData(@NonNull ZMActivity activity) {
        // Dialog streams are registered through dialogLiveDataRegistry, separate from the
        // liveDataRegistry used by the other init methods.
        HashMap<ZmConfDialogLiveDataType, Observer> map = new HashMap<>();

        map.put(ZmConfDialogLiveDataType.COPY_INVITE_LINK_AND_SHOW_CUSTOM_TIP, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("COPY_INVITE_LINK_AND_SHOW_CUSTOM_TIP");
                    return;
                }
                copyInviteLinkAndShowTip();
            }
        });
        map.put(ZmConfDialogLiveDataType.SHOW_NO_SELF_TELEPHONE_INFO, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_NO_SELF_TELEPHONE_INFO");
                    return;
                }
                showNoSelfTelephoneInfo(value);
            }
        });
        dialogLiveDataRegistry.addDialogObservers(activity, activity, map);
    }

    /**
     * Acts only when streaming starts. When LiveStreamModel shows its webinar tip and returns
     * true, the disclaimer is skipped; otherwise the disclaimer dialog appears when the context
     * asks for it and it is not suppressed. A stop does nothing here.
     */
    private void onLiveStreamStatusChanged(boolean isStarted) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isStarted) {
            LiveStreamModel liveStreamModel = (LiveStreamModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, LiveStreamModel.class.getName());
            if (liveStreamModel != null
                    && liveStreamModel.showLiveStreamTip(R.string.zm_alert_remind_livestreamed_title_webinar_267230, CommonConstants.TIP_DURATION)) {
                return;
            }
            IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
            if (context != null && context.needPromptLiveStreamDisclaimer()) {
                if (!MeetingUtil.isLiveStreamDisclaimerSuppressed()) {
                    LiveStreamDisclaimerDialog.show(activity.getSupportFragmentManager());
                }
            }
        }
    }

    /**
     * waitSeconds is only logged; a visible join tip has the 5-second auto-hide restarted, since
     * onPendingBOStartRequest held the toolbar open for it, and the toolbar is then refreshed.
     */
    private void onBOStopRequestReceived(int waitSeconds) {
        ZMLog.i(getTag(), "onBOStopRequestReceived start waitSeconds=%d", waitSeconds);
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (ConfTipHelper.isTipShowing(activity.getSupportFragmentManager(),
                TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name())) {
            hideToolbarDelayed(5000);
        }
        refreshToolbar();
    }

    private void onBackstageChanged(boolean isWebinar) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // && binds tighter than ||, so this is (isWebinar and webinar tip needed) or (not
        // isWebinar and backstage tip needed). For example, isWebinar false with the backstage tip
        // needed but suppressed shows the toolbar and no tip.
        if (isWebinar && GRMgr.getInstance().needShowJoinWebinarTip()
                || (!isWebinar && GRMgr.getInstance().needShowJoinBackstageTip())) {
            showToolbar(true);
            if (!isWebinar && MeetingUtil.isBackstageTipSuppressed()) {
                return;
            }
            String strMsg = activity.getString(isWebinar ?
                    R.string.zm_gr_backstage_go_to_webinar_267913
                    : R.string.zm_gr_backstage_go_to_backstage_267913);
            // The tip anchors to btnMore and, with spoken feedback on, the matching join message
            // is also announced.
            ConfTipHelper.show(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_BACKSTAGE_CHANGE.name(),
                    "",
                    strMsg,
                    R.id.btnMore,
                    3);

            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                ZmAccessibilityUtils.announceForAccessibilityCompat(
                        activity
                                .getWindow().getDecorView(),
                        isWebinar ? R.string.zm_accessibility_gr_join_webinar_267913 :
                                R.string.zm_accessibility_gr_join_backstage_267913);
            }
        }
    }

    /**
     * Shows the switch audio tip anchored to the given view id, or a dialog when no audio type is supported.
     */
    private void showSwitchAudioTip(int permissionRequestCode) {
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The audio-type selection is tracked before either the no-audio dialog or the tip is
        // shown.
        MonitorLogger.trackAudioTypeSelect();

        // With no supported audio type, a dialog with an empty OK replaces the tip; a touch
        // outside does not close it, but Back does, since it is cancelable.
        if (MeetingUtil.isNoAudioTypeSupported()) {
            ZMAlertDialog dialog =
                    new ZMAlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.zm_no_audio_type_support_129757))
                            .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }
        // The value received is passed on to TipDialogHelper.show as it stands: 0 or R.id.btnAudio
        // from showNoSelfTelephoneInfo.
        TipDialogHelper.show(activity.getSupportFragmentManager(), permissionRequestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ZMActivity activity = getActivity();
        if (activity != null) {
            if (meetingTitleContainer != null) {
                ConfHelper.updateMeetingTitle(activity, meetingTitleContainer);
            }
        }
    }

    /**
     * Decides whether a touch on the meeting view is consumed by tip dismissal.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ZmLeaveContainer leaveContainer = LeaveContainerMgr.getInstance().getLeaveContainer();
        // When another leave container is current, the touch only dismisses tips and is never
        // consumed.
        if (leaveContainer != this.leaveContainer) {
            dismissTips();
            return false;
        }
        // Touches on this container's own leave panel pass through, and no tip is dismissed.
        if (this.leaveContainer.contains(event.getX(), event.getY())) {
            return false;
        }

        ZMActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        if (TipWindowHelper.isShown(activity.getSupportFragmentManager())) {
            TipWindowHelper.dismiss(activity.getSupportFragmentManager());
            return true;
        }

        // The toolbar box is measured before dismissTips runs, and dismissal happens for every
        // touch that gets this far.
        boolean isTouchInToolbar = isInToolbarRect(event.getX(), event.getY());

        boolean touchEventConsumed = dismissTips();
        if (!isTouchInToolbar) {
            // a touch outside the toolbar is consumed only if it dismissed a tip
            return touchEventConsumed;
        }
        // A touch inside the toolbar is never consumed, so its buttons still receive it even when
        // a tip was just dismissed.
        return false;
    }

    private void initSceneLiveData(ZMActivity activity) {
        // A single scene observer; a null payload is reported and otherwise every value runs
        // onSceneChanged.
        HashMap<ZmSceneLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmSceneLiveDataType.ON_SCENE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_SCENE_CHANGED");
                    return;
                }
                onSceneChanged();
            }
        });
        liveDataRegistry.addSceneObservers(activity, activity, map);
    }

    /**
     * Refreshes the breakout buttons and holds the toolbar open; when isStarted and the breakout
     * button is bound, the join tip appears on btnBreakout. That tip later restarts the auto-hide
     * when it goes through dismissTips, updateBOButton or a stop request.
     */
    private void onPendingBOStartRequest(boolean isStarted) {
        updateBOButton();
        showToolbar(true);
        cancelHideToolbar();
        if (breakoutView != null && isStarted) {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            String msg = activity.getString(R.string.zm_bo_lbl_join_bo);
            ConfTipHelper.show(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name(), null, msg, R.id.btnBreakout,
                    1);
        }
    }

    /**
     * Returns early without an activity or leave button. It shows a 3-second you-are-host tip when
     * the event asks, sets End or Leave on the leave button, dismisses bottom sheets on becoming
     * host, refreshes breakout buttons, host UI and the practice tip, and drops the login-as-host
     * tip.
     */
    private void onHostChanged(HostChangeEvent event) {
        ZMActivity activity = getActivity();
        if (activity == null || leaveButton == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        if (event.needShowTip()) {
            ConfTipHelper.showTip(fragmentManager,
                    TipMessageType.TIP_YOU_ARE_HOST.name(), null, activity.getString(R.string.zm_msg_meeting_youarehost),
                    3000
            );
        }
        if (event.isHost()) {
            BottomSheetHelper.dismiss(fragmentManager);
            leaveButton.setText(R.string.zm_btn_end_meeting);
        } else {
            leaveButton.setText(R.string.zm_btn_leave_meeting);
        }
        updateBOButton();
        HostRefreshModel model = (HostRefreshModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, HostRefreshModel.class.getName());
        if (model != null) {
            model.refresh();
        }

        ConfTipHelper.dismissTip(fragmentManager,
                TipMessageType.TIP_LOGIN_AS_HOST.name());
        updatePracticeModeView();
        // Video state is refreshed for any host change while the immersive manager is enabled;
        // only becoming host with immersive mode on turns the immersive view off.
        if (ZmImmersiveManager.getInstance().isEnabled()) {
            ZmVideoUtils.refreshVideoState();
        }
        if (event.isHost() && ConfInstManager.getInstance().getDefaultConfInst().isImmerseModeOn()) {
            ZmNativeUIMgr.getInstance().disableImmersiveView();
        }
    }

    /**
     * Both tips reuse the TIP_YOU_ARE_HOST name with 3 seconds; a silent change for myself shows
     * nothing, and a change for someone else needs a non-null name. BottomSheetHelper waits for
     * isChanged, but BottomSheetDismissHelper and the share-permission dialog are always
     * dismissed.
     */
    private void onCoHostChanged(CoHostChangeEvent event) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        if (event.isMyself()) {
            if (!event.isSilent()) {
                ConfTipHelper.showTip(fragmentManager,
                        TipMessageType.TIP_YOU_ARE_HOST.name(), null, activity.getString(R.string.zm_msg_meeting_you_are_cohost),
                        3000
                );
            }
        } else {
            String str = event.getUserName();
            if (str != null) {
                ConfTipHelper.showTip(fragmentManager, TipMessageType.TIP_YOU_ARE_HOST.name(),
                        null, activity.getString(R.string.zm_msg_meeting_xxx_are_cohost, str),
                        3000
                );
            }
        }

        HostRefreshModel model = (HostRefreshModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, HostRefreshModel.class.getName());
        if (model != null) {
            model.refresh();
        }
        if (event.isChanged()) {
            BottomSheetHelper.dismiss(fragmentManager);
        }
        updatePracticeModeView();
        BottomSheetDismissHelper.dismiss(fragmentManager);
        SharePermissionAlertDialog.dismissDialog(fragmentManager);
        BOViewModel boViewModel = (BOViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), BOViewModel.class.getName());
        if (boViewModel == null) {
            return;
        }
        // BOViewModel is told last, after the host UI and tips have been updated.
        boViewModel.onCoHostChanged();
    }

    /**
     * Applies a visibility to the top bar and the centre Flow. The top bar stays VISIBLE while
     * this container's leave panel shows, whatever is asked, and the model learns the actual
     * result. The centre Flow follows the request directly.
     */
    public void setVisibilityForTopToolbar(int visibility) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("setVisibilityForTopToolbar");

            return;
        }
        if (topToolbar != null) {
            topToolbar.setVisibility(leaveContainer.isShowing() ? View.VISIBLE : visibility);
            ConfParamsModel model = (ConfParamsModel) ConfViewModelProvider
                    .getInstance().getViewModel(getActivity(), ConfParamsModel.class.getName());
            if (model != null) {
                model.setTopBarVisible(topToolbar.getVisibility() == View.VISIBLE);
            } else {
                ZmExceptionDumpUtils.throwIllegalThreadStateException("setVisibilityForTopToolbar");
            }
            // On a VISIBLE request the background turns black for a web-view share when dark
            // web-view toolbars apply, and otherwise returns to the standard drawable.
            if (visibility == View.VISIBLE) {
                PipCoHostModel pipCoHostModel = (PipCoHostModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, CoHostModel.class.getName());
                if (pipCoHostModel != null
                        && pipCoHostModel.getShareContentViewType() == ShareContentViewType.WebView
                        && MeetingShareUtils.isDarkToolbarForWebView()) {
                    topToolbar.setBackgroundColor(activity.getResources().getColor(R.color.zm_v1_black));
                } else {
                    topToolbar.setBackground(activity.getResources().getDrawable(R.drawable.zm_top_toolbar_bg));
                }
            }
        }
        if (centerControlPanel != null) {
            ZMLog.d(getTag(), "updateBOButton visibility=" + visibility);
            ZmConstraintHelperUtils.setVisibility(centerControlPanel, visibility, true);
        }
    }

    /**
     * Binds views by id and wires click listeners; the layout must contain every id dereferenced
     * here or init throws. The top bar starts GONE, and initData runs last, after every field is
     * set, because its observers and listeners call methods that read them.
     */
    @Override
    public void init(@NonNull ViewGroup rootView) {
        super.init(rootView);
        leaveContainer.init(rootView, null, ZmLeaveContainer.Priority.LOW, getTag());
        bottomControlPanel = rootView.findViewById(R.id.bottomControlPanel);
        centerControlPanel = rootView.findViewById(R.id.centerControlPanel);
        topToolbar = rootView.findViewById(R.id.topbar);
        topToolbar.setOnClickListener(this);
        audioSourceImage = topToolbar.findViewById(R.id.imgAudioSource);
        ZmViewUtils.enableViewTouchAlphaEffect(audioSourceImage);
        audioSourceImage.setOnClickListener(this);

        meetingTitleContainer = topToolbar.findViewById(R.id.meetingTitle);

        toolbarHelper.init(meetingTitleContainer);

        qaButtonView = topToolbar.findViewById(R.id.rlQa);
        qaButtonView.setOnClickListener(this);
        qaNumberText = topToolbar.findViewById(R.id.txtQAOpenNumber);

        leaveButton = topToolbar.findViewById(R.id.btnLeave);
        leaveButton.setOnClickListener(this);

        timerText = topToolbar.findViewById(R.id.txtTimer);
        countdownText = topToolbar.findViewById(R.id.txtCountdown);

        stopCameraControlButton = rootView.findViewById(R.id.btnStopCameraControl);
        stopCameraControlButton.setOnClickListener(this);

        kubiView = rootView.findViewById(R.id.btnKubi);
        kubiImage = rootView.findViewById(R.id.imgKubi);
        kubiStatusText = rootView.findViewById(R.id.txtKubiStatus);
        kubiView.setOnClickListener(this);

        breakoutView = rootView.findViewById(R.id.btnBreakout);
        boHelpView = rootView.findViewById(R.id.btnBOHelp);
        boHelpView.setOnClickListener(this);
        breakoutView.setOnClickListener(this);

        tipLayer = this.rootView.findViewById(R.id.tipLayer);

        setVisibilityForTopToolbar(View.GONE);

        // Lays the tip layer out again only when the bottom panel's top or width actually changes,
        // with mLastLeft holding the last top. For example, a move from top 1800 to 1650 triggers
        // one requestLayout, while a pass that leaves both equal does nothing.
        bottomControlPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int mLastLeft = 0;
            int mLastWidth = 0;

            @Override
            public void onGlobalLayout() {
                int top = bottomControlPanel.getTop();
                int width = bottomControlPanel.getWidth();
                if (top != mLastLeft || width != mLastWidth) {
                    mLastLeft = top;
                    mLastWidth = width;
                    if (tipLayer != null) {
                        tipLayer.requestLayout();
                    }
                }
            }
        });
        initData();
    }

    /**
     * In device-test mode only the video buttons are redrawn. Otherwise the bottom panel gets the
     * new state, the bars are hidden when needUpdate is false, and the video buttons are redrawn.
     */
    @Override
    public void onToolbarStateChanged(@NonNull Context context, @NonNull ToolbarState toolbarState, boolean needUpdate) {
        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            refreshVideoButtons();
            return;
        }
        if (bottomControlPanel != null) {
            bottomControlPanel.onToolbarStateChanged(context, toolbarState);
        }
        if (!needUpdate) {
            showToolbar(false);
        }
        refreshVideoButtons();
    }

    /**
     * Ignored until the base class marks layoutReady; then the insets become padding on the top
     * bar and on the connecting panel, so their content sits inside the insets.
     */
    @Override
    public void onInsetsChanged(@NonNull InsetsInfo windowInsetsData) {
        if (!layoutReady) {
            return;
        }
        if (topToolbar != null) {

            topToolbar
                    .setPadding(windowInsetsData.getLeft(), windowInsetsData.getTop(),
                            windowInsetsData.getRight(), windowInsetsData.getBottom());
        }

        if (rootView != null) {
            View dynamicPanel = rootView.findViewById(R.id.dynamicConnectingPanel);
            if (dynamicPanel != null) {
                dynamicPanel
                        .setPadding(windowInsetsData.getLeft(),
                                windowInsetsData.getTop(),
                                windowInsetsData.getRight(),
                                windowInsetsData.getBottom());
            }
        }
    }

    /**
     * Fixed tag used by the logs and null reports, shared by subclasses unless they override it.
     */
    @Override
    protected String getTag() {
        return "ZmBaseMeetingControlContainer";
    }

    /**
     * Two cameras: with spoken feedback on, the facing ZmVideoUtils reports sets the content
     * description and, unless the view already has accessibility focus, an announcement; the
     * 5-second auto-hide then restarts. More than two opens a prompt tip on btnSwitchCamera
     * instead, and zero or one does nothing.
     */
    public void onClickSwitchCamera(View v) {
        ZMActivity zmActivity = getActivity();
        if (zmActivity == null) {
            return;
        }
        int cameraType = ZmVideoUtils.getCameraCount();
        if (cameraType == 2) {
            DisplayModel displayModel = (DisplayModel) ConfViewModelProvider.getInstance()
                    .getViewModel(zmActivity, DisplayModel.class.getName());
            if (displayModel != null && displayModel.canSwitchCamera()) {
                if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(zmActivity)) {
                    if (ZmVideoUtils.getCameraFacing(false) == ZMCameraCharacteristic.FACING_FRONT) {
                        MonitorLogger.trackEvent(76);
                        if (!ZmAccessibilityUtils.getIsAccessibilityFocused(v)) {
                            ZmAccessibilityUtils.announceForAccessibilityCompat(v, R.string.zm_accessibility_selected_front_camera_23059);
                        }
                        v.setContentDescription(zmActivity.getString(R.string.zm_accessibility_current_front_camera_23059));
                    } else {
                        MonitorLogger.trackEvent(77);
                        if (!ZmAccessibilityUtils.getIsAccessibilityFocused(v)) {
                            ZmAccessibilityUtils.announceForAccessibilityCompat(v, R.string.zm_accessibility_selected_back_camera_23059);
                        }
                        v.setContentDescription(zmActivity.getString(R.string.zm_accessibility_current_back_camera_23059));
                    }
                }
            }
            hideToolbarDelayed(5000);
        } else if (cameraType > 2) {
            PromptTipHelper.show(zmActivity.getSupportFragmentManager(), R.id.btnSwitchCamera, 1, false);
        }

    }

    /**
     * Shows the breakout countdown in place of the elapsed-time text, which is why the timer loop
     * is stopped here.
     */
    private void onBOCountdown(String countDown) {
        ZMActivity activity = getActivity();
        if (activity == null || countdownText == null || timerText == null) {
            LogUtil.log("Please note : Exception happens onBOCountdown");
            return;
        }

        if (countdownText.getVisibility() != View.VISIBLE) {
            countdownText.setVisibility(View.VISIBLE);
        }
        // The hide is posted rather than applied at once, so it lands on a later pass of the
        // handler's queue after the pending tick has been removed.
        if (timerText.getVisibility() != View.GONE) {
            handler.removeCallbacks(timerRunnable);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    timerText.setVisibility(View.GONE);
                }
            });
        }
        countdownText.setText(activity.getString(R.string.zm_bo_countdown, countDown));
    }

    /**
     * Connection steps in order: from a tap with Bluetooth off, ask to enable it; with location
     * granted, cancel auto-hide and open the DelayedHintDialog; otherwise explain and request
     * ACCESS_FINE_LOCATION under code 1018. A grant comes back through
     * handleRequestPermissionResult as connectKubi(true), and a Bluetooth result through
     * onActivityResult as connectKubi(false).
     */
    private void connectKubi(boolean isFromKubiClick) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        KubiModel kubiModel = (KubiModel) ConfViewModelProvider.getInstance().getViewModel(activity, KubiModel.class.getName());
        if (kubiModel == null) {
            return;
        }

        if (isFromKubiClick && !kubiModel.isBluetoothEnabled()) {
            requestEnableBluetooth();
        } else if (ZmPermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            cancelHideToolbar();
            DelayedHintDialog.showDialog(activity.getSupportFragmentManager());
        } else {
            new ZMAlertDialog.Builder(activity)
                    .setMessage(R.string.zm_kubi_request_location_permission).setPositiveButton(R.string.zm_btn_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ZMActivity activity = getActivity();
                                    if (activity instanceof ZmBaseConfPermissionActivity) {
                                        ((ZmBaseConfPermissionActivity) activity).requestPermission
                                                (Manifest.permission.ACCESS_FINE_LOCATION,
                                                        1018,
                                                        0L);
                                    }
                                }
                            })
                    .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
        }
    }

    /**
     * The button is made visible in every call that gets past the null checks; -1 in either
     * resource means that part keeps its current image or text.
     */
    private void onKubiUIUpdate(KubiUiData data) {
        if (kubiView == null || kubiImage == null || kubiStatusText == null) {
            return;
        }
        ZmConstraintHelperUtils.setVisibility(centerControlPanel, kubiView, View.VISIBLE);
        if (data.getImageRes() != -1) {
            kubiImage.setImageResource(data.getImageRes());
        }
        if (data.getStatusRes() != -1) {
            kubiStatusText.setText(data.getStatusRes());
        }
    }

    /**
     * An ended poll or one neither started nor with shared results only dismisses the tip, and
     * only when needDismissTip is true. Otherwise the tip shows on btnMore, with the toolbar shown
     * first when it is not fully visible. For example, a started quiz gives the quiz-start text,
     * and once results are shared the quiz share-result text replaces it.
     */
    private void onPollingStatusChanged(@NonNull PollingStatusData data) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (data.isEnded()) {
            if (data.needDismissTip()) {
                PollingTipHelper.dismiss(activity.getSupportFragmentManager());

            }
        } else if (!data.isStarted() && !data.isResultShared()) {
            if (data.needDismissTip()) {
                PollingTipHelper.dismiss(activity.getSupportFragmentManager());
            }
        } else {
            String str = activity.getString(data.isQuiz() ? R.string.zm_msg_quiz_start_233656 :
                    R.string.zm_msg_polling_start_233656);
            if (data.isResultShared()) {
                str = activity.getString(data.isQuiz() ? R.string.zm_msg_quiz_share_result_233656 :
                        R.string.zm_msg_polling_share_result_233656);
            }
            if (!isToolbarFullyShown()) {
                showToolbar(true);
            }
            PollingTipHelper.show(activity.getSupportFragmentManager(), str, R.id.btnMore, 3);
        }
    }

    /**
     * Session-ready handling: optionally show the toolbar, then a waiting tip or the auto-hide, a
     * toolbar refresh, the countdown hidden, the timer restarted, a finished call switch cleared,
     * and finally the lobby tip and the forced virtual-background check with argument 2.
     */
    public void handleConfSessionReady(@NonNull ConfSessionReadyEvent event) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (event.needShowToolbar()) {
            showToolbar(true);
        }
        if (event.isWaiting()) {
            String sessionName = event.getWaitingName();
            // A named waiting session gets a message tip with duration 0 naming it; an empty or
            // null name shows the waiting-to-invite tip instead.
            if (!ZmStringUtils.isEmptyOrNull(sessionName)) {
                AttendeeVideoModel attendeeVideoModel = (AttendeeVideoModel) ConfViewModelProvider
                        .getInstance().getViewModel(activity, AttendeeVideoModel.class.getName());

                boolean isTopBarOn = attendeeVideoModel != null ?
                        attendeeVideoModel.getSceneState().isToolbarHidden() : false;
                ConfMessageTipHelper.show(activity.getSupportFragmentManager(),
                        activity.getString(R.string.zm_msg_conf_waiting_to_join, sessionName),
                        0,
                        isTopBarOn);
            } else {
                showWaitingToInviteTip();
            }
        } else {
            // Only a session that is not waiting schedules the 5-second auto-hide here.
            hideToolbarDelayed(5000);
        }
        refreshToolbar();
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("handleConfSessionReady");
        }
        checkShowTimer();

        if (ConfUiHelper.isSwitchingCall()) {
            ConfParamsModel confParamsModel = (ConfParamsModel) ConfViewModelProvider
                    .getInstance().getViewModel(activity, ConfParamsModel.class.getName());
            if (confParamsModel != null) {
                confParamsModel.setSwitchingCall(false);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("handleConfSessionReady");
            }
        }
        ZMLog.i(getTag(), "getLaunchConfReason==" + ConfInstManager.getInstance().getDefaultConfContext().getLaunchReason());

        // The only call with true, so the lobby tip can appear here and nowhere else in this
        // class.
        updateLobbyView(true);
        ZmVirtualBackgroundMgr.getInstance().
                checkShowForceVBTips(activity, 2);
    }
}
