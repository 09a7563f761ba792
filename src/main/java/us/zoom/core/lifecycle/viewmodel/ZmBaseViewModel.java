/*
 * Base ViewModel that also acts as a lifecycle observer and logs each lifecycle callback, and its
 * own clearing, under the subclass's tag. The callbacks do nothing else, so a subclass overrides
 * them to add behaviour.
 */
package us.zoom.core.lifecycle.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ZmLifecycleObserver;

public abstract class ZmBaseViewModel extends ViewModel implements ZmLifecycleObserver {
    protected abstract String getTag();

    @Override
    public void onAny(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Logs the owner's class name and the event name, so neither may be null.
        ZMLog.d(getTag(), "onAny owner=%s event=%s", lifecycleOwner.getClass().getName(), event.name());
    }

    @Override
    protected void onCleared() {
        // The superclass cleanup runs before the log line.
        super.onCleared();
        ZMLog.d(getTag(), "onCleared");
    }

    @Override
    public void onCreate() {
        ZMLog.d(getTag(), "onCreate");
    }

    @Override
    public void onDestroy() {
        ZMLog.d(getTag(), "onDestroy");
    }

    @Override
    public void onPause() {
        ZMLog.d(getTag(), "onPause");
    }

    @Override
    public void onResume() {
        ZMLog.d(getTag(), "onResume");
    }

    @Override
    public void onStart() {
        ZMLog.d(getTag(), "onStart");
    }

    @Override
    public void onStop() {
        ZMLog.d(getTag(), "onStop");
    }
}
