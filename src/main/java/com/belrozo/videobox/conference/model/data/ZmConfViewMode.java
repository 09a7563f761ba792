package com.belrozo.videobox.conference.model.data;

/**
 * How the conference screen shows the meeting: the normal meeting view, or the silent (waiting, on hold) view.
 */
public enum ZmConfViewMode {
    CONF_VIEW,
    SILENT_VIEW
}
