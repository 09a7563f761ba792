// Stand-in for the meeting engine's audio session (AudioSessionMgr): my microphone, the playout and the speaker.
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

public class AudioSessionMgr {
    @Nullable
    private CmmUser myself;
    private boolean loudSpeaker;
    private int preferedLoudSpeaker = -1;
    private boolean playout = true;
    private boolean micSelected = true;
    private boolean sessionOn;
    private boolean chipAEC;
    private boolean tablet;
    private int lastVolume = -1;

    public void setMyself(@Nullable CmmUser myself) {
        this.myself = myself;
    }

    /** Unmutes my computer audio; fails without a selected microphone. */
    public boolean startAudio() {
        if (myself == null || !micSelected) {
            return false;
        }
        myself.setAudio(0, false);
        return true;
    }

    public void stopAudio() {
        if (myself != null) {
            myself.setAudio(myself.getAudioStatusObj().getAudiotype(), true);
        }
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }

    public void setLoudSpeakerStatus(boolean on) {
        loudSpeaker = on;
    }

    /** -1 none, 0 off, 1 on. */
    public int getPreferedLoudSpeakerStatus() {
        return preferedLoudSpeaker;
    }

    public void setPreferedLoudSpeakerStatus(int status) {
        preferedLoudSpeaker = status;
    }

    public void startPlayout() {
        playout = true;
    }

    public void stopPlayout() {
        playout = false;
    }

    public boolean isPlayoutStarted() {
        return playout;
    }

    public void unSelectMicrophone() {
        micSelected = false;
    }

    public boolean selectDefaultMicrophone() {
        micSelected = true;
        return true;
    }

    public void turnOnOffAudioSession(boolean on) {
        sessionOn = on;
    }

    public void notifyChipAECEnabled(boolean enabled) {
        chipAEC = enabled;
    }

    public void notifyIsTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public void notifyVolumeChanged(boolean isUp, int percent) {
        lastVolume = percent;
    }

    /** The last volume (in percent) the program reported. */
    public int getLastVolume() {
        return lastVolume;
    }
}
