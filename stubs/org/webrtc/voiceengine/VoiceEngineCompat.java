// Stand-in for the native voice engine's device checks (org.webrtc.voiceengine.VoiceEngineCompat).
package org.webrtc.voiceengine;

import android.content.Context;
import android.content.res.Configuration;

public class VoiceEngineCompat {
    private static boolean bluetoothScoBlacklisted;

    public static void blacklistBluetoothSco(boolean blacklist) {
        bluetoothScoBlacklisted = blacklist;
    }

    public static boolean isBluetoothScoSupported() {
        return !bluetoothScoBlacklisted;
    }

    /** No chip echo cancellation is known for any device here. */
    public static boolean isChipAECSupported(Context context) {
        return false;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
