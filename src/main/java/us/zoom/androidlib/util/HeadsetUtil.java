/*
 * A singleton that reports wired and Bluetooth audio devices. It reads their state from
 * AudioManager on each query instead of caching it. The first addListener that finds a global
 * context registers one broadcast receiver for headset plug and SCO state changes. Each broadcast
 * then calls every listener with the state read at that moment.
 */
package us.zoom.androidlib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * What is plugged in or paired for audio (wired headset, Bluetooth headset and its SCO link), read from
 * AudioManager; listeners hear of each change.
 */
public class HeadsetUtil {
    /**
     * onHeadsetStatusChanged follows a plug broadcast with both flags read again;
     * onBluetoothScoAudioStatus follows an SCO state broadcast.
     */
    public interface IHeadsetConnectionListener {
        void onHeadsetStatusChanged(boolean isWiredHeadsetOn, boolean isBluetoothHeadsetOn);

        void onBluetoothScoAudioStatus(boolean isOn);
    }

    private static final HeadsetUtil instance = new HeadsetUtil();
    @NonNull
    private final List<IHeadsetConnectionListener> listeners = new ArrayList<>();
    @Nullable
    private BroadcastReceiver receiver;

    public static HeadsetUtil getInstance() {
        return instance;
    }

    public void addListener(@NonNull IHeadsetConnectionListener listener) {
        // The contains check keeps a listener from being called twice for one broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context context = VideoBoxApplication.getGlobalContext();
        // The receiver is made only once; when the global context is still null, a later
        // addListener tries again.
        if (receiver == null && context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any action that is not the SCO update is the headset plug action, the only
                    // other action in the filter.
                    boolean sco = AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction());
                    // Loops over a copy, so a listener that adds or removes listeners during its
                    // callback does not break the loop.
                    for (IHeadsetConnectionListener l : new ArrayList<>(listeners)) {
                        if (sco) {
                            // The state passed on is queried now and is not taken from the
                            // intent's extras.
                            l.onBluetoothScoAudioStatus(isBluetoothScoAudioOn());
                        } else {
                            l.onHeadsetStatusChanged(isWiredHeadsetOn(), isBluetoothHeadsetOn());
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            context.registerReceiver(receiver, filter);
        }
    }

    public void removeListener(@NonNull IHeadsetConnectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isWiredHeadsetOn() {
        // Either wired type counts: a headset with a microphone, or plain headphones.
        return hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET) || hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
    }

    public boolean isBluetoothHeadsetOn() {
        // Either an SCO output (call audio) or an A2DP output (media audio) counts as a Bluetooth
        // headset.
        return hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO) || hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
    }

    @SuppressWarnings("deprecation")
    public boolean isBluetoothScoAudioOn() {
        AudioManager audioManager = audioManager();
        return audioManager != null && audioManager.isBluetoothScoOn();
    }

    /**
     * Scans the current output devices in turn; gives false when the audio service is not
     * available.
     */
    private boolean hasOutput(int type) {
        AudioManager audioManager = audioManager();
        if (audioManager == null) {
            return false;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (device.getType() == type) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static AudioManager audioManager() {
        Context context = VideoBoxApplication.getGlobalContext();
        // Gives null without a global context, so every query then reads false.
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
