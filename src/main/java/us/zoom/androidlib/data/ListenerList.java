/*
 * Keeps listeners in a copy-on-write list, so adding or removing one never disturbs a pass that is
 * already running.
 */
package us.zoom.androidlib.data;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of an event source; safe to change while the listeners are told of an event.
 */
public class ListenerList {
    @NonNull
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public void add(@NonNull Object listener) {
        // addIfAbsent keeps a listener from being added twice, so it hears each event only once.
        listeners.addIfAbsent(listener);
    }

    public void remove(@NonNull Object listener) {
        listeners.remove(listener);
    }

    /** The listeners now, in the order they were added. */
    @NonNull
    public java.util.List<Object> getAll() {
        // Returns a snapshot, so later adds and removes leave the returned list unchanged.
        return new java.util.ArrayList<>(listeners);
    }
}
