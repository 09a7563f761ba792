/*
 * Turns the breakout-room manager's events into posts on the conference view model's live data and
 * runs the closing countdown. onBOStopRequest resets secondsLeft and runs countdownRunnable at
 * once. Each tick posts the time as minutes and seconds and reschedules itself on the main-looper
 * handler every second, until the count reaches zero or the manager reports the rooms are no
 * longer stopping. Help requests and ending all rooms go straight to ZmBOMgr.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ui.ConfPopupOptions;

import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.videomeetings.R;

/**
 * The breakout rooms on the meeting screen: the engine's breakout events enter here (the host asks me to join my
 * room, closes the rooms, renames mine) and are posted to the BO slots; while the rooms close, the time left is
 * posted every second on BO_COUNT_DOWN until they have closed. It also asks the host for help from my room.
 */
public class BOViewModel extends BaseConfModel {
    private static final String HELP_TIP_TAG = "BOHelpRequestedTip";
    private static final long COUNTDOWN_STEP_MS = 1000L;

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only onBOStopRequest sets it; each tick that posts then decrements it, until it reaches
     * zero.
     */
    private int secondsLeft;
    @NonNull
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the rooms are no longer stopping, the chain ends without posting and without
            // rescheduling.
            if (!ZmBOMgr.getInstance().isBOStopping()) {
                return;
            }
            postCountdown();
            // Example: waitSeconds 3 posts 0:03, 0:02, 0:01 and 0:00 one second apart, then stops
            // because secondsLeft is 0.
            if (secondsLeft > 0) {
                secondsLeft--;
                handler.postDelayed(this, COUNTDOWN_STEP_MS);
            }
        }
    };

    public BOViewModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmBOViewModel";
    }

    /** The host opened the rooms and asks me to join mine (pending), or the request was answered (not pending). */
    public void onPendingBOStartRequest(boolean pending) {
        post(getLiveData(BOLiveDataType.PENDING_BOSTART_REQUEST), pending);
    }

    /** The host closes the rooms: they close in waitSeconds, counted down on the toolbar. */
    public void onBOStopRequest(int waitSeconds) {
        ZMLog.i(getTag(), "onBOStopRequest waitSeconds=%d", waitSeconds);
        post(getLiveData(BOLiveDataType.BO_STOP_REQUEST), waitSeconds);
        // Cancels a pending tick, so a repeated stop request restarts the countdown instead of
        // running two chains.
        handler.removeCallbacks(countdownRunnable);
        // A negative wait is clamped to zero, giving a single 0:00 post.
        secondsLeft = Math.max(waitSeconds, 0);
        // The first tick runs at once on the calling thread; later ticks run on the main thread.
        countdownRunnable.run();
    }

    /** The titles of the room I am in changed. */
    public void onBORoomTitleUpdate(@NonNull List<String> titles) {
        post(getLiveData(BOLiveDataType.BO_ROOM_TITLE_UPDATE), titles);
    }

    /** I ask the host to come and help in my room; a tip tells me the host was asked. */
    public void requestHelp() {
        if (!ZmBOMgr.getInstance().requestForHelp()) {
            // When the request fails, no tip is shown.
            return;
        }
        ConfPopupOptions options = new ConfPopupOptions(HELP_TIP_TAG);
        options.setMessage(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_msg_bo_help_requested));
        post(getLiveData(ZmConfDialogLiveDataType.SHOW_NORMAL_MESSAGE_TIP), options);
    }

    /** As host, I end all breakout rooms; everyone returns to the main session (after the rooms' wait). */
    public boolean endAllBORooms() {
        boolean ended = ZmBOMgr.getInstance().endAllBO();
        ZMLog.i(getTag(), "endAllBORooms ended=%b", ended);
        return ended;
    }

    /** My co-host rights changed: what I may do with the rooms did too, so the BO buttons are shown again. */
    public void onCoHostChanged() {
        post(getLiveData(ZmConfLiveDataType.UPDATE_BO_BUTTON), Boolean.TRUE);
    }

    private void postCountdown() {
        // Example: 65 seconds becomes 1:05; Locale.US keeps the digits ASCII.
        post(getLiveData(ZmConfLiveDataType.BO_COUNT_DOWN),
                String.format(Locale.US, "%d:%02d", secondsLeft / 60, secondsLeft % 60));
    }

    @SuppressWarnings("unchecked")
    private static void post(@Nullable ZmMutableLiveData liveData, @NonNull Object value) {
        // Null-safe, since an unobserved slot is null.
        if (liveData != null) {
            liveData.setValue(value);
        }
    }
}
