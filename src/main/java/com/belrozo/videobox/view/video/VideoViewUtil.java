/*
 * Holds two process-wide flags, read through static getters: whether a clip is playing, and
 * whether its playback has finished.
 */
package com.belrozo.videobox.view.video;

/**
 * The video clip the meeting may be playing in its own player (no player is part of the program yet).
 */
public class VideoViewUtil {
    private static boolean videoPlaying;
    private static boolean playbackFinished;

    public static boolean isVideoPlaying() {
        return videoPlaying;
    }

    public static boolean isPlaybackFinished() {
        return playbackFinished;
    }
}
