/*
 * Wraps a single MediaPlayer that is built in startPlay and torn down in stopPlay. The player
 * field is non-null exactly while a successfully started playback is held. The tone loops, so it
 * keeps playing between those two calls with no further calls needed.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.util.ZMLog;

/**
 * Plays the connecting tone ("du-du") of a call, a raw sound resource looped on the given audio stream, until
 * stopped.
 */
public class DuduVoicePlayer {
    private static final String TAG = "DuduVoicePlayer";
    @RawRes
    private final int rawResId;
    private final int streamType;
    @Nullable
    private MediaPlayer player;

    /** streamType: the Android stream to play on (AudioManager.STREAM_*); a negative one means voice call. */
    public DuduVoicePlayer(@RawRes int rawResId, int streamType) {
        this.rawResId = rawResId;
        // A negative stream type is stored as 0, and that value is then passed as the legacy
        // stream type of the audio attributes.
        this.streamType = streamType < 0 ? 0 : streamType;
    }

    public void startPlay() {
        // Calling startPlay again while playing does nothing, so a second, overlapping tone is
        // never started.
        if (player != null) {
            return;
        }
        Context context = VideoBoxApplication.getNonNullInstance();
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The file descriptor is closed when the try block ends; MediaPlayer lets the caller close
        // it once setDataSource has returned.
        try (AssetFileDescriptor fd = context.getResources().openRawResourceFd(rawResId)) {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The field is set only after start succeeds, so after a failure isPlaying stays false
            // and a later startPlay tries again.
            player = mediaPlayer;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "startPlay failed");
            // A player that failed part way is released here, because nothing else refers to it.
            mediaPlayer.release();
        }
    }

    public void stopPlay() {
        MediaPlayer mediaPlayer = player;
        // The field is cleared before the player is touched, so a second stopPlay, or one after a
        // failed start, simply returns.
        player = null;
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            ZMLog.e(TAG, e, "stopPlay failed");
        }
        // release runs even when stop threw, so the player is freed on every path that reaches
        // here.
        mediaPlayer.release();
    }

    public boolean isPlaying() {
        return player != null;
    }
}
