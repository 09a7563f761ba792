// Stand-in for the engine's usage-event log (ZoomLogEventTracking): the events the program reported, in order.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ZoomLogEventTracking {
    @NonNull
    private static final List<String> events = new ArrayList<>();

    /** A channel preview was opened from this place. */
    public static void eventTrackPreviewChannel(int location) {
        events.add("preview_channel:" + location);
    }

    /** Join was tapped in a channel preview opened from this place. */
    public static void eventTrackPreviewJoinChannel(int location) {
        events.add("preview_join_channel:" + location);
    }

    /** The video message recorder was cancelled, its clip retaken, or the clip sent. */
    public static void eventTrackRecordVideoCancel() {
        events.add("record_video_cancel");
    }

    public static void eventTrackRecordVideoRetake() {
        events.add("record_video_retake");
    }

    public static void eventTrackRecordVideoSend() {
        events.add("record_video_send");
    }

    @NonNull
    public static List<String> getEvents() {
        return events;
    }
}
