// Stand-in for the chat engine's public channel directory (ZoomPublicRoomSearchData): the channels found, and joining
// one (the answer told to ZoomPublicRoomSearchUI on the main thread; a channel that refuses the user is told as a
// forbidden join).
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomPublicRoomSearchUI;
import com.belrozo.videobox.view.mm.MMZoomXMPPRoom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZoomPublicRoomSearchData {
    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final List<MMZoomXMPPRoom> rooms = new ArrayList<>();
    /** Channels whose admins keep this user out. */
    @NonNull
    private final Set<String> refusing = new HashSet<>();

    ZoomPublicRoomSearchData(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** The directory lists this channel; a refusing one turns the user's join down. */
    public void addRoom(@NonNull MMZoomXMPPRoom room, boolean refusesJoin) {
        rooms.add(room);
        if (refusesJoin) {
            refusing.add(room.getJid());
        }
    }

    public int getRoomCount() {
        return rooms.size();
    }

    @Nullable
    public MMZoomXMPPRoom getZoomXMPPRoomAt(int index) {
        return index >= 0 && index < rooms.size() ? rooms.get(index) : null;
    }

    /**
     * Sends the join; false at once for a channel the directory does not hold. A joined channel becomes one of the
     * user's chats.
     */
    public boolean joinRoom(String roomId) {
        MMZoomXMPPRoom room = null;
        for (MMZoomXMPPRoom candidate : rooms) {
            if (candidate.getJid() != null && candidate.getJid().equals(roomId)) {
                room = candidate;
            }
        }
        if (room == null) {
            return false;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (refusing.contains(roomId)) {
            main.post(() -> ZoomPublicRoomSearchUI.getInstance().onForbidJoinRoom(roomId, 0));
        } else {
            messenger.addSession(new ZoomChatSession(roomId));
            main.post(() -> ZoomPublicRoomSearchUI.getInstance().onJoinRoom(roomId, 0));
        }
        return true;
    }
}
