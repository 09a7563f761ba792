/*
 * A process-wide singleton that routes audio through the system AudioManager. It keeps one flag,
 * bluetoothRouteActive, saying whether the meeting's audio is taken to be on the Bluetooth SCO
 * link. The switch methods set the flag, and the headset and SCO callbacks clear or correct it as
 * the system reports changes. When no global Context is available the AudioManager calls are
 * skipped, but the flag still changes.
 */
package com.belrozo.videobox.conference.module;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;

/**
 * Moves the meeting's audio between the Bluetooth headset (its SCO link), the wired headset and the phone.
 */
@SuppressWarnings("deprecation")
public class AudioRouteController {
    private static final AudioRouteController instance = new AudioRouteController();
    private boolean bluetoothRouteActive;

    public static AudioRouteController getInstance() {
        return instance;
    }

    public boolean isBluetoothRouteActive() {
        return bluetoothRouteActive;
    }

    /** A Bluetooth headset that cannot carry a call's audio (no SCO) plays the meeting as media (A2DP). */
    public boolean isUseA2dpMode() {
        return HeadsetUtil.getInstance().isBluetoothHeadsetOn() && !VoiceEngineCompat.isBluetoothScoSupported();
    }

    public void switchToBluetooth() {
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
        bluetoothRouteActive = true;
    }

    public void stopBluetooth() {
        AudioManager audioManager = audioManager();
        // SCO is torn down only while the flag is set. A link seen during a phone call leaves the
        // flag false, so that link is not stopped here. The flag is cleared either way.
        if (bluetoothRouteActive && audioManager != null) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        bluetoothRouteActive = false;
    }

    public void switchToWiredHeadset() {
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            // Only speakerphone is turned off; an active SCO link and bluetoothRouteActive are
            // left as they are.
            audioManager.setSpeakerphoneOn(false);
        }
    }

    public void resetBluetoothState() {
        bluetoothRouteActive = false;
    }

    public void onHeadsetStatusChanged(boolean isBluetoothHeadsetOn, boolean isWiredHeadsetOn) {
        // Losing the Bluetooth headset ends the route. A headset coming on does not start one;
        // that needs switchToBluetooth.
        if (!isBluetoothHeadsetOn) {
            bluetoothRouteActive = false;
        }
    }

    /** The SCO link went on or off; during a phone call it belongs to the call. */
    public void onBluetoothScoAudioStatus(boolean isOn, boolean isInPhoneCall) {
        bluetoothRouteActive = isOn && !isInPhoneCall;
    }

    @Nullable
    private static AudioManager audioManager() {
        Context context = VideoBoxApplication.getGlobalContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
