/*
 * Fans out the engine's user-attention callback to every registered listener through one shared
 * instance. Listeners are added to and removed from that instance. Each
 * OnUserAttentionStatusChanged call is logged and then delivered to each listener in turn. The
 * Simple listener class lets a caller override only what it needs.
 */
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import java.util.List;

import us.zoom.androidlib.data.ListenerList;
import us.zoom.androidlib.util.ZMLog;

/**
 * Singleton bridge for the engine's attention-tracking callbacks (whether a user looks at the meeting window):
 * each callback is passed to the registered listeners.
 */
public class AttentionTrackEventSinkUI {
    private static final String TAG = "AttentionTrackEventSinkUI";
    private static AttentionTrackEventSinkUI INSTANCE;
    @NonNull
    private final ListenerList listenerList = new ListenerList();

    private AttentionTrackEventSinkUI() {
    }

    @NonNull
    public static synchronized AttentionTrackEventSinkUI getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AttentionTrackEventSinkUI();
        }
        return INSTANCE;
    }

    public void addListener(@NonNull IAttentionTrackEventSinkUIListener listener) {
        listenerList.add(listener);
    }

    public void removeListener(@NonNull IAttentionTrackEventSinkUIListener listener) {
        listenerList.remove(listener);
    }

    /** The engine tells that a user's attention status changed. */
    public void OnUserAttentionStatusChanged(int userId, boolean isAttentionOn) {
        ZMLog.i(TAG, "OnUserAttentionStatusChanged userId=%d on=%b", userId, isAttentionOn);
        // The list is taken once before the loop. Every entry is cast to
        // IAttentionTrackEventSinkUIListener, the only type addListener accepts.
        List<Object> listeners = listenerList.getAll();
        for (Object listener : listeners) {
            ((IAttentionTrackEventSinkUIListener) listener).OnUserAttentionStatusChanged(userId, isAttentionOn);
        }
    }

    /** Listener of attention-tracking events. */
    public interface IAttentionTrackEventSinkUIListener {
        void OnUserAttentionStatusChanged(int userId, boolean isAttentionOn);
    }

    /** A listener that ignores every event it does not override. */
    public static class SimpleAttentionTrackEventSinkUIListener implements IAttentionTrackEventSinkUIListener {
        /**
         * Empty body: the event is ignored.
         */
        @Override
        public void OnUserAttentionStatusChanged(int userId, boolean isAttentionOn) {
        }
    }
}
