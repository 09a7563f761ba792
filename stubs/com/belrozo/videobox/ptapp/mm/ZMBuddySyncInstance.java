// Stand-in for the chat engine's buddy cache (ZMBuddySyncInstance): address-book items built from the engine's buddies,
// and the listeners told when buddies change.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

public class ZMBuddySyncInstance {
    private static final ZMBuddySyncInstance instance = new ZMBuddySyncInstance();
    @NonNull
    private final List<ZMBuddyListListener> listeners = new ArrayList<>();

    @NonNull
    public static ZMBuddySyncInstance getInsatance() {
        return instance;
    }

    public void addListener(@NonNull ZMBuddyListListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull ZMBuddyListListener listener) {
        listeners.remove(listener);
    }

    @Nullable
    public IMAddrBookItem getBuddyByJid(String jid) {
        return IMAddrBookItem.fromZoomBuddy(PTApp.getInstance().getZoomMessenger().getBuddyWithJID(jid));
    }

    /** The engine has new facts about these buddies. */
    public void onBuddyInfoUpdate(@NonNull List<String> buddyIds, @NonNull List<String> otherIds) {
        for (ZMBuddyListListener listener : new ArrayList<>(listeners)) {
            listener.onBuddyInfoUpdate(buddyIds, otherIds);
        }
    }

    /** Buddies were added or removed. */
    public void onBuddyListUpdate() {
        for (ZMBuddyListListener listener : new ArrayList<>(listeners)) {
            listener.onBuddyListUpdate();
        }
    }

    public interface ZMBuddyListListener {
        void onBuddyInfoUpdate(List<String> buddyIds, List<String> otherIds);

        void onBuddyListUpdate();
    }
}
