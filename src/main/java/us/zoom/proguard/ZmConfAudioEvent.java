/*
 * Immutable pair of a conference instance type and an audio event type, read through getters; the
 * class adds no behaviour.
 */
package us.zoom.proguard;

/**
 * An audio event of a conference instance; type 5 is the conference's own (VoIP) audio.
 */
public class ZmConfAudioEvent {
    private final int confInstType;
    private final int type;

    public ZmConfAudioEvent(int confInstType, int type) {
        this.confInstType = confInstType;
        this.type = type;
    }

    public int getConfInstType() {
        return confInstType;
    }

    public int getType() {
        return type;
    }
}
