/*
 * Fans the chat engine's public-channel join outcomes out to registered listeners through one
 * shared instance, walking a copy of the list each time. Both callbacks are abstract, so
 * SimpleZoomPublicRoomSearchUIListener supplies empty ones for a listener that needs only one.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the chat engine sends the outcome of joining a public channel: each goes to the listeners added.
 */
public class ZoomPublicRoomSearchUI {
    private static final ZoomPublicRoomSearchUI instance = new ZoomPublicRoomSearchUI();
    @NonNull
    private final List<IZoomPublicRoomSearchUIListener> listeners = new ArrayList<>();

    @NonNull
    public static ZoomPublicRoomSearchUI getInstance() {
        return instance;
    }

    public void addListener(@NonNull IZoomPublicRoomSearchUIListener listener) {
        // A listener already present, by equals, is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull IZoomPublicRoomSearchUIListener listener) {
        // Removing a listener that is not present does nothing; a removal during a dispatch takes
        // effect from the next event.
        listeners.remove(listener);
    }

    /** The user joined the channel (errorCode 0) or the join ended otherwise. */
    public void onJoinRoom(String roomId, int errorCode) {
        // Copies: a listener may remove itself when told.
        for (IZoomPublicRoomSearchUIListener listener : new ArrayList<>(listeners)) {
            // Listeners are told in the order they were added.
            listener.onJoinRoom(roomId, errorCode);
        }
    }

    /** The channel does not let the user in. */
    public void onForbidJoinRoom(String roomId, int inviteType) {
        // roomId and inviteType pass through unchanged; inviteType is not interpreted here.
        for (IZoomPublicRoomSearchUIListener listener : new ArrayList<>(listeners)) {
            listener.onForbidJoinRoom(roomId, inviteType);
        }
    }

    public interface IZoomPublicRoomSearchUIListener {
        void onJoinRoom(String roomId, int errorCode);

        void onForbidJoinRoom(String roomId, int inviteType);
    }

    public static class SimpleZoomPublicRoomSearchUIListener implements IZoomPublicRoomSearchUIListener {
        @Override
        public void onJoinRoom(String roomId, int errorCode) {
        }

        @Override
        public void onForbidJoinRoom(String roomId, int inviteType) {
        }
    }
}
