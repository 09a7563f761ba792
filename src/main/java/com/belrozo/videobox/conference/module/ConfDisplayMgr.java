/*
 * A singleton holding at most one activity through a weak reference, so a finished activity is not
 * kept alive here. Both kinds of event go to one shared listener list. Display changes come from
 * the system DisplayManager on the main looper and pass on only when they concern the registered
 * activity's display. Orientation changes come through onConfigurationChanged and pass on only
 * when they differ from lastOrientation. Listeners are called on a copy of the list, so one may
 * add or remove listeners while being told.
 */
package com.belrozo.videobox.conference.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;

/**
 * Tells the conference screens of changes to the display their activity is shown on (size, rotation) and of
 * turns of its orientation. A conference activity registers itself when created, hands its configuration
 * changes here, and unregisters when it goes; listeners come and go with the screen's visibility.
 */
public class ConfDisplayMgr {
    private static final String TAG = "ConfDisplayMgr";
    private static final ConfDisplayMgr instance = new ConfDisplayMgr();

    /** A listener of the registered conference activity's display. */
    public interface DisplayChangeListener {
        void onDisplayChanged();

        /** newOrientation: Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
        void onOrientationChanged(int newOrientation);
    }

    @NonNull
    private final List<DisplayChangeListener> listeners = new ArrayList<>();
    @Nullable
    private WeakReference<Activity> activityRef;
    @Nullable
    private DisplayManager displayManager;
    /**
     * After reset() this holds ORIENTATION_UNDEFINED, so the next portrait or landscape
     * configuration is reported even if it equals the one before.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    @NonNull
    private final DisplayManager.DisplayListener systemDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            Activity activity = getActivity();
            // The system listener hears every display. Comparing ids keeps other displays' changes
            // from reaching the listeners, and nothing is told once the activity has been
            // collected.
            if (activity != null && activity.getWindowManager().getDefaultDisplay().getDisplayId() == displayId) {
                notifyDisplayChanged();
            }
        }
    };

    @NonNull
    public static ConfDisplayMgr getInstance() {
        return instance;
    }

    /** The conference activity now shown: its display is watched and its orientation remembered. */
    public void registerActivity(@NonNull Activity activity) {
        Activity current = getActivity();
        // Registering the same activity again returns here, so the system display listener is not
        // registered a second time.
        if (current == activity) {
            return;
        }
        if (current != null) {
            // Only one activity is watched. The previous one is dropped first, which removes the
            // system listener before it is registered again below.
            unregisterActivity(current);
        }
        activityRef = new WeakReference<>(activity);
        lastOrientation = activity.getResources().getConfiguration().orientation;
        displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            displayManager.registerDisplayListener(systemDisplayListener, new Handler(Looper.getMainLooper()));
        }
    }

    /** The activity no longer watched; another activity than the registered one changes nothing. */
    public void unregisterActivity(@NonNull Activity activity) {
        // Stops a late unregister from an old activity from undoing the registration of the newer
        // one.
        if (getActivity() != activity) {
            return;
        }
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(systemDisplayListener);
            displayManager = null;
        }
        activityRef = null;
    }

    /** The registered activity's configuration changed: listeners hear of a new orientation. */
    public void onConfigurationChanged(@NonNull Activity activity, @NonNull Configuration newConfig) {
        // Equal orientations are ignored, so a configuration change of another kind, such as size,
        // produces no orientation event.
        if (getActivity() != activity || newConfig.orientation == lastOrientation) {
            return;
        }
        lastOrientation = newConfig.orientation;
        ZMLog.d(TAG, "onOrientationChanged %d", lastOrientation);
        for (DisplayChangeListener listener : new ArrayList<>(listeners)) {
            listener.onOrientationChanged(lastOrientation);
        }
    }

    /** Adding a listener twice has it told once. */
    public void addListener(@NonNull DisplayChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull DisplayChangeListener listener) {
        listeners.remove(listener);
    }

    /** Forgets the orientation last seen, so the next configuration change is reported whatever it is. */
    public void reset() {
        lastOrientation = Configuration.ORIENTATION_UNDEFINED;
    }

    private void notifyDisplayChanged() {
        for (DisplayChangeListener listener : new ArrayList<>(listeners)) {
            listener.onDisplayChanged();
        }
    }

    @Nullable
    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
