// Stand-in for the native usage-event log (ZoomLogEventTracking): it keeps the events it was given, in order.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ZoomLogEventTracking {
    private static final List<String> events = new ArrayList<>();

    /** The events logged so far, oldest first. */
    @NonNull
    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static void eventTrackPreviewChannel(int location) {
        events.add("PreviewChannel:" + location);
    }

    public static void eventTrackPreviewJoinChannel(int location) {
        events.add("PreviewJoinChannel:" + location);
    }

    public static void eventTrackRecordVideoCancel() {
        events.add("RecordVideoCancel");
    }

    public static void eventTrackRecordVideoRetake() {
        events.add("RecordVideoRetake");
    }

    public static void eventTrackRecordVideoSend() {
        events.add("RecordVideoSend");
    }
}
