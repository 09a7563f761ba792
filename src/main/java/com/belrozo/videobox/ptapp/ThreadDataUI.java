/*
 * Fans thread results from the chat engine out to registered listeners through one shared
 * instance. Listeners join with addListener and leave with removeListener.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the chat engine sends the threads it loaded: each answer goes to the listeners added.
 */
public class ThreadDataUI {
    private static final ThreadDataUI instance = new ThreadDataUI();
    @NonNull
    private final List<IThreadDataUIListener> listeners = new ArrayList<>();

    @NonNull
    public static ThreadDataUI getInstance() {
        return instance;
    }

    public void addListener(@NonNull IThreadDataUIListener listener) {
        // A listener already present, by equals, is not added again, so it is called once per
        // result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull IThreadDataUIListener listener) {
        // Removing a listener that is not present does nothing.
        listeners.remove(listener);
    }

    /** The engine loaded threads of a channel. */
    public void OnGetThreadData(IMProtos.ThreadDataResult result) {
        // A copy: a listener may remove itself when told.
        for (IThreadDataUIListener listener : new ArrayList<>(listeners)) {
            listener.OnGetThreadData(result);
        }
    }

    public interface IThreadDataUIListener {
        void OnGetThreadData(IMProtos.ThreadDataResult result);
    }

    /**
     * Does nothing with a result; a subclass overrides OnGetThreadData.
     */
    public static class SimpleThreadDataUIListener implements IThreadDataUIListener {
        @Override
        public void OnGetThreadData(IMProtos.ThreadDataResult result) {
        }
    }
}
