/*
 * Callbacks for process-wide moments: an activity started, user input, and one activity or the
 * whole process moving to the front or to the back.
 */
package us.zoom.androidlib.app.model;

import android.app.Activity;

/**
 * What the process does as its activities come and go; set on ZmActivityLifecycleMgr by the Application.
 */
public interface IProcessStateImpl {
    void onAfterStartActivity(Activity activity);

    void onUserInteraction();

    void notifyMoveToFrontInStable(Activity activity);

    void notifyMoveToBackground(Activity activity);

    void onProcessMoveToFront(Activity activity);

    void onProcessMoveToBackground(Activity activity);
}
