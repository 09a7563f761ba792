/*
 * Holds the launch and UI parameters for the meeting screen and turns toolbar and tip actions into
 * live-data posts. Toolbar visibility is cached, so only real changes are posted, while
 * switchToolbar, showPList and the Q&A badge send bare TRUE signals. Temporary tips are dismissed
 * either at once or through a single main-thread timer whose runnable clears its own field before
 * posting. The toolbar queries read the connection state and the screen-reader setting afresh on
 * each call.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ControlHeightModel;
import us.zoom.proguard.UICommand;

/**
 * The parameters the meeting was launched with (ConfParams) and the meeting screen's own UI parameters; and the
 * waiting-room notice's "see the waiting room" action, which opens the participant list (SHOW_PLIST). It keeps the
 * toolbar's state (shown or not, the heights of its bars), has it switched (SWITCH_TOOLBAR), and has the screen's
 * temporary tips dismissed (DISMISS_TEMP_TIPS) when the toolbar's tips go or a hint's time is up.
 */
public class ConfParamsModel extends BaseConfModel {
    @NonNull
    private ConfParams confParams = new ConfParams();
    @NonNull
    private final ConfUIParams confUIParams = new ConfUIParams();

    /** The meeting screen's UI parameters. */
    public static class ConfUIParams {
        /**
         * Defaults to true, so video tips are allowed until a caller turns them off.
         */
        private boolean videoTipAllowed = true;

        /** Video tips (e.g. "X will start video later") may be shown over the meeting. */
        public boolean isVideoTipAllowed() {
            return videoTipAllowed;
        }

        public void setVideoTipAllowed(boolean allowed) {
            videoTipAllowed = allowed;
        }
    }

    public ConfParamsModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfParamsModel";
    }

    /** A question of the Q&A was asked or answered: the toolbar's Q&A badge is brought up to date. */
    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        // Only QA_QUESTIONS_CHANGED is consumed; every other command returns false for other
        // models.
        if (cmd.getCmdInfo().getType() != ZmConfUICmdType.QA_QUESTIONS_CHANGED) {
            return false;
        }
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.UPDATE_QABUTTON);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
        return true;
    }

    @NonNull
    public ConfParams getConfParams() {
        return confParams;
    }

    @NonNull
    public ConfUIParams getConfUIParams() {
        return confUIParams;
    }

    /** The host wants to see who waits: the participant list is opened. */
    public void handleWaitingRoomAction() {
        showPList();
    }

    /** Whether the interpreter tip asked for last (showInterpreterTip) has been shown; true while none is asked for. */
    private boolean interpreterTipShown = true;

    /** The tip telling me I now interpret is due: the interpreter panel shows it when it next refreshes. */
    public void showInterpreterTip() {
        // Setting false marks a tip as owed; it stays owed until setInterpreterTipShown(true) is
        // called.
        interpreterTipShown = false;
    }

    public boolean isInterpreterTipShown() {
        return interpreterTipShown;
    }

    public void setInterpreterTipShown(boolean shown) {
        interpreterTipShown = shown;
    }

    private boolean toolbarVisible;
    private boolean topBarVisible;
    private int bottomSharePanelHeight;
    @NonNull
    private final ControlHeightModel controlHeightModel = new ControlHeightModel();
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private Runnable dismissRunnable;

    /**
     * The toolbar (both bars) is shown, or hidden; a change is posted as ON_TOOLBAR_VISIBILITY (the scene lays
     * itself out again around it).
     */
    public void setToolbarVisible(boolean visible) {
        // An unchanged value returns early, so repeated calls post nothing; a first call with
        // false also posts nothing, because the field starts false.
        if (visible == toolbarVisible) {
            return;
        }
        toolbarVisible = visible;
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY);
        if (liveData != null) {
            liveData.setValue(visible);
        }
    }

    /** The toolbar's top bar is shown (it may be while the rest is hidden), or hidden. */
    public void setTopBarVisible(boolean visible) {
        topBarVisible = visible;
    }

    @NonNull
    public ControlHeightModel getControlHeightModel() {
        return controlHeightModel;
    }

    /** The height of the bar of my share's controls at the bottom of the screen. */
    public void setBottomSharePanelHeight(int height) {
        bottomSharePanelHeight = height;
    }

    /** The toolbar stays shown: with a screen reader on, it would be out of reach once hidden. */
    public boolean isToolbarAlwaysShown() {
        // Read from the system's accessibility state on every call, so turning the screen reader
        // on or off counts at once.
        return ZmAccessibilityUtils.isSpokenFeedbackEnabled(VideoBoxApplication.getGlobalContext());
    }

    /** Whether the toolbar may be shown as asked (show false: it is to be hidden): only in a connected meeting. */
    public boolean canShowToolbar(boolean show) {
        // Asking to hide always gives false, so true means showing was both asked for and allowed;
        // for example, show true while the meeting is not connected gives false.
        return show && ConfInstManager.getInstance().getDefaultConfInst().isConfConnected();
    }

    /** The toolbar is shown if hidden, hidden if shown (a tap on the meeting). */
    public void switchToolbar() {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.SWITCH_TOOLBAR);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }

    /** The participant list is opened. */
    public void showPList() {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.SHOW_PLIST);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }

    /** I switch to another call (true), or the switch is over. */
    public void setSwitchingCall(boolean switching) {
        ConfDataHelper.getInstance().setSwitchingCall(switching);
    }

    /** The toolbar's tips were dismissed: the screen's other temporary tips go too. */
    public void onTipsDismissed() {
        // Posts at once and leaves a pending timer alone, so that timer may still fire and post
        // again later.
        dismissTempTips();
    }

    /**
     * The screen's temporary tips (a hint among them) are dismissed after delayMs; restart replaces a timer that
     * runs, else that one is kept.
     */
    public void startDismissTimer(long delayMs, boolean restart) {
        if (dismissRunnable != null) {
            // Without restart the armed timer wins: a call with delay 3000 while a 5000 timer is
            // pending leaves the 5000 timer as it is.
            if (!restart) {
                return;
            }
            // The old runnable is unscheduled before the new one is built, so only the new delay
            // counts, measured from this call.
            handler.removeCallbacks(dismissRunnable);
        }
        dismissRunnable = () -> {
            // Cleared before posting, so a timer started by an observer of this post is scheduled
            // instead of being refused as already running.
            dismissRunnable = null;
            dismissTempTips();
        };
        handler.postDelayed(dismissRunnable, delayMs);
    }

    private void dismissTempTips() {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.DISMISS_TEMP_TIPS);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }
}
