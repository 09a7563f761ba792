/*
 * Tracks which app screens come to the front or go to the back, and changes meeting state to
 * match. notifyMoveToBackground, notifyMoveToFrontInStable and onAfterStartActivity handle single
 * activities and maintain the ConfUiState "activity starting" flag with a delayed reset on
 * mHandler. onProcessMoveToBackground and onProcessMoveToFront handle the whole process: they stop
 * or resume video, handle the leave hint, request audio focus and finish a pending background
 * join, but only once the Mainboard is initialized. The static timestamps lastInPTUITime and
 * lastInConfTime are shared by all instances, and isInPTUIOrConf compares them.
 */
package com.belrozo.videobox.common.model;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.helper.ConfUiState;
import com.belrozo.videobox.conference.module.AudioStatusMgr;
import com.belrozo.videobox.conference.module.ConfEventDispatcher;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.model.IProcessStateImpl;
import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;

public class ConfProcessStateImpl implements IProcessStateImpl {
    private static final String TAG = "ConfProcessStateImpl";
    /**
     * How long the "activity starting" flag may stay set before mStopConfTask clears it, in case
     * the meeting activity never reaches the front.
     */
    private static final long STOP_DELAY_MS = 3000;
    /**
     * Time of the last stay in the non-meeting UI, set only through setLastInPTUI. It is compared
     * with lastInConfTime, which uses SystemClock.elapsedRealtime, so callers must pass a value
     * from that same clock.
     */
    private static long lastInPTUITime = 0;

    /**
     * Elapsed-realtime moment a meeting activity last went to the background; 0 until that first
     * happens.
     */
    private static long lastInConfTime = 0;

    /**
     * The no-argument Handler binds to the looper of the creating thread, so this object must be
     * built on a thread that has a Looper, normally the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Fallback that clears the starting flag when STOP_DELAY_MS passes without
     * notifyMoveToFrontInStable seeing the meeting activity.
     */
    private Runnable mStopConfTask = new Runnable() {
        @Override
        public void run() {
            ConfUiState.setActivityStarting(false);
        }
    };

    public static void setLastInPTUI(long lastInPTUI) {
        lastInPTUITime = lastInPTUI;
        // Logs the call stack along with the value, so the log shows which code set it.
        ZmAppUtils.printFunctionCallStack(
                "setLastInPTUI mLastInPTUI=" + lastInPTUITime);
    }

    @Override
    public void notifyMoveToBackground(Activity activity) {
        // Cancels any pending timed reset for every activity, so a starting flag that is still set
        // is not cleared by the timer after a move to the background.
        mHandler.removeCallbacks(mStopConfTask);
        if (com.belrozo.videobox.conference.helper.ConfHelper.isConfActivity(activity)) {
            lastInConfTime = SystemClock.elapsedRealtime();
            ZMLog.i(TAG, "notifyMoveToBackground mLastInConfUI=" + lastInConfTime);
        }
    }

    @Override
    public void notifyMoveToFrontInStable(Activity activity) {
        // Activities that are not ZMActivity are ignored here and are never tracked as current or
        // foreground.
        if (activity instanceof ZMActivity) {
            // The foldable meeting activity is kept out of ConfContext's current activity, but it
            // still reaches ForegroundTaskManager below.
            if (!(activity instanceof ZmFoldableConfActivity)) {
                ConfContext.getInstance().setCurrentActivity(activity);
            }
            ForegroundTaskManager.getInstance().onActivityMoveToFront((ZMActivity)activity);
            // The meeting activity is now really in front, so the start has finished and the timer
            // fallback is no longer needed.
            if (com.belrozo.videobox.conference.helper.ConfHelper.isConfActivity(activity)) {
                ConfUiState.setActivityStarting(false);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        
    }

    @Override
    public void onAfterStartActivity(Activity activity) {
        if (com.belrozo.videobox.conference.helper.ConfHelper.isConfActivity(activity)) {
            // Sets the flag and restarts the 3000 ms window. Removing the old task first means a
            // second start within the window pushes the reset out, instead of leaving an earlier
            // reset to fire early.
            ConfUiState.setActivityStarting(true);
            mHandler.removeCallbacks(mStopConfTask);
            mHandler.postDelayed(mStopConfTask, STOP_DELAY_MS);
        }
    }

    @Override
    public void onProcessMoveToBackground(Activity activity) {
        Mainboard mainboard = Mainboard.getMainboard();
        // Before the Mainboard exists or is initialized, nothing is done, not even clearing the
        // leave hint.
        if (mainboard == null || !mainboard.isInitialized()) {
            return;
        }
        
        if (activity instanceof ZMActivity) {
            // Keeps whatever stopVideoOnBackground returns, so other code can later see whether
            // this move to the background stopped the video.
            ConfDataHelper.getInstance().setVideoStoppedByMoveToBackground(
                    ConfEventDispatcher.getInstance().stopVideoOnBackground());
        }
        if (com.belrozo.videobox.conference.helper.ConfHelper.isConfActivity(activity)) {
            // The leave hint is acted on only when the activity going to the back is a meeting
            // activity.
            if (ConfDataHelper.getInstance().isUserLeaveHint()) {
                ConfHelper.handleUserLeaveHint(activity, false);
            }
        }
        // Always consumed, so a hint set for one move to the background cannot carry over to a
        // later one.
        ConfDataHelper.getInstance().setUserLeaveHint(false);
    }

    @Override
    public void onProcessMoveToFront(Activity activity) {
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null || !mainboard.isInitialized()) {
            return;
        }
        
        if (activity instanceof ZMActivity) {
            ConfEventDispatcher.getInstance().resumeVideoOnFront(activity);
            AudioStatusMgr.getInstance().requestAudioFocus(0);
        }
        // Runs for any activity type, unlike the video and audio steps above.
        goConfForGrJoinIfNeeded(activity);
    }

    public static boolean isInPTUIOrConf() {
        ZMLog.i(TAG, "mLastInPTUI=%d mLastInConfUI=%d", lastInPTUITime,
                lastInConfTime);
        // True when the PT screen is in front right now, or when the PT UI was seen later than the
        // meeting last went to the back. For example, lastInPTUITime 5000 and lastInConfTime 4000
        // give true; if both are 0, the strict comparison gives false.
        return VideoBoxApplication.getNonNullInstance().isPTInFront()
                || lastInPTUITime > lastInConfTime;
    }

    /**
     * True when the meeting screen must be started again to get back to the meeting: a meeting runs and its
     * screen is gone.
     */
    public static boolean isNeedToConf() {
        return ConfInstManager.getInstance().getDefaultConfInst().isInitialForMainboard()
                && ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName()) == null;
    }

    /**
     * Finishes a join that CmmGREventSink has marked as waiting in the background, using the
     * activity that just came to the front.
     */
    private void goConfForGrJoinIfNeeded(Activity activity) {
        if (CmmGREventSink.getInstance().isGRJoinInBack()) {
            CmmGREventSink.getInstance().goConfForGRjoin(activity);
        }
    }
}
