/*
 * Screen modes of the conference view, one at a time, covering verifying, connecting, presenting
 * and waiting states too.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * How the conference screen shows the meeting: the normal meeting view, or the silent (waiting, on hold) view.
 */
public enum ZmConfViewMode {
    CONF_VIEW,
    SILENT_VIEW,
    VERIFYING_MEETING_VIEW,
    CALL_CONNECTING_VIEW,
    PRESENT_ROOM_LAYER,
    WAITING_JOIN_VIEW
}
