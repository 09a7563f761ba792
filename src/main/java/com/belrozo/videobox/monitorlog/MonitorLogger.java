/*
 * Writes each usage event as one info line through ZMLog under the "MonitorLogger" tag; nothing is
 * kept in memory.
 */
package com.belrozo.videobox.monitorlog;

import us.zoom.androidlib.util.ZMLog;

/**
 * Usage events of the meeting's UI (what the user chose), kept in the local log only.
 */
public class MonitorLogger {
    private static final String TAG = "MonitorLogger";

    /** The user opened the choice of the meeting's audio. */
    public static void trackAudioTypeSelect() {
        ZMLog.i(TAG, "audio type select");
    }

    /** A usage event by its id (e.g. 76 the front camera was chosen, 77 the back one). */
    public static void trackEvent(int eventId) {
        // The id goes into the line as a decimal number.
        ZMLog.i(TAG, "event %d", eventId);
    }
}
