package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * The breakout-room slots of a conference view model's live-data store, posted by BOViewModel.
 */
public enum BOLiveDataType {
    /** The host opened the breakout rooms and asks me to join mine (Boolean: the request is pending). */
    PENDING_BOSTART_REQUEST,
    /** The host closes the breakout rooms (Integer: seconds until they close). */
    BO_STOP_REQUEST,
    /** The title of the room I am in changed (List of String: the titles). */
    BO_ROOM_TITLE_UPDATE
}
