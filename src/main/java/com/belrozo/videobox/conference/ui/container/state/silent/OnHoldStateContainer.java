/*
 * Drives a silent-mode on-hold screen with a leave button, centre controls and a top bar, shown
 * through the shared leave tip helper. onStateChanged is the hub. Entering state 0 registers a
 * user-command observer, and a name-change command for the local user then raises a dialog. Any
 * other state unregisters all observers and closes that dialog. The dialog is built once and
 * reused, so repeat events update its text instead of stacking new dialogs.
 */
package com.belrozo.videobox.conference.ui.container.state.silent;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.container.control.ContainerControl;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.BaseStateContainer;
import us.zoom.proguard.InsetsInfo;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.videomeetings.R;

public class OnHoldStateContainer extends BaseStateContainer implements View.OnClickListener {
    private View leaveButton = null;
    private ViewGroup centerContainer = null;
    private TextView meetingNumberText = null;
    private View topBar = null;
    /**
     * Created lazily on the first name change and kept for reuse. Later events update its title
     * and message in place.
     */
    private ZMAlertDialog nameChangedDialog;

    private ContainerControl containerControl = new ContainerControl();

    @Override
    public void onStateChanged(int newState) {
        // Taken before super runs, so it compares against the state held on entry. The helper
        // toggle and applyState to the container view happen only on a real change.
        boolean stateChanged = newState != this.getCurrentState();
        super.onStateChanged(newState);
        if (stateChanged) {
            this.leaveTipHelper.setActive(newState == 0);
            if (this.containerView != null) {
                ConfHelper.applyState(newState, this.containerView);
            }
        }

        // Runs on every call with state 0, not only on a change, so each such call hands a fresh
        // observer map to the helper.
        if (newState == 0) {
            SparseArray<Observer> observerSparseArray = new SparseArray();
            ZMActivity zmActivity = this.getZmActivity();
            // 46: user name changed command
            observerSparseArray.put(46, new Observer<UserCmdEvent>() {
                @Override
                public void onChanged(UserCmdEvent userCmdEvent) {
                    // A null event is reported through the exception dump utility with the command
                    // name, and no dialog is shown.
                    if (userCmdEvent == null) {
                        ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAME_CHANGED");
                    } else {
                        OnHoldStateContainer.this.showNameChangedDialog(userCmdEvent.getUserId());
                    }
                }
            });
            // The activity is passed twice, in two parameter roles; it comes from getZmActivity
            // and is not null-checked here.
            cmdObserverHelper.addUserCmdObservers(zmActivity, zmActivity, observerSparseArray);
        } else {
            // Leaving state 0 stops all command observation and closes any open name-changed
            // dialog.
            cmdObserverHelper.unregisterAll();
            dismissNameChangedDialog();
        }
    }

    @MainThread
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.containerControl.release();
    }

    /** The name-changed dialog belongs to this screen (its Leave opens this screen's leave panel): it goes with it. */
    private void dismissNameChangedDialog() {
        if (this.nameChangedDialog != null && this.nameChangedDialog.isShowing()) {
            this.nameChangedDialog.dismiss();
        }
    }

    @Override
    public void updateUI() {
        ZMLog.e(getLogTag(), "updateUI");
        if (this.getZmActivity() != null) {
            // Only without an activity is the number text cleared; with one, the control refreshes
            // the centre views with both flags false.
            this.containerControl.refresh(false, false);
        } else if (this.meetingNumberText != null) {
            this.meetingNumberText.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.leaveButton) {
            this.leaveTipHelper.onClickLeave();
        }
    }

    @Override
    public void bindViews(@NonNull ViewGroup root) {
        super.bindViews(root);
        this.leaveTipHelper.init(root,
                LeaveMeetingType.NORMAL_MEETING_LEAVE,
                ZmLeaveContainer.Priority.HIGH, this.getLogTag(), R.id.tipLayerForSilentMode);
        this.leaveButton = root.findViewById(R.id.btnLeave);
        this.meetingNumberText = root.findViewById(R.id.txtMeetingNumber);
        this.centerContainer = root.findViewById(R.id.center);
        // The control is initialised with the centre container right after its lookup; onDestroy
        // releases it.
        this.containerControl.init(centerContainer);
        this.topBar = root.findViewById(R.id.topbar);

        if (this.leaveButton != null) {
            this.leaveButton.setOnClickListener(this);
        }
    }

    @Override
    public void onWindowInsetsChanged(@NonNull InsetsInfo insets) {
        super.onWindowInsetsChanged(insets);
        // Padding applies all four inset sides to the top bar, and only when base padding is
        // enabled and the bar exists.
        if (!this.paddingEnabled) {
            return;
        }
        if (this.topBar == null) {
            return;
        }
        this.topBar.setPadding(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
    }


    public void showNameChangedDialog(long userId) {
        ZMLog.d(this.getLogTag(), "onNameIsChanged ");
        // Three guards, in order: an attached activity, silent mode still active, and the id
        // matching the local user for instance type 1. Any failed guard logs and returns without
        // touching the dialog.
        ZMActivity activity = this.getZmActivity();
        if (activity == null) {
            return;
        } else if (!MeetingUtil.isSilentMode()) {
            ZMLog.d(this.getLogTag(), "is not  isInSilentMode return");
            return;
        } else if (!MeetingUtil.isMyself(1, userId)) {
            ZMLog.d(this.getClass().getName(), "is not MySelf userId return");
            return;
        }
        ZMLog.d(this.getClass().getName(), "CMD_USER_NAME_CHANGED");
        // Without a matching user, nothing is shown. Both strings embed the screen name, with null
        // turned into a safe string.
        CmmUser userById = ConfInstManager.getInstance().getCurrentConfInst().getUserById(userId);
        if (userById != null) {
            String nameChangeString = activity.getString(R.string.zm_tip_title_name_is_changed_338890, ZmStringUtils.safeString(userById.getScreenName()));
            String nameChangedMsg = activity.getString(R.string.zm_tip_message_name_is_changed_338890, ZmStringUtils.safeString(userById.getScreenName()));

            // First use builds a non-cancelable dialog. The OK handler is empty, and Leave routes
            // into the same leave flow as the screen's own leave button.
            if (this.nameChangedDialog == null) {
                this.nameChangedDialog = new ZMAlertDialog.Builder(activity).setTitle(nameChangeString).setMessage(nameChangedMsg).setCancelable(false).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(R.string.zm_btn_leave_conference, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnHoldStateContainer.this.leaveTipHelper.onClickLeave();
                    }
                }).create();
            } else {
                this.nameChangedDialog.updateTitle(nameChangeString);
                this.nameChangedDialog.updateDialogMessage(nameChangedMsg);
            }

            // Show is skipped if the dialog is already visible, so a second event only refreshes
            // the visible text.
            if (!this.nameChangedDialog.isShowing()) {
                this.nameChangedDialog.show();
            }
        }

    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "ZmOnHoldStateContainer";
    }
}
