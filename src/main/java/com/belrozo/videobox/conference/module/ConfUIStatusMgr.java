/*
 * Tracks the conference UI task id, a background flag, an event task manager and a leave countdown
 * in an eagerly created singleton, and moves the conference screens between picture-in-picture,
 * background and front. Creating the singleton registers it as a release listener with
 * ConfStatusMgr, so each releaseConfResources call clears inBackground. ConfStatusMgr calls
 * finishConfActivities on leave to prepare the foldable and normal conference screens and close
 * the picture-in-picture screen. startLeaveCountdown updates waitingLeaveTime every second,
 * signals the current state at the start and at expiry, and then leaves GR.
 */
package com.belrozo.videobox.conference.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.model.ConfProcessStateImpl;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.helper.ConfUiState;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.conference.ui.ZmBaseConfActivity;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.utils.LogUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.proguard.ConfResourceListener;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.proguard.UICommand;

public class ConfUIStatusMgr implements ConfResourceListener {

    private static final String TAG = "ZmConfUIStatusMgr";

    @NonNull
    private static ConfUIStatusMgr sInstance = new ConfUIStatusMgr();

    /**
     * id of conf task, used to identify the existence of conf
     */
    private int taskId = -1;
    /**
     * Null until setEventTasks is called; getEventTasks returns whatever was last set.
     */
    private EventTaskManager eventTasks;
    private boolean inBackground = false;
    private long waitingLeaveTime = 0;
    /**
     * Only the latest timer is kept; a new countdown cancels the previous one.
     */
    private CountDownTimer leaveCountdownTimer;

    private ConfUIStatusMgr() {
        ConfStatusMgr.getInstance().addReleaseListener(this);
    }

    @NonNull
    public static ConfUIStatusMgr getInstance() {
        return sInstance;
    }

    public int getTaskId() {
        return taskId;
    }

    public EventTaskManager getEventTasks() {
        return eventTasks;
    }

    public long getWaitingLeaveTime() {
        return waitingLeaveTime;
    }

    public boolean hasTask() {
        return taskId != -1;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * True for every join/leave state other than success, so a leave in progress also counts as
     * pending.
     */
    public boolean isGrJoinPending() {
        return CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo()
                .getState() != ZmJoinOrLeaveGrState.State.JoinOrleavedSucess;
    }

    @Override
    public void releaseConfResource() {
        inBackground = false;
    }

    /**
     * Each activity is looked up by class name; the instanceof checks skip a missing activity or
     * one of another type.
     */
    public void finishConfActivities() {
        Activity activity = ZmActivityLifecycleMgr.getInstance().getActivity(ZmFoldableConfActivity.class.getName());
        if (activity instanceof ZmFoldableConfActivity) {
            ((ZmFoldableConfActivity) activity).onBeforeEndConf();
        }
        activity = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
        if (activity instanceof ConfActivityNormal) {
            ((ConfActivityNormal) activity).onBeforeEndConf();
        }
        activity = ZmActivityLifecycleMgr.getInstance().getActivity(ZmConfPipActivity.class.getName());
        if (activity instanceof ZmConfPipActivity) {
            ((ZmConfPipActivity) activity).finish(true);
        }
    }

    /**
     * Entering picture-in-picture sends the conference task back only when intentFinished is set
     * and the activity is at least STARTED. Leaving it redirects a non-conference top activity to
     * the conference. For a conference or picture-in-picture top activity, it either starts a new
     * conference activity or brings taskId to the front. With no top activity, it brings the task
     * to the front and starts the activity if it is missing or needed.
     */
    public void onPipModeChanged(boolean inPictureInPictureMode, boolean intentFinished) {
        if (inPictureInPictureMode) {
            Activity baseConfActivity = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass()
                    .getName());
            Lifecycle.State state;
            if (baseConfActivity instanceof ZmBaseConfActivity) {
                ZmBaseConfActivity confActivity = (ZmBaseConfActivity) baseConfActivity;
                state = confActivity.getLifecycle().getCurrentState();
                ZMLog.d(TAG, "onPictureInPictureModeChanged baseConfActivity "
                                + "autoMoveToBack=%b currentState=%s",
                        intentFinished, state.name());
                if (intentFinished && state.isAtLeast(Lifecycle.State.STARTED)) {
                    ZmAppUtils.moveTaskToBack(baseConfActivity, true);
                }
            }
        } else {
            if (ZmActivityLifecycleMgr.getInstance().isAtFront()) {
                Activity activity = ZmActivityLifecycleMgr.getInstance().getTopActivity();
                ZMLog.d(TAG, "onPictureInPictureModeChanged baseConfActivity start getTopActivity="
                                + activity + " isNeedToConf=" + ConfProcessStateImpl.isNeedToConf());
                if (activity != null) {
                    if (!ConfHelper.isConfActivity(activity) && !(activity instanceof ZmConfPipActivity)) {
                        ConfHelper.moveToConf((Context) activity);
                    } else {
                        ConfUiState.setReturningToConf(true);
                        if (ConfProcessStateImpl.isNeedToConf()) {
                            ConfHelper.startConfActivity(VideoBoxApplication.getNonNullInstance()
                                    , Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            ZmAppUtils.moveTaskToFront(VideoBoxApplication.getNonNullInstance(), taskId, 1);
                        }
                    }
                    return;
                }
            }
            ConfUiState.setReturningToConf(true);
            // moveTaskToFront to conf
            ZmAppUtils.moveTaskToFront(VideoBoxApplication.getNonNullInstance(), taskId, 1);
            if (ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName()) == null
                    || ConfProcessStateImpl.isNeedToConf()) {
                ZMLog.d(TAG,
                        "onPictureInPictureModeChanged() called, confActivity isn't in the stack");
                ConfHelper.startConfActivity(VideoBoxApplication.getNonNullInstance(), Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ZMLog.d(TAG, "onPictureInPictureModeChanged baseConfActivity end getTopActivity="
                    + ZmActivityLifecycleMgr.getInstance().getTopActivity());
        }
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setEventTasks(EventTaskManager evtTasks) {
        eventTasks = evtTasks;
        LogUtil.log("setEventTasks eventTasks=" + eventTasks);
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /**
     * Does nothing when countdown is disabled. waitingLeaveTime is stored before the first UI
     * command so the state reads the new value. For example, 30000 ms counts down about once a
     * second, then sets 0, sends the same command and leaves GR.
     */
    public void startLeaveCountdown(final int zmBaseCmdType, long waitingLeaveTime) {
        if (MeetingUtil.isLeaveCountdownDisabled()) {
            return;
        }
        this.waitingLeaveTime = waitingLeaveTime;
        ConfStateManager stateManager = ConfStateManager.getInstance();
        stateManager.getCurrentState().sendUICmd(new UICommand<>(new ZmConfUICmdKey(zmBaseCmdType, ZmConfUICmdType.ON_WAITING_LEAVE_GR_CHANGED),
                null));
        // Cancelling first keeps an earlier timer from also firing onFinish and leaving GR a
        // second time.
        if (leaveCountdownTimer != null) {
            leaveCountdownTimer.cancel();
        }
        leaveCountdownTimer = new CountDownTimer(waitingLeaveTime, 1000) {

            @Override
            public void onFinish() {
                ConfUIStatusMgr.this.waitingLeaveTime = 0;
                ConfStateManager stateManager = ConfStateManager.getInstance();
                stateManager.getCurrentState().sendUICmd(new UICommand<>(new ZmConfUICmdKey(zmBaseCmdType, ZmConfUICmdType.ON_WAITING_LEAVE_GR_CHANGED),
                        null));

                GRMgr.getInstance().leaveGR();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ConfUIStatusMgr.this.waitingLeaveTime = millisUntilFinished;
            }
        };
        leaveCountdownTimer.start();
    }
}
