// Stand-in for the meeting engine's conference status (IDefaultConfStatus): connection, live streams, language.
package com.belrozo.videobox.conference.jni.confinst;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class IDefaultConfStatus {
    private boolean confConnected;
    private long connectedAt;
    private long disconnectedAt;
    private int qualityScore;
    @Nullable
    private String langcode;
    @NonNull
    private final List<String> liveChannels = new ArrayList<>();

    public boolean isConfConnected() {
        return confConnected;
    }

    void setConfConnected(boolean connected) {
        confConnected = connected;
        if (connected) {
            connectedAt = SystemClock.elapsedRealtime();
            disconnectedAt = 0;
        } else if (disconnectedAt == 0) {
            disconnectedAt = SystemClock.elapsedRealtime();
        }
    }

    /** The time since the meeting connected, or the length of the last meeting once it ended. */
    public long getMeetingElapsedTimeInSecs() {
        if (connectedAt == 0) {
            return 0;
        }
        return ((confConnected ? SystemClock.elapsedRealtime() : disconnectedAt) - connectedAt) / 1000;
    }

    /** The meeting's audio and video quality out of 100, as the engine measures it. */
    public int getMeetingQualityScore() {
        return qualityScore;
    }

    public void setMeetingQualityScore(int score) {
        qualityScore = score;
    }

    @Nullable
    public String getLangcode() {
        return langcode;
    }

    public void setLangcode(String langcode) {
        this.langcode = langcode;
    }

    /** The live-stream services of the meeting, by index. */
    public void setLiveChannels(@NonNull List<String> names) {
        liveChannels.clear();
        liveChannels.addAll(names);
    }

    @Nullable
    public String getLiveChannelsName(int index) {
        return index >= 0 && index < liveChannels.size() ? liveChannels.get(index) : null;
    }
}
