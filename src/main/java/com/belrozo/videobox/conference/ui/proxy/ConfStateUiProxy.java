/*
 * Plays the connecting tone while the conference shows the call-connecting view, and stops it when
 * the stop-tone live data emits or the proxy detaches. On a call-timeout UI command it launches a
 * CALL_TIME_OUT intent and leaves the conference. attach looks up the conference view model and
 * registers three gated observers with liveDataBinder, then calls initConfLiveData, which adds
 * leave-screen observers that forward to the current leave container. duduPlayer is the only
 * playback state: startDudu and stopDudu both check it, so each may be called repeatedly without
 * creating or stopping a second player.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.intent.ConfIntentActions;
import com.belrozo.videobox.conference.model.intent.ConfLaunchIntent;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.AudioStatusMgr;
import com.belrozo.videobox.conference.ui.container.leave.LeaveContainerMgr;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.proxy.pip.BaseConfStateUiProxy;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.view.DuduVoicePlayer;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.core.lifecycle.ProxyObserver;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ActivityExitHelper;
import us.zoom.proguard.ConfActivityHost;
import us.zoom.proguard.ConfLiveDataStore;
import us.zoom.proguard.IntentCommand;
import us.zoom.proguard.LeaveMeetingUiInfo;
import us.zoom.proguard.LeaveTipMsgInfo;
import us.zoom.videomeetings.R;

public class ConfStateUiProxy extends BaseConfStateUiProxy {

    /**
     * Non-null exactly while a tone is playing; only startDudu sets it and only stopDudu clears
     * it, so at most one player exists at a time.
     */
    private DuduVoicePlayer duduPlayer;
    /**
     * Proxy returned when attach registers the stop observer; it is kept so that observer can
     * unregister itself after its first emission.
     */
    private ProxyObserver<Boolean> stopPlayDuduHandle;

    /**
     * Runs the CALL_TIME_OUT command with FLAG_ACTIVITY_NEW_TASK and the received url, then exits
     * the conference host. A null activity, or one that is not a ConfActivityHost, reaches the
     * else branch and throws ClassCastException naming the activity.
     */
    private Observer<String> callTimeOutObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String url) {
            ZMActivity zMActivity = getActivity();
            if (zMActivity instanceof ConfActivityHost) {
                final IntentCommand intentCommand = new IntentCommand(
                        Intent.FLAG_ACTIVITY_NEW_TASK,
                        ConfIntentActions.CALL_TIME_OUT, new ConfLaunchIntent(url));
                intentCommand.execute(zMActivity);
                ActivityExitHelper.exitConf((ConfActivityHost) zMActivity);
            } else {
                throw new ClassCastException("activity=" + zMActivity);
            }

        }
    };


    /**
     * Only CALL_CONNECTING_VIEW starts the tone; any other mode, or null, leaves a playing tone
     * running, since stopping is handled by the separate stop observer and onDetach.
     */
    private Observer<ZmConfViewMode> viewModeObserver = new Observer<ZmConfViewMode>() {
        @Override
        public void onChanged(@Nullable ZmConfViewMode viewType) {
            if (viewType == ZmConfViewMode.CALL_CONNECTING_VIEW) {
                startDudu();
            }
        }
    };

    /**
     * Acts once: it stops the tone, unregisters its own proxy and removes STOP_PLAY_DUDU_VOICE
     * from the store, so a later getOrCreateLiveData call for that type gets a fresh instance.
     * With no view model the tone still stops, but the registration stays in place.
     */
    private Observer<Boolean> stopPlayDuduObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean changedObject) {
            stopDudu();
            ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance()
                    .getConfViewModel(getActivity());
            if (viewModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("mStopPlayDuObserver");
                return;
            }
            ConfLiveDataStore confLiveData = viewModel.getLiveDataStore();
            ZmConfLiveDataType type = ZmConfLiveDataType.STOP_PLAY_DUDU_VOICE;
            ZmMutableLiveData liveData = confLiveData.getLiveData(type);
            if (liveData != null) {
                // The handle is null when attach found no stop live data; in that case the
                // observer is not removed, but the store entry still is.
                if (stopPlayDuduHandle != null) {
                    liveDataBinder.removeObserver(liveData, stopPlayDuduHandle);
                }
                viewModel.getLiveDataStore().removeLiveData(type);
            }
        }
    };

    /**
     * Order matters: super.attach runs first, and a missing view model returns before any observer
     * is registered and before initConfLiveData runs. Each live data comes from getOrCreate, so a
     * null branch is reached only if the store returns null.
     */
    @Override
    public void attach(@NonNull final ZMActivity activity) {
        super.attach(activity);
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (viewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("attach");
            return;
        }
        ZmMutableLiveData<ZmConfViewMode> viewModeLiveData =
                viewModel.getLiveDataStore().getOrCreateLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED);
        if (viewModeLiveData != null) {
            liveDataBinder.addObserver(viewModeLiveData,
                    viewModeLiveData.observeForeverGated(this.viewModeObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("attach");
        }

        ZmMutableLiveData<Boolean> stopPLayDuduLiveData =
                viewModel.getLiveDataStore().getOrCreateLiveData(ZmConfLiveDataType.STOP_PLAY_DUDU_VOICE);
        if (stopPLayDuduLiveData != null) {
            ProxyObserver<Boolean> proxyObserver =
                    stopPLayDuduLiveData.observeForeverGated(this.stopPlayDuduObserver);
            // The handle is stored before the binder gets it, so stopPlayDuduObserver can find it
            // even on the first emission.
            stopPlayDuduHandle = proxyObserver;
            liveDataBinder.addObserver(stopPLayDuduLiveData, proxyObserver);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("attach");
        }

        ZmMutableLiveData<String> callTimeOutLiveData =
                viewModel.getLiveDataStore().getOrCreateUICmdLiveData(ZmConfUICmdType.CALL_TIME_OUT);
        if (callTimeOutLiveData != null) {
            liveDataBinder.addObserver(callTimeOutLiveData,
                    callTimeOutLiveData.observeForeverGated(this.callTimeOutObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("attach");
        }

        // Runs last, after the three gated observers are in place.
        initConfLiveData(activity);
    }

    /**
     * The base registrations run first, then three leave live-data types are mapped to observers
     * and handed to the binder, with the activity as both arguments. Each observer looks up the
     * leave container from LeaveContainerMgr when the event fires rather than caching it, so a
     * container created later is still reached.
     */
    @Override
    protected void initConfLiveData(@NonNull ZMActivity activity) {
        super.initConfLiveData(activity);
        Map<LeaveLiveDataType, Observer> observerMap = new HashMap(3);
        observerMap.put(LeaveLiveDataType.LEAVE_TIP_HIDE_CANCEL_BUTTON, new Observer<LeaveTipMsgInfo>() {
            @Override
            public void onChanged(@Nullable LeaveTipMsgInfo leaveMsgInfo) {
                if (leaveMsgInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("LEAVE_TIP_HIDE_CANCEL_BUTTON");
                    return;
                }
                ZMLog.d(getTag(), "LEAVE_TIP_HIDE_CANCEL_BUTTON leaveMsgInfo=" + leaveMsgInfo.toString());
                ZmLeaveContainer leaveContainer = LeaveContainerMgr.getInstance().getLeaveContainer();
                if (leaveContainer != null) {
                    leaveContainer.hideCancelButton(leaveMsgInfo);
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("LEAVE_TIP_HIDE_CANCEL_BUTTON");
                }
            }
        });
        // The Boolean value is ignored; any emission, including null, hides the leave-meeting
        // option.
        observerMap.put(LeaveLiveDataType.LEAVE_HIDE_LEAVE_MEETING, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean o) {
                ZmLeaveContainer leaveContainer = LeaveContainerMgr.getInstance().getLeaveContainer();
                if (leaveContainer != null) {
                    leaveContainer.hideLeaveMeeting();
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("LEAVE_HIDE_LEAVE_MEETING");
                }
            }
        });

        observerMap.put(LeaveLiveDataType.SHOW_LEAVE_MEETING_UI, new Observer<LeaveMeetingUiInfo>() {
            @Override
            public void onChanged(@Nullable LeaveMeetingUiInfo uiInfo) {
                if (uiInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_LEAVE_MEETING_UI");
                    return;
                }
                ZmLeaveContainer leaveContainer = LeaveContainerMgr.getInstance().getLeaveContainer();
                if (leaveContainer != null) {
                    leaveContainer.showLeaveMeetingUI(uiInfo);
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_LEAVE_MEETING_UI");
                }
            }
        });
        liveDataBinder.addLeaveObservers(activity, activity, observerMap);
    }

    @Override
    protected String getTag() {
        return "ZmConfStateUIProxy";
    }

    /** The meeting's screen closes as the meeting ends: a connecting tone still playing stops with it. */
    @Override
    public void onDetach() {
        stopDudu();
        super.onDetach();
    }

    /**
     * A second call while a player exists does nothing, so repeated connecting-view emissions
     * neither restart the tone nor stack players. The audio route is applied only when a new
     * player starts.
     */
    private void startDudu() {
        if (duduPlayer == null) {
            duduPlayer = new DuduVoicePlayer(R.raw.zm_dudu, org.webrtc.voiceengine.a.a());
            duduPlayer.startPlay();
            AudioStatusMgr.getInstance().applyAudioRoute(0);
        }
    }

    /**
     * 停止嘟嘟声
     */
    private void stopDudu() {
        // Clearing the field lets the next startDudu create a new player; when both the stop
        // observer and onDetach call this, the second call finds null and does nothing.
        if (duduPlayer != null) {
            duduPlayer.stopPlay();
            duduPlayer = null;
        }
    }

}
