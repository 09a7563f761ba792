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
        connectedAt = connected ? SystemClock.elapsedRealtime() : 0;
    }

    public long getMeetingElapsedTimeInSecs() {
        return confConnected ? (SystemClock.elapsedRealtime() - connectedAt) / 1000 : 0;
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
