/*
 * Controls the floating window. requestOverlayAndShow and onOverlayPermissionResult work as a pair
 * around the overlay permission request made from an activity.
 */
package us.zoom.proguard;

import android.app.Activity;

/**
 * The floating mini meeting window: shown once the overlay permission is there, closed, or left for the meeting.
 */
public interface MiniMeetingController {
    void closeMiniView(boolean destroy);

    void returnToMeeting2();

    boolean onOverlayPermissionResult(int requestCode, Activity activity);

    void requestOverlayAndShow(Activity activity);
}
