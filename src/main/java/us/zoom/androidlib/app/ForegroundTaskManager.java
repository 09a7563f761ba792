/*
 * A single process-wide instance records the activity most recently reported as moved to the
 * front.
 */
package us.zoom.androidlib.app;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Knows which of the program's activities the user last brought to the front.
 */
public class ForegroundTaskManager {
    private static final ForegroundTaskManager instance = new ForegroundTaskManager();
    /**
     * Held weakly, so this reference does not keep a finished activity in memory; it is null until
     * the first report.
     */
    @Nullable
    private WeakReference<ZMActivity> frontActivity;

    public static ForegroundTaskManager getInstance() {
        return instance;
    }

    public void onActivityMoveToFront(ZMActivity activity) {
        // Each report replaces the one before.
        frontActivity = new WeakReference<>(activity);
    }
}
