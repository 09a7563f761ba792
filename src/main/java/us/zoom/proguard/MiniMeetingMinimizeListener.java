/*
 * A single callback that receives the activity minimized into the mini window.
 */
package us.zoom.proguard;

import android.app.Activity;

/**
 * Told once the meeting is minimized into the mini window, in place of moving the meeting screen to the back.
 */
public interface MiniMeetingMinimizeListener {
    void afterMeetingMinimized(Activity activity);
}
