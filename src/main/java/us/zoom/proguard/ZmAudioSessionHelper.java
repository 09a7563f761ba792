/*
 * Holds one static flag, written through setAudioSessionOn.
 */
package us.zoom.proguard;

/**
 * Whether the conference's audio session is on.
 */
public class ZmAudioSessionHelper {
    private static boolean audioSessionOn;

    public static void setAudioSessionOn(boolean on) {
        audioSessionOn = on;
    }
}
