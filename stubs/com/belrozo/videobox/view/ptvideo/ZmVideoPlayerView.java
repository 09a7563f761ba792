// Stand-in for the native video player view (ZmVideoPlayerView): it keeps the clip it was given and whether it plays
// (and loops), tells its listener as a player would, and draws a plain fill in place of the picture.
package com.belrozo.videobox.view.ptvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.File;

public class ZmVideoPlayerView extends View {
    public interface PlaybackListener {
        void onPrepared();

        void onPlay();

        void onPause();

        void onCompletion();

        void onError();
    }

    @Nullable
    private String path;
    private long durationMs;
    private boolean prepared;
    private boolean playing;
    private boolean playWhenReady;
    private boolean repeatPlay;
    @Nullable
    private PlaybackListener playbackListener;

    public ZmVideoPlayerView(Context context) {
        this(context, null);
    }

    public ZmVideoPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlaybackListener(@Nullable PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setRepeatPlay(boolean repeatPlay) {
        this.repeatPlay = repeatPlay;
    }

    /** Loads the clip; a missing file is an error. */
    public void prepare(@Nullable String path, long durationMs) {
        this.path = path;
        this.durationMs = durationMs;
        playing = false;
        prepared = path != null && new File(path).isFile();
        if (playbackListener != null) {
            if (prepared) {
                playbackListener.onPrepared();
            } else {
                playbackListener.onError();
            }
        }
        if (prepared && playWhenReady) {
            play();
        }
    }

    public void play() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        if (playbackListener != null) {
            playbackListener.onPlay();
        }
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        if (playbackListener != null) {
            playbackListener.onPause();
        }
    }

    public void release() {
        stop();
        prepared = false;
        path = null;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRepeatPlay() {
        return repeatPlay;
    }
}
