/*
 * Keeps the meeting's local audio in step with the device: phone calls, audio focus, headset and
 * Bluetooth changes, and volume keys. A single eagerly built instance is shared. init() starts
 * call-state listening, joins the headset callbacks and asks for focus. Conference commands and
 * events mark audio active and drive applyAudioRoute, which picks speaker, wired headset or
 * Bluetooth and then recomputes the source type and route. A call going off-hook, a focus loss or
 * a pause each stop what they must and set a flag, so that only the matching idle, gain or resume
 * path restarts that audio. Delayed route and volume work shares one Handler, which
 * releaseConfResource clears; onConfLeaveComplete unregisters everything and resets the flags.
 */
package com.belrozo.videobox.conference.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos.CmmAudioStatus;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.sdk.SdkMgr;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmDeviceWhitelistUtils;
import us.zoom.androidlib.utils.ZmNotificationUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmPermissionUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.proguard.ZmAudioSessionHelper;
import us.zoom.proguard.ZmConfAudioEvent;
import us.zoom.proguard.ZmConfNativeMsg;
import us.zoom.proguard.ZmConfNativeMsgKey;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfResourceListener;
import us.zoom.proguard.PtBroadcastEvent;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/**
 * Registered as a release listener in the constructor and as a headset listener in init(), so
 * onHeadsetStatusChanged and onBluetoothScoAudioStatus only arrive after init() has run.
 */
public class AudioStatusMgr implements HeadsetUtil.IHeadsetConnectionListener, ConfResourceListener {
    private static final String TAG = "ZmAudioStatusMgr";
    /**
     * Built during class initialization, so the constructor's Handler and its release-listener
     * registration happen on the thread that first touches this class.
     */
    private static AudioStatusMgr sInstance = new AudioStatusMgr();
    @Nullable
    private AudioFocusHelper audioFocusHelper;
    @Nullable
    private AudioManager audioManager;
    @Nullable
    private Handler handler;
    /**
     * Last volume value seen for the watched stream; -1 means none yet. onVolumeChanged drops an
     * event whose value equals it, so repeated broadcasts of the same level start no new debounce.
     */
    private int lastVolume = -1;
    /**
     * Value most recently passed to notifyVolumeChanged; the debounced volume runnable compares
     * lastVolume against it to decide whether the change went up.
     */
    private int volumeBeforeChange = -1;
    @Nullable
    private BroadcastReceiver volumeReceiver;
    @Nullable
    private Runnable volumeRunnable;
    /**
     * Set only by onConfAudioStart for event type 5 and cleared only by resetState; most stop and
     * restart paths do nothing while it is false.
     */
    private boolean isConfAudioActive = false;
    private boolean isInPhoneCall = false;
    /**
     * Set when a phone call stopped playout. onPhoneCallIdle restores audio only while it is set,
     * and pauseAudio returns early while it is set, so a pause never stacks its flags on top of a
     * call's.
     */
    private boolean isAudioStoppedByCallOffHook = false;
    /**
     * True only when this class stopped a live microphone. The idle and audio-type-change paths
     * restart the mic only if it is still muted, so a mic the user unmuted meanwhile is not
     * started twice.
     */
    private boolean isMutedOnStop = false;
    /**
     * Set when focus loss stopped a live mic over Bluetooth; the next focus gain restarts the mic
     * and clears it.
     */
    private boolean isBtAudioPendingResume = false;
    private boolean isRingerModeChanged = false;
    private boolean isPreferRouteSet = false;
    /**
     * -1 means no preference. Only applyAudioRouteWithType writes it; applyAudioRoute lets
     * Bluetooth win over a wired headset when it is 3 or -1.
     */
    private int preferAudioType = -1;
    private int audioSourceType = 0;
    private int audioRoute = 0;
    @Nullable
    private PhoneStateListener phoneStateListener;

    private boolean isMutedByPause;
    private boolean isAudioPaused;

    @NonNull
    private Runnable audioRouteRunnable = new Runnable() {
        @Override
        public void run() {
            applyAudioRoute(0);
        }
    };

    /**
     * Wraps the two focus APIs. From Android O on, one AudioFocusRequest is built up front: full
     * gain, delayed gain accepted, voice-communication usage. Earlier releases pass the listener
     * with STREAM_VOICE_CALL. focusGranted starts true and only the outer class changes it.
     */
    private static class AudioFocusHelper {
        @Nullable
        private AudioManager.OnAudioFocusChangeListener focusListener;
        private boolean focusGranted = true;
        @Nullable
        private AudioManager audioManager;
        @Nullable
        @RequiresApi(api = 26)
        private AudioFocusRequest focusRequest = null;

        private AudioFocusHelper(@Nullable AudioManager.OnAudioFocusChangeListener listener) {
            this.focusListener = listener;
            // May be null here; isFocusRequestInvalid fetches it again before each focus call.
            audioManager = (AudioManager) VideoBoxApplication.getNonNullInstance().
                    getSystemService(Context.AUDIO_SERVICE);
            if (ZmOsUtils.isAtLeastO()) {
                focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(listener)
                                .setAudioAttributes(
                                        new AudioAttributes.Builder()
                                                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                                .build()
                                ).build();
            }
        }

        /**
         * Fetches the AudioManager again if it is still null, then reports whether the listener or
         * the manager is missing. When either is missing, both focus calls return false without
         * reaching the platform.
         */
        private boolean isFocusRequestInvalid() {
            if (audioManager == null) {
                audioManager = (AudioManager) VideoBoxApplication.getNonNullInstance().
                        getSystemService(Context.AUDIO_SERVICE);
            }
            if (ZmOsUtils.isAtLeastO() && focusRequest == null) {
                return false;
            }
            return (focusListener == null) || (audioManager == null);
        }

        /**
         * True only when the platform answers GRANTED. A delayed answer counts as false here; in
         * that case focus arrives later through the listener's GAIN callback.
         */
        public boolean requestFocus() {
            if (isFocusRequestInvalid()) {
                return false;
            }

            int res;
            if (ZmOsUtils.isAtLeastO()) {
                if (audioManager == null) {
                    return false;
                }
                res = audioManager.requestAudioFocus(focusRequest);
            } else {
                if (audioManager == null || focusListener == null) {
                    return false;
                }
                res = audioManager.requestAudioFocus(
                        focusListener, AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            ZMLog.d(TAG, "requestAudioFocus: " + res);
            return res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        /**
         * Gives focus back through the same API path that requested it; abandonAudioFocus ignores
         * the result.
         */
        public boolean abandonFocus() {
            if (isFocusRequestInvalid()) {
                return false;
            }

            int res;
            if (ZmOsUtils.isAtLeastO()) {
                if (audioManager == null) {
                    return false;
                }
                res = audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                if (audioManager == null || focusListener == null) {
                    return false;
                }
                res = audioManager.abandonAudioFocus(focusListener);
            }
            return res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public static AudioStatusMgr getInstance() {
        return sInstance;
    }

    /**
     * new Handler() binds to the calling thread's Looper. Because the instance is built eagerly,
     * that is the thread that loads the class.
     */
    private AudioStatusMgr() {
        handler = new Handler();
        isMutedByPause = false;
        isAudioPaused = false;
        ConfStatusMgr.getInstance().addReleaseListener(this);
    }

    /**
     * Listening starts first, so isInPhoneCall holds the current call state before the focus
     * request for instance 0 can route audio.
     */
    public void init() {
        startPhoneStateListening();
        HeadsetUtil.getInstance().addListener(this);
        requestAudioFocus(0);
    }

    /**
     * Reads the call state once. On Android S and later it is read only with READ_PHONE_STATE
     * granted; without it the device is assumed not to be in a call. It then subscribes to
     * changes. Ringing is handled like off-hook, and the data-connection callback is empty.
     */
    private void listenPhoneStateBasic() {
        //noinspection deprecation
        TelephonyManager telephonyManager = (TelephonyManager) VideoBoxApplication.getInstance().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (ZmOsUtils.isAtLeastS()) {
                if (ZmPermissionUtils.hasPermission(VideoBoxApplication.getNonNullInstance(),
                        Manifest.permission.READ_PHONE_STATE)) {
                    //noinspection deprecation
                    isInPhoneCall = (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
                } else {
                    isInPhoneCall = false; // assume as false when no this permission
                }
            } else {
                //noinspection deprecation
                isInPhoneCall = (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
            }

            //noinspection deprecation
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            onPhoneCallIdle();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            // Off-hook is ignored while do-not-disturb is on, but ringing still
                            // stops meeting audio.
                            if (!ZmNotificationUtils.isInDnDMode(VideoBoxApplication.getGlobalContext())) {
                                onPhoneCallOffHook(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType());
                            }
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            onPhoneCallOffHook(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onDataConnectionStateChanged(int state, int networkType) {
                }
            };

            // listen can throw, for example without the phone-state permission on newer releases.
            // The error is only logged, and no call-state changes then arrive.
            try {
                //noinspection deprecation
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            } catch (Exception e) {
                ZMLog.e(TAG, e, null);
            }
        }
    }

    /**
     * Variant for whitelisted devices. Ringing only switches a normal ringer to vibrate and leaves
     * meeting audio running. Idle and off-hook first restore the ringer; off-hook then stops audio
     * whatever the do-not-disturb state.
     */
    private void listenPhoneStateAdvanced() {
        //noinspection deprecation
        TelephonyManager telephonyManager = (TelephonyManager) VideoBoxApplication.getInstance().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (ZmOsUtils.isAtLeastS()) {
                if (ZmPermissionUtils.hasPermission(VideoBoxApplication.getNonNullInstance(),
                        Manifest.permission.READ_PHONE_STATE)) {
                    //noinspection deprecation
                    isInPhoneCall = (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
                } else {
                    isInPhoneCall = false; // assume as false when no this permission
                }
            } else {
                //noinspection deprecation
                isInPhoneCall = (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
            }

            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            revertRingerMode();
                            onPhoneCallIdle();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            revertRingerMode();
                            onPhoneCallOffHook(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType());
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            setRingerModeSilent();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onDataConnectionStateChanged(int state, int networkType) {
                }
            };

            try {
                //noinspection deprecation
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            } catch (Exception e) {
                ZMLog.e(TAG, e, null);
            }
        }
    }

    /**
     * The ringer-mode variant needs Android P or later and a device on the ringer-mode whitelist;
     * every other device gets the basic listener.
     */
    public void startPhoneStateListening() {
        if (ZmOsUtils.isAtLeastP() && ZmDeviceWhitelistUtils.isInRingerModeWhiteList()) {
            listenPhoneStateAdvanced();
        } else {
            listenPhoneStateBasic();
        }
    }

    /**
     * Unsubscribes but keeps the listener reference; resetState is the method that clears it.
     */
    public void stopPhoneStateListening() {
        if (phoneStateListener == null) {
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) VideoBoxApplication
                .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                //noinspection deprecation
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                ZMLog.e(TAG, e, null);
            }
        }
    }

    /**
     * @return the current audio source type
     */
    public int getAudioSourceType() {
        return audioSourceType;
    }


    /**
     * Stops a live mic only when the audio type is 0 and remembers that in isMutedByPause. The
     * speaker always goes off and playout stops, and the pause is recorded. The source type is
     * recomputed even when meeting audio is inactive.
     */
    public void pauseAudio(int confInstType) {
        ZMLog.d(TAG, "pauseAudio, mIsAudioStoppedByCallOffHook=%b", isAudioStoppedByCallOffHook);
        if (isAudioStoppedByCallOffHook) {
            return;
        }
        if (isConfAudioActive) {
            final AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
            if (audioMgr == null) {
                return;
            }
            final CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
            if (myself == null) {
                return;
            }
            CmmAudioStatus audioStatus = myself.getAudioStatusObj();
            if (audioStatus == null) {
                return;
            }
            // A mic that was already muted is left alone, so resumeAudio will not unmute it.
            if (audioStatus.getAudiotype() == 0 && !audioStatus.getIsMuted()) {
                audioMgr.stopAudio();
                isMutedByPause = true;
            }
            audioMgr.setLoudSpeakerStatus(false);
            audioMgr.stopPlayout();
            isAudioPaused = true;
        }
        updateAudioSourceType(confInstType);
    }

    /**
     * Runs only after a pause. It restarts playout, and restarts the mic only if the pause muted
     * it and it is still muted. An early return above leaves isAudioPaused set, so a later resume
     * can retry.
     */
    public void resumeAudio(int confInstType) {
        ZMLog.d("ZmAudioStatusMgr", "resumeAudio, mIsAudioStoppedByCallOffHook=%b", isAudioPaused);
        if (!isAudioPaused) {
            return;
        }
        if (isConfAudioActive) {
            final AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
            if (audioMgr == null) {
                return;
            }
            final CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
            if (myself == null) {
                return;
            }
            audioMgr.startPlayout();
            CmmAudioStatus audioStatus = myself.getAudioStatusObj();
            if (audioStatus == null) {
                return;
            }
            // Example: live mic paused gives isMutedByPause true, and the still-muted mic is
            // started. A mic that the user had muted before the pause keeps isMutedByPause false
            // and stays muted.
            if (audioStatus.getAudiotype() == 0 && isMutedByPause && audioStatus.getIsMuted()) {
                audioMgr.startAudio();
            }
            isAudioPaused = false;
            isMutedByPause = false;
            // apply audio route after a delay
            if (handler != null) {
                // A fresh Runnable each time, so abandonAudioFocus (which removes only
                // audioRouteRunnable) leaves it pending; releaseConfResource still clears it. The
                // 2000 ms delay lets playout start before the route is set.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyAudioRoute(confInstType);
                    }
                }, 2000);
            }
        }
    }

    /**
     * The first call builds the helper with a listener that captures this confInstType. Later
     * calls reuse that listener, so focus callbacks keep routing the first caller's instance.
     * Later calls ask again only while focus is marked not granted.
     */
    public void requestAudioFocus(final int confInstType) {
        if (audioFocusHelper == null) {
            audioFocusHelper = new AudioFocusHelper(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    ZMLog.d(TAG, "onAudioFocusChange: " + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            handleAudioFocus(confInstType, false);
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                            handleAudioFocus(confInstType, true);
                            break;
                    }
                }
            });
            // A new helper starts with focusGranted true, so the check below does not ask a second
            // time in the same call.
            if (audioFocusHelper.requestFocus()) {
                handleAudioFocus(confInstType, true);
            }
        }

        if (!audioFocusHelper.focusGranted && audioFocusHelper.requestFocus()) {
            handleAudioFocus(confInstType, true);
        }
    }

    public void setFocusGranted(boolean isGranted) {
        if (audioFocusHelper != null) {
            audioFocusHelper.focusGranted = isGranted;
        }
    }

    /**
     * Turns the native audio session on only while the meeting is connected and its audio is
     * active; otherwise it does nothing.
     */
    public void tryTurnOnAudioSession(int confInstType) {
        if (ConfInstManager.getInstance().getConfStatusObj().isConfConnected() && isConfAudioActive) {
            AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
            if (audioMgr == null) {
                ZMLog.e(TAG, "tryTurnOnAudioSession: get audioMgr failed");
                return;
            }

            audioMgr.turnOnOffAudioSession(true);
            ZmAudioSessionHelper.setAudioSessionOn(true);
        }
    }

    /**
     * Ignored during a phone call and while not connected. Plugging in any headset resets the
     * preferred-speaker value, then the route for instance 0 is reapplied and the route controller
     * is told.
     */
    @Override
    public void onHeadsetStatusChanged(boolean isWiredHeadsetOn, boolean isBluetoothHeadsetOn) {
        if (isInPhoneCall) {
            return;
        }
        if (!ConfInstManager.getInstance().getConfStatusObj().isConfConnected()) {
            return;
        }

        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getDefaultAudioObj();
        if (audioMgr == null) {
            return;
        }

        if (isWiredHeadsetOn || isBluetoothHeadsetOn) {
            // -1 is neither 0 nor 1, so applyAudioRoute takes its automatic branch, where the
            // speaker turns on only with no headset present.
            audioMgr.setPreferedLoudSpeakerStatus(-1);
        }
        // update audio route
        applyAudioRoute(0);

        // The controller takes Bluetooth first and wired second, the reverse of this callback's
        // parameter order.
        AudioRouteController.getInstance().onHeadsetStatusChanged(isBluetoothHeadsetOn, isWiredHeadsetOn);
    }

    /**
     * When SCO audio drops, instance 0 is rerouted. The source type is recomputed either way, and
     * the controller hears of the change only if instance 0 has an audio object.
     */
    @Override
    public void onBluetoothScoAudioStatus(boolean isOn) {
        if (!isOn) {
            applyAudioRoute(0);
        }
        updateAudioSourceType(0);
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(0).getAudioObj();
        if (audioMgr == null) {
            return;
        }
        AudioRouteController.getInstance().onBluetoothScoAudioStatus(isOn, isInPhoneCall);
    }

    /**
     * False until the first requestAudioFocus builds the helper.
     */
    public boolean hasAudioFocus() {
        return audioFocusHelper != null && audioFocusHelper.focusGranted;
    }

    public int getAudioRoute() {
        return audioRoute;
    }

    /**
     * Removes every pending post on the shared Handler: route runnables, resume routes and the
     * volume debounce.
     */
    @Override
    public void releaseConfResource() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isPreferRouteSetFlag() {
        return isPreferRouteSet;
    }

    public boolean isInPhoneCallState() {
        return isInPhoneCall;
    }

    /**
     * Call listening stops before focus is abandoned. The listener reference is kept for
     * stopPhoneStateListening, and resetState clears it afterwards.
     */
    protected void releaseAudio() {
        stopPhoneStateListening();
        abandonAudioFocus();
    }

    /**
     * Marks the call first, so headset callbacks are ignored from now on. If connected and active,
     * a live type-0 mic is stopped with a toast. The speaker goes off, playout stops and the mic
     * is unselected. The stopped flag is set even when the mic was muted, so onPhoneCallIdle still
     * restores playout.
     */
    private void onPhoneCallOffHook(int confInstType) {
        ZMLog.i(TAG, "onPhoneCallOffHook");
        isInPhoneCall = true;

        if (ConfInstManager.getInstance().getConfStatusObj().isConfConnected() && isConfAudioActive) {
            AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
            if (audioMgr != null) {
                if (isConfAudioActive) {
                    CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
                    if (myself == null) {
                        return;
                    }
                    CmmAudioStatus audioStatus = myself.getAudioStatusObj();
                    if (audioStatus == null) {
                        return;
                    }
                    if (audioStatus.getAudiotype() == 0 && !audioStatus.getIsMuted()) {
                        MeetingUtil.stopMyAudio(audioMgr);
                        isMutedOnStop = true;
                        ZMToast.show(VideoBoxApplication.getInstance(),
                                R.string.zm_msg_audio_stopped_by_call_offhook, 1);
                    }
                    audioMgr.setLoudSpeakerStatus(false);
                    audioMgr.stopPlayout();
                    audioMgr.unSelectMicrophone();
                    isAudioStoppedByCallOffHook = true;
                }
                updateAudioSourceType(confInstType);
            }
        }
    }

    // Whether the audio source can be switched in the current conference state.
    public boolean canSwitchAudioSource() {
        boolean isConfConnected = ConfInstManager.getInstance().getConfStatusObj().isConfConnected();
        boolean canSwitch = false;
        if (isConfConnected && !ConfStatusMgr.getInstance().isAudioSourceSwitchDisabled()) {
            int streamType = org.webrtc.voiceengine.a.a();
            // Holds when a.a() gives 0, or gives a negative value while a phone call is in
            // progress.
            boolean isCallStream = streamType == 0 || (streamType < 0 && getInstance().isInPhoneCallState());
            boolean isTelephonySupported =
                    ZmDeviceUtils.isFeatureTelephonySupported(VideoBoxApplication.getNonNullInstance());
            boolean isHeadsetOn = HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                    || HeadsetUtil.getInstance().isWiredHeadsetOn();
            // Example: connected, switching not disabled, a.a() gives 0, telephony supported and
            // my audio type on instance 0 is 0, so the answer is true. With no telephony and no
            // headset it stays false.
            if (isCallStream && (isTelephonySupported || isHeadsetOn)
                    && (MeetingUtil.getMyAudioType(0) == 0 || getInstance().isInPhoneCallState())) {
                canSwitch = true;
            }
        }
        return canSwitch;
    }

    /**
     * Clears the call flag first, then restores only what onPhoneCallOffHook stopped. It uses the
     * current conference instance rather than a passed type, and selects the mic again because
     * off-hook unselected it.
     */
    private void onPhoneCallIdle() {
        ZMLog.i(TAG, "onPhoneCallIdle");
        isInPhoneCall = false;

        if (!isAudioStoppedByCallOffHook) {
            return;
        }

        if (ConfInstManager.getInstance().getConfStatusObj().isConfConnected() && isConfAudioActive) {

            AudioSessionMgr audioMgr = ConfInstManager
                    .getInstance().getCurrentConfInst().getAudioObj();
            if (audioMgr != null) {
                final CmmUser myself = ConfInstManager.getInstance().getCurrentConfInst().getMyself();
                if (myself == null) {
                    return;
                }
                // try to select default microphone again when phone call is finished
                audioMgr.selectDefaultMicrophone();
                audioMgr.startPlayout();
                CmmAudioStatus audioStatus = myself.getAudioStatusObj();
                if (audioStatus == null) {
                    return;
                }
                // Restarts the mic only if the call stopped it and it is still muted; a mic the
                // user unmuted during the call is left running.
                if (audioStatus.getAudiotype() == 0 && isMutedOnStop
                    && audioStatus.getIsMuted()) {
                    audioMgr.startAudio();
                }

                // Cleared only after a full restore. The early returns above leave the stopped
                // flag set, so the next idle event tries again.
                isAudioStoppedByCallOffHook = false;
                isMutedOnStop = false;
                AudioRouteController.getInstance().resetBluetoothState();
                VoiceEngineCompat.blacklistBluetoothSco(false);

                if (handler != null) {
                    // The route for instance 0 is applied 2000 ms later, after Bluetooth state has
                    // been reset and SCO un-blacklisted.
                    handler.postDelayed(audioRouteRunnable, 2000);
                }
            }
        }
    }

    /**
     * Only event type 5 marks meeting audio active and routes it. Any other type returns false, so
     * the caller sees the event as unhandled.
     */
    protected boolean onConfAudioStart(final ZmConfAudioEvent audioStarted) {
        if (audioStarted.getType() == 5) {
            isConfAudioActive = true;
            applyAudioRoute(audioStarted.getConfInstType());
            return true;
        }
        return false;
    }

    /**
     * The UI is told of the type change before the new type is read. Type 1 restarts a mic the
     * call path muted and sends broadcast event 17. Type 0 reapplies the route; any other type
     * stops the proximity screen-off wake lock.
     */
    private void handleMyAudioTypeChanged(final int confInstType) {
        final IConfInst confInst = ConfInstManager.getInstance().getConfInst(confInstType);
        final CmmUser myself = confInst.getMyself();
        if (myself == null) {
            return;
        }
        CmmAudioStatus audioStatus = myself.getAudioStatusObj();
        if (audioStatus == null) {
            return;
        }
        AudioSessionMgr audioMgr = confInst.getAudioObj();
        if (audioMgr == null) {
            return;
        }

        ConfStateManager.getInstance().getMessageDispatcher()
                .dispatchUICmd(new UICommand<>(
                        new ZmConfUICmdKey(confInstType, ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED), null));


        long audioType = audioStatus.getAudiotype();
        if (audioType == 1) {
            ZMLog.d(TAG, "onUserAudioTypeChanged, my audio is switched to telephony. mIsAudioStoppedByCallOffHook=%b, isMuted=%b",
                    isAudioStoppedByCallOffHook, audioStatus.getIsMuted());
            // Same restore rule as onPhoneCallIdle: only a mic stopped by this class and still
            // muted is started.
            if (isMutedOnStop && audioStatus.getIsMuted()) {
                audioMgr.startAudio();
                isMutedOnStop = false;
            }
            ZmPtBroadCastReceiver.sendPtBroadcast(VideoBoxApplication.getNonNullInstance(),
                    new PtBroadcastEvent(17, null));
        }

        if (audioType == 0) {
            applyAudioRoute(confInstType);
        } else {
            ZmUIUtils.stopProximityScreenOffWakeLock();
        }
    }

    /**
     * For event type 5 it sends the starting volume with isUp false and syncs the route controller
     * with the current headsets. It then passes the chip-AEC and tablet flags to the audio object.
     */
    protected boolean onAudioSessionReady(final ZmConfAudioEvent event) {
        if (event.getType() == 5) {
            AudioSessionMgr audioObj = ConfInstManager.getInstance().getConfInst(event.getConfInstType()).getAudioObj();
            if (audioObj == null) {
                return false;
            }

            ContextWrapper application = VideoBoxApplication.getNonNullInstance();

            if (audioManager == null) {
                audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
            }

            int streamType = org.webrtc.voiceengine.a.a();

            // A negative value from a.a() ends the handling before any volume is read, and the
            // event counts as unhandled.
            if (streamType < 0) {
                return false;
            }

            if (audioManager == null) {
                return false;
            }

            notifyVolumeChanged(event.getConfInstType(), false, audioManager.getStreamVolume(streamType), streamType);

            AudioRouteController.getInstance().onHeadsetStatusChanged(
                    HeadsetUtil.getInstance().isBluetoothHeadsetOn(), HeadsetUtil.getInstance().isWiredHeadsetOn());

            audioObj.notifyChipAECEnabled(VoiceEngineCompat.isChipAECSupported(application));
            audioObj.notifyIsTablet(VoiceEngineCompat.isTablet(application));
            return true;
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    private void handleAudioFocus(final int confInstType, final boolean hasFocus) {
        ZMLog.d(TAG,"handleAudioFocus: audioType = " + MeetingUtil.getMyAudioType(0)
                + ", btOn = " + HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                + ", gain = " + hasFocus);
        // Recorded before the checks below, so hasAudioFocus follows every focus change even when
        // the rest is skipped.
        setFocusGranted(hasFocus);
        // Everything below applies only with audio type 0, a Bluetooth headset on and A2DP mode
        // off; other setups just record the focus state.
        if (MeetingUtil.getMyAudioType(confInstType) != 0) {
            return;
        }
        if (!HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
            return;
        }
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
        if (audioMgr == null) {
            return;
        }
        if (AudioRouteController.getInstance().isUseA2dpMode()) {
            return;
        }

        if (hasFocus) {
            AudioRouteController.getInstance().resetBluetoothState();
            VoiceEngineCompat.blacklistBluetoothSco(false);
            audioMgr.startPlayout();

            // Set by the loss branch below, so only a mic that focus loss stopped is restarted.
            if (isBtAudioPendingResume) {
                audioMgr.startAudio();
                isBtAudioPendingResume = false;
            }

            // If SCO did not come back with the focus, Bluetooth routing is stopped before the
            // delayed reroute decides again.
            if (VideoBoxApplication.getGlobalContext() != null) {
                //noinspection deprecation
                if (!((AudioManager)VideoBoxApplication.getGlobalContext().
                        getSystemService(Context.AUDIO_SERVICE)).isBluetoothScoOn()) {
                    AudioRouteController.getInstance().stopBluetooth();
                }
            }
            // update audio route
            if (handler != null) {
                // Shorter delay than the call-idle path; same shared runnable, so
                // abandonAudioFocus can cancel it.
                handler.postDelayed(audioRouteRunnable, 1000);
            }
        } else {
            // Playout stops on any loss. The mic stops only if it was live on type 0, and that is
            // remembered for the next gain.
            audioMgr.stopPlayout();

            final CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
            if (myself == null) {
                return;
            }
            CmmAudioStatus audioStatus = myself.getAudioStatusObj();
            if (audioStatus == null) {
                return;
            }
            if (audioStatus.getAudiotype() == 0 && !audioStatus.getIsMuted()) {
                MeetingUtil.stopMyAudio(audioMgr);
                isBtAudioPendingResume = true;
            }
        }
    }

    /**
     * Audio-status commands are consumed whether or not they are mine, with the result forwarded
     * to the UI only for mine. The type command is consumed too and handled only when mine. The
     * view-only-talk commands are not marked consumed.
     */
    protected boolean onAudioCommand(int confInstType, int cmd, boolean isOwnCmd, int result) {
        boolean isConsumed = false;
        switch (cmd) {
            case 10:
            case 82:
                if (isOwnCmd) {
                    ConfStateManager.getInstance().getMessageDispatcher()
                            .dispatchUICmd(new UICommand<>(
                                    new ZmConfUICmdKey(confInstType, ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED),
                                    result));
                }
                isConsumed = true;
                break;
            case 23:
                if (isOwnCmd) {
                    handleMyAudioTypeChanged(confInstType);
                }
                isConsumed = true;
                break;
            case 31:
            case 30:
                if (isOwnCmd) {
                    // Keyed to conference instance 1 whatever confInstType is, with the command
                    // number as the payload.
                    ConfStateManager.getInstance().getMessageDispatcher()
                            .dispatchUICmd(new UICommand<>(
                                    new ZmConfUICmdKey(1, ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED),
                                    cmd));
                }
                break;
        }

        return isConsumed;
    }

    /**
     * Stores type as the lasting preference that applyAudioRoute reads later. Unlike that method,
     * type 3 goes to Bluetooth whenever a Bluetooth headset is on, without checking focus or A2DP.
     * Type 2 selects the wired headset, and the automatic speaker choice ignores the connection
     * state.
     */
    public void applyAudioRouteWithType(int confInstType, int type) {
        preferAudioType = type;
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
        if (audioMgr != null) {
            // In a call this stops audio like off-hook does, but without the toast or unselecting
            // the mic, and only once per call because of the stopped flag.
            if (isInPhoneCall) {
                if (isConfAudioActive && !isAudioStoppedByCallOffHook) {
                    // disable speaker
                    audioMgr.setLoudSpeakerStatus(false);

                    final CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
                    if (myself != null) {
                        CmmAudioStatus audioStatus = myself.getAudioStatusObj();
                        if (audioStatus != null && audioStatus.getAudiotype() == 0 && !audioStatus.getIsMuted()) {
                            // stop audio
                            audioMgr.stopAudio();
                            isMutedOnStop = true;
                        }
                    }
                    audioMgr.stopPlayout();
                    isAudioStoppedByCallOffHook = true;
                }
            } else if (audioMgr.getPreferedLoudSpeakerStatus() == 1) {
                AudioRouteController.getInstance().stopBluetooth();
                audioMgr.setLoudSpeakerStatus(true);
            } else {
                if (type == 3 && HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
                    AudioRouteController.getInstance().switchToBluetooth();
                    updateAudioSourceType(confInstType);
                    return;
                }
                AudioRouteController.getInstance().stopBluetooth();
                if (type == 2) {
                    AudioRouteController.getInstance().switchToWiredHeadset();
                }
                // Preference 0 forces the speaker off; any other value turns it on only when no
                // headset of either kind is on.
                if (audioMgr.getPreferedLoudSpeakerStatus() == 0) {
                    audioMgr.setLoudSpeakerStatus(false);
                } else {
                    final boolean on = !(HeadsetUtil.getInstance().isBluetoothHeadsetOn() || HeadsetUtil.getInstance().isWiredHeadsetOn()) ;
                    audioMgr.setLoudSpeakerStatus(on);
                }
            }
        }
        updateAudioSourceType(confInstType);
    }

    /**
     * Decides in order. A phone call stops audio. A preferred speaker of 1 turns the speaker on.
     * Usable Bluetooth with an allowing preference and held focus goes to Bluetooth. Otherwise
     * Bluetooth stops and the speaker follows the preference or the headsets.
     */
    public void applyAudioRoute(int confInstType) {
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
        if (audioMgr != null) {
            if (isInPhoneCall) {
                if (isConfAudioActive && !isAudioStoppedByCallOffHook) {
                    // disable speaker
                    audioMgr.setLoudSpeakerStatus(false);

                    final CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
                    if (myself != null) {
                        CmmAudioStatus audioStatus = myself.getAudioStatusObj();
                        if (audioStatus != null && audioStatus.getAudiotype() == 0 && !audioStatus.getIsMuted()) {
                            // stop audio
                            audioMgr.stopAudio();
                            isMutedOnStop = true;
                        }
                    }
                    audioMgr.stopPlayout();
                    isAudioStoppedByCallOffHook = true;
                }
            } else if (audioMgr.getPreferedLoudSpeakerStatus() == 1) {
                AudioRouteController.getInstance().stopBluetooth();
                audioMgr.setLoudSpeakerStatus(true);
            } else {
                ZMLog.d(TAG, "isBluetoothHeadsetOn: " + HeadsetUtil.getInstance().isBluetoothHeadsetOn() +
                        ", ismIsUseA2dpMode: " + AudioRouteController.getInstance().isUseA2dpMode()
                        + ", mPreferAudioType: " + preferAudioType);
                boolean isBluetoothAvailable = HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                        && !AudioRouteController.getInstance().isUseA2dpMode();
                // Example: Bluetooth and wired both on, preferAudioType 2, focus held. The
                // condition fails because the preference is neither 3 nor -1 and a wired headset
                // is on, so audio stays off Bluetooth.
                if (isBluetoothAvailable && (preferAudioType == 3
                        || preferAudioType == -1
                        || !HeadsetUtil.getInstance().isWiredHeadsetOn()) && hasAudioFocus()) {
                    AudioRouteController.getInstance().switchToBluetooth();
                    updateAudioSourceType(confInstType);
                    return;
                }
                AudioRouteController.getInstance().stopBluetooth();
                if (audioMgr.getPreferedLoudSpeakerStatus() == 0) {
                    audioMgr.setLoudSpeakerStatus(false);
                } else {
                    // Automatic mode turns the speaker on only with no headset and a connected
                    // meeting, so it stays off before the connection.
                    final boolean on = !HeadsetUtil.getInstance().isBluetoothHeadsetOn() &&
                            !HeadsetUtil.getInstance().isWiredHeadsetOn() &&
                            ConfInstManager.getInstance().getConfStatusObj().isConfConnected();
                    audioMgr.setLoudSpeakerStatus(on);
                }
            }
        }
        // Runs after every branch; with no audio object it returns at once itself.
        updateAudioSourceType(confInstType);
    }

    /**
     * Marks focus not granted even if the abandon call failed, so the next requestAudioFocus asks
     * again. Only the shared route runnable is cancelled; other posts remain.
     */
    public void abandonAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
            setFocusGranted(false);
        }
        if (handler != null) {
            handler.removeCallbacks(audioRouteRunnable);
        }
    }

    /**
     * Returns null when there is no global context; the ringer methods then skip their change.
     */
    private AudioManager getAudioManager() {
        Context appContext = VideoBoxApplication.getGlobalContext();
        if (appContext == null) {
            return null;
        }
        return (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * When a.a() gives 3, or there is neither telephony nor a headset, the source is 0 and the
     * route -1. With the speaker off, or SCO on and supported, the source is 3 for Bluetooth, 2
     * for wired, 1 otherwise, and the route is 0. With the speaker on, the source is 0 and the
     * route is 0, 2 or 1 by headset.
     */
    private void updateAudioSourceType(int confInstType) {
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
        if (audioMgr == null) {
            return;
        }

        final boolean isVoipMode = (org.webrtc.voiceengine.a.a() == 3);
        final boolean isTelephonySupported = ZmDeviceUtils.isFeatureTelephonySupported(VideoBoxApplication.getInstance());
        HeadsetUtil headsetUtil = HeadsetUtil.getInstance();
        final boolean isHeadsetOn = headsetUtil.isBluetoothHeadsetOn() || headsetUtil.isWiredHeadsetOn();
        final int prevAudioSourceType = audioSourceType;
        if (!isVoipMode && (isTelephonySupported || isHeadsetOn)) {
            // Example: a telephony phone with a wired headset and the speaker off gives source 2
            // and route 0. The same phone with no headset and the speaker on gives source 0 and
            // route 1.
            if (!audioMgr.getLoudSpeakerStatus() ||
                (headsetUtil.isBluetoothScoAudioOn() && VoiceEngineCompat.isBluetoothScoSupported())) {
                if (headsetUtil.isBluetoothScoAudioOn() && VoiceEngineCompat.isBluetoothScoSupported()) {
                    audioSourceType = 3;
                // Prefer bluetooth, then the wired headset, then the device itself.
                } else if (headsetUtil.isBluetoothHeadsetOn() && (AudioRouteController.getInstance().isUseA2dpMode()
                        || AudioRouteController.getInstance().isBluetoothRouteActive())) {
                    audioSourceType = 3;
                } else if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                    audioSourceType = 2;
                } else {
                    audioSourceType = 1;
                }
                audioRoute = 0;
            } else {
                audioSourceType = 0;
                if (headsetUtil.isBluetoothHeadsetOn()) {
                    audioRoute = 0;
                } else if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                    audioRoute = 2;
                } else {
                    audioRoute = 1;
                }
            }
        } else {
            audioSourceType = 0;
            audioRoute = -1;
        }

        // Listeners get a native message only when the source type changes, but the SDK is told on
        // every call.
        if (prevAudioSourceType != audioSourceType) {
            ConfStateManager.getInstance().getMessageDispatcher()
                    .dispatchNativeMsg(new ZmConfNativeMsg(
                            new ZmConfNativeMsgKey(confInstType, ZmConfNativeMsgType.MY_AUDIO_SOURCE_TYPE_CHANGED),
                            audioSourceType));
        }

        SdkMgr.getInstance().onAudioSourceTypeChanged(audioSourceType);
    }

    /**
     * Returns false unless connected with audio active. For a non-zero type it reselects the mic
     * and returns true whatever the selection gave. A live mic is stopped, reselected and
     * restarted, returning the start result. A muted mic is only reselected.
     */
    public boolean reselectMicrophone(int confInstType) {
        if (ConfInstManager.getInstance().getConfStatusObj().isConfConnected() && isConfAudioActive) {
            AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
            if (audioMgr == null) {
                return false;
            }
            final CmmUser myself = ConfInstManager.getInstance().getConfInst(confInstType).getMyself();
            if (myself == null) {
               return false;
            }
            CmmAudioStatus audioStatus = myself.getAudioStatusObj();
            if (audioStatus == null) {
                return false;
            }
            if (audioStatus.getAudiotype() != 0) {
                audioMgr.unSelectMicrophone();
                // try to select default microphone again,
                audioMgr.selectDefaultMicrophone();
                return true;
            } else if (!audioStatus.getIsMuted()) {
                // stop audio
                audioMgr.stopAudio();

                // un-select microphone
                audioMgr.unSelectMicrophone();

                // try to select default microphone again,
                boolean ret = audioMgr.selectDefaultMicrophone();
                if (!ret) {
                    return false;
                }
                return audioMgr.startAudio();
            } else {
                // un-select microphone
                audioMgr.unSelectMicrophone();

                // try to select default microphone again,
                return audioMgr.selectDefaultMicrophone();
            }
        }
        return false;
    }

    /**
     * Registers once while none is registered, on the application context;
     * unregisterVolumeReceiver uses that context too. Missing stream or value extras arrive as -1.
     */
    public void registerVolumeReceiver(final Context context) {
        if (volumeReceiver == null) {
            volumeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }

                    if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                        int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                        int value = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                        onVolumeChanged(streamType, value);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.getApplicationContext().registerReceiver(volumeReceiver, intentFilter);
        }
    }

    public void unregisterVolumeReceiver(final Context context) {
        if (volumeReceiver != null) {
            context.getApplicationContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    /**
     * On that manufacturer's devices without telephony, a music-stream change is copied to the
     * voice-call stream at the same fraction. Only changes on the stream that a.a() gives go on.
     * Each new value restarts a 1000 ms timer, so a burst of key presses sends just the last
     * level.
     */
    private void onVolumeChanged(final int streamType, final int value) {
        ZMLog.d(TAG, "onVolumeChanged: streamType=" + streamType + ", value=" + value);

        // sync media volume to voice call volume on Amazon devices without telephony.
        if (streamType == AudioManager.STREAM_MUSIC && "Amazon".equals(Build.MANUFACTURER)
                && !ZmDeviceUtils.isFeatureTelephonySupported(VideoBoxApplication.getInstance())) {
            if (audioManager == null) {
                audioManager = (AudioManager) VideoBoxApplication.getNonNullInstance().
                        getSystemService(Context.AUDIO_SERVICE);
            }

            if (audioManager == null) {
                return;
            }

            int mediaStreamMaxVol = audioManager.getStreamMaxVolume(streamType);
            // Example: value 7 of a music maximum of 15 gives scale 0.4667; with a voice-call
            // maximum of 5 that is 2.33, truncated to 2.
            float scale = (float) value / mediaStreamMaxVol;
            int vcStreamMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int vcVol = (int) (vcStreamMaxVol * scale);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, vcVol, 0);
        }

        if (org.webrtc.voiceengine.a.a() != streamType) {
            return;
        }

        if (value == lastVolume) {
            return;
        }

        lastVolume = value;
        if (handler == null) {
            return;
        }
        if (volumeRunnable == null) {
            // Built once, so the runnable keeps the streamType of the event that created it and
            // always reports for instance 0.
            volumeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Direction is measured against the value last sent, not the previous event: 4
                    // sent, then 5, 6, 5 within a second still reports up.
                    boolean isUp = (volumeBeforeChange < lastVolume);
                    notifyVolumeChanged(0, isUp, lastVolume, streamType);
                }
            };
        }
        handler.removeCallbacks(volumeRunnable);
        handler.postDelayed(volumeRunnable, 1000);
    }

    /**
     * Records the raw value as the baseline for the next direction check, then converts it to a
     * percentage of the stream maximum. Example: 5 of 7 gives 71.43, rounded to 71.
     */
    public void notifyVolumeChanged(int confInstType, boolean isUp, int value, int streamType) {
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
        if (audioMgr == null) {
            return;
        }
        volumeBeforeChange = value;
        if (audioManager == null) {
            audioManager = (AudioManager) VideoBoxApplication.getInstance().
                    getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager == null) {
            return;
        }

        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        int newVolume = Math.round((value * 100.0f) / maxVolume);
        audioMgr.notifyVolumeChanged(isUp, newVolume);
    }

    /**
     * Stops the default audio object's mic and playout and puts the AudioManager back in
     * MODE_NORMAL. Any exception is only logged.
     */
    public void resetAudioMode() {
        try {
            final AudioSessionMgr sessionMgr = ConfInstManager.getInstance().getDefaultAudioObj();
            if (sessionMgr != null) {
                sessionMgr.stopAudio();
                sessionMgr.stopPlayout();
            }

            if (audioManager == null) {
                audioManager = (AudioManager) VideoBoxApplication.getInstance().
                        getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager == null) {
                ZMLog.d(TAG, "Could not set audio mode - no audio manager");
                return;
            }

            audioManager.setMode(AudioManager.MODE_NORMAL);
            //noinspection ConstantConditions
            org.webrtc.voiceengine.a.a(3);

        } catch (Exception e) {
            ZMLog.d(TAG, "AudioManager - exception");
        }


        // Outside the try, so the speaker is turned on even if the reset above failed.
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getDefaultAudioObj();
        if (audioMgr != null) {
            audioMgr.setLoudSpeakerStatus(true);
        }
    }

    /**
     * Clears the meeting flags and preferences. The volume baselines, the pending Bluetooth resume
     * flag, the focus helper and any volume receiver are left as they are.
     */
    public void resetState() {
        isConfAudioActive = false;
        isInPhoneCall = false;
        isAudioStoppedByCallOffHook = false;
        isMutedOnStop = false;
        isRingerModeChanged = false;
        isPreferRouteSet = false;
        preferAudioType = -1;
        audioSourceType = 0;
        audioRoute = 0;
        // The reference is dropped here, so stopPhoneStateListening must run first;
        // onConfLeaveComplete keeps that order.
        phoneStateListener = null;
        isAudioPaused = false;
        isMutedByPause = false;
    }

    /**
     * Only a normal ringer with no wired headset is switched to vibrate, and the change is
     * recorded so revertRingerMode undoes only its own change.
     */
    private void setRingerModeSilent() {
        if (!HeadsetUtil.getInstance().isWiredHeadsetOn()) {
            try {
                final AudioManager audioManager = getAudioManager();
                if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    isRingerModeChanged = true;
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    ZMLog.d(TAG, "Set ringer mode to: " + AudioManager.RINGER_MODE_VIBRATE);
                }
            } catch (Exception e) {
                ZMLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Restores normal only if this class changed the ringer and it is still on vibrate. If the
     * ringer was changed some other way, the flag stays set.
     */
    private void revertRingerMode() {
        if (!isRingerModeChanged) {
            return;
        }

        try {
            final AudioManager audioManager = getAudioManager();
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                ZMLog.d(TAG, "Revert ringer mode to: " + AudioManager.RINGER_MODE_NORMAL);
                isRingerModeChanged = false;
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e.toString());
        }
    }

    /**
     * Conference status commands about a user's audio (10 and 82 audio status, 23 audio type, 30 and 31
     * view-only talk); the value is the user the command is about, so those about me are my own.
     */
    public boolean handleConfStatusCmd(@NonNull ConfCmdStatus cmd) {
        int confInstType = cmd.getConfInstType();
        // The command's value is both the user checked against myself and, cast to int, the result
        // passed to the UI.
        return onAudioCommand(confInstType, cmd.getCmd(), MeetingUtil.isMyself(confInstType, cmd.getValue()),
                (int) cmd.getValue());
    }

    /** Conference events of the audio, their value the audio event's type: 4 audio started, 6 session ready. */
    public boolean handleConfCmd(@NonNull ConfCmdStatus cmd) {
        // The event is built from the command's value, then routed by command number; any other
        // number is not handled.
        ZmConfAudioEvent event = new ZmConfAudioEvent(cmd.getConfInstType(), (int) cmd.getValue());
        if (cmd.getCmd() == 4) {
            return onConfAudioStart(event);
        } else if (cmd.getCmd() == 6) {
            return onAudioSessionReady(event);
        }
        return false;
    }

    /** User events (joins, leaves) do not change the meeting's audio here. */
    public boolean handleUserEvent(int confInstType, int type, boolean modulesReady, int count) {
        return false;
    }

    /** The meeting ended: the phone listener and the audio focus go, and the state is that of no meeting. */
    public void onConfLeaveComplete() {
        // Releasing first lets stopPhoneStateListening still find the listener before resetState
        // drops it.
        releaseAudio();
        resetState();
    }

    /**
     * Stored here only for isPreferRouteSetFlag to read; resetState clears it.
     */
    public void setPreferRouteSet(boolean preferRouteSet) {
        isPreferRouteSet = preferRouteSet;
    }
}
