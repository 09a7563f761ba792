/*
 * Slot keys of the leave channel, used as enum keys in a conference view model's live-data store.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Leaving the meeting: the leave panel's changes and the ways a meeting ends.
 */
public enum LeaveLiveDataType {
    CONF_CANNOT_START_TOKENEXPIRE,
    LEAVE_CALL_WITH_INFO,
    LEAVE_HIDE_LEAVE_MEETING,
    LEAVE_TIP_HIDE_CANCEL_BUTTON,
    LEAVE_WITH_ERROR_CODE,
    SHOW_LEAVE_MEETING_UI,
    FOREVER_LEAVE_WITH_NORMAL,
    SWITCH_CALL
}
