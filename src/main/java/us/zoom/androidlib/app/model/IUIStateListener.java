/*
 * Told when the UI settles in the foreground, with its activity, or in the background.
 */
package us.zoom.androidlib.app.model;

import android.app.Activity;

public interface IUIStateListener {
    void onUIMoveToForegroundInStable(Activity activity);

    void onUIMoveToBackgroundInStable();
}
