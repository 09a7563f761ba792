/*
 * Declares the single callback through which a screen hears of a meeting scheduled from it, with
 * that meeting's item.
 */
package com.belrozo.videobox.fragment.tablet.home;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.ScheduledMeetingItem;

/**
 * The home screen, told of each meeting scheduled from it.
 */
public interface TabletHomeScheduleListener {
    void onMeetingScheduled(@NonNull ScheduledMeetingItem meetingItem);
}
