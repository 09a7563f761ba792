/*
 * Immutable pair of an announcement kind and a string resource id; toString prints both as
 * numbers, not the resolved text.
 */
package us.zoom.proguard;

/**
 * Text for the screen reader to announce: a string resource, with the kind of announcement.
 */
public class ConfAnnounceText {
    private final int type;
    private final int textRes;

    public ConfAnnounceText(int type, int textRes) {
        this.type = type;
        this.textRes = textRes;
    }

    @Override
    public String toString() {
        return "ConfAnnounceText{type=" + type + ", textRes=" + textRes + '}';
    }
}
