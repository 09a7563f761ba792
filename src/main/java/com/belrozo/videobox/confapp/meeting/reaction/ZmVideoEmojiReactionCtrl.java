/*
 * A listener registry: views register through addListener, and dispatchEmojiReactionEvent hands
 * the same event to each registered listener in the order they registered.
 */
package com.belrozo.videobox.confapp.meeting.reaction;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.UserCmdEvent;

/**
 * Tells the video views that show emoji reactions when a user's reaction may have changed (user id -1: any
 * user).
 */
public class ZmVideoEmojiReactionCtrl {
    /** A video view that shows emoji reactions. */
    public interface Listener {
        void onEmojiReactionEvent(@NonNull UserCmdEvent event);
    }

    @NonNull
    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(@NonNull Listener listener) {
        // A listener already registered (equal by equals) is not added again, so one dispatch
        // never reaches it twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    public void dispatchEmojiReactionEvent(@NonNull UserCmdEvent event) {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException; such changes take effect from the next
        // dispatch.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onEmojiReactionEvent(event);
        }
    }
}
