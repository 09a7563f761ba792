/*
 * Keeps one process-wide monitor, which registers itself with ZmActivityLifecycleMgr on first use
 * and passes each stable foreground or background move on to its listeners. Listeners are held
 * until they are removed, so a screen that adds itself has to remove itself too.
 */
package com.belrozo.videobox.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.model.IUIStateListener;
import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;

/**
 * Tells its listeners when the program's UI comes to the front (activated) or leaves it (inactivated), as
 * ZmActivityLifecycleMgr reports it once the move is stable.
 */
public class AppActivationMonitor implements IUIStateListener {
    /**
     * Created lazily under the class lock in getInstance and never cleared, so the lifecycle
     * registration happens only once.
     */
    private static AppActivationMonitor instance;
    private final List<AppActivationListener> listeners = new ArrayList<>();

    private AppActivationMonitor() {
        ZmActivityLifecycleMgr.getInstance().addUIStateListener(this);
    }

    @NonNull
    public static synchronized AppActivationMonitor getInstance() {
        if (instance == null) {
            instance = new AppActivationMonitor();
        }
        return instance;
    }

    public void addListener(AppActivationListener listener) {
        // A null listener is ignored, and so is one already present, so each listener gets one
        // call per move however often it is added.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppActivationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onUIMoveToForegroundInStable(Activity activity) {
        // Looping over a copy lets a listener add or remove listeners from inside its callback
        // without breaking the loop.
        for (AppActivationListener listener : new ArrayList<>(listeners)) {
            listener.onAppActivated();
        }
    }

    @Override
    public void onUIMoveToBackgroundInStable() {
        for (AppActivationListener listener : new ArrayList<>(listeners)) {
            listener.onAppInactivated();
        }
    }

    public interface AppActivationListener {
        void onAppActivated();

        void onAppInactivated();
    }
}
