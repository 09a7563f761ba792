/*
 * Has no state of its own: each figure is read from the default conference status through
 * ConfInstManager on every call, and the preference key is built from the package name.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * Judges the meeting just held for the app-rating prompt: its length and its audio/video quality.
 */
public class ZoomRateHelper {
    /** Minutes of the meeting, from the engine's clock. */
    public long getMeetingElapsedMinute() {
        // Integer division truncates: 119 seconds gives 1 minute, and 59 seconds gives 0.
        return ConfInstManager.getInstance().getDefaultConfStatus().getMeetingElapsedTimeInSecs() / 60;
    }

    /** Quality of the meeting out of 100, as the engine measured it. */
    public int getMeetingScore() {
        return ConfInstManager.getInstance().getDefaultConfStatus().getMeetingQualityScore();
    }

    /** The preference key counting good meetings in a row, one per install of the app. */
    @NonNull
    public static String getGoodQualityMeetingTimesKey(@NonNull Context context) {
        // Appends the package name, e.g. package a.b gives the key good_quality_meeting_times_a.b.
        return "good_quality_meeting_times_" + context.getPackageName();
    }
}
