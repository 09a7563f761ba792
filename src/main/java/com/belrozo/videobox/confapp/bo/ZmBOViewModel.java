/*
 * Holds five observable slots for breakout-room changes on one screen. Code that learns of a
 * change sets the matching slot, and the room list observes the slots it needs through
 * BOLiveData.a while its lifecycle owner lives. The Boolean slots flag events, and the other two
 * carry lists of strings.
 */
package com.belrozo.videobox.confapp.bo;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.util.List;

import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * The breakout rooms' changes on one meeting screen, for the room list: the rooms opened or closed or the main
 * session's host changed, a co-host or a room's moderator was made, a room's title or the rooms changed.
 */
public class ZmBOViewModel extends ViewModel {
    /**
     * Each slot is final and created with the view model, so observers can subscribe before any
     * value is set.
     */
    private final BOLiveData<Boolean> masterConfHostOrBocontrolChanged = new BOLiveData<>();
    private final BOLiveData<Boolean> assignCoHost = new BOLiveData<>();
    private final BOLiveData<Boolean> moderatorChanged = new BOLiveData<>();
    private final BOLiveData<List<String>> boRoomTitleUpdate = new BOLiveData<>();
    private final BOLiveData<List<String>> boRoomChange = new BOLiveData<>();

    public BOLiveData<Boolean> getMasterConfHostOrBocontrolChanged() {
        return masterConfHostOrBocontrolChanged;
    }

    public BOLiveData<Boolean> getAssignCoHost() {
        return assignCoHost;
    }

    public BOLiveData<Boolean> getModeratorChanged() {
        return moderatorChanged;
    }

    public BOLiveData<List<String>> getBoRoomTitleUpdate() {
        return boRoomTitleUpdate;
    }

    public BOLiveData<List<String>> getBoRoomChange() {
        return boRoomChange;
    }

    /** A live-data slot whose a(owner, observer) observes it for as long as the owner lives. */
    public static class BOLiveData<T> extends ZmMutableLiveData<T> {
        /**
         * Plain observe: delivery happens only while the owner is at least started, and the
         * observer is removed when the owner is destroyed.
         */
        public void a(LifecycleOwner owner, Observer<? super T> observer) {
            observe(owner, observer);
        }
    }
}
