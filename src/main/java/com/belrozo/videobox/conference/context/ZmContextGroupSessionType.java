/*
 * Activity kinds, each of which ConfContext.onActivityCreate gives its own set of UI sessions.
 */
package com.belrozo.videobox.conference.context;

/**
 * The kind of activity a set of UI sessions is built for.
 */
public enum ZmContextGroupSessionType {
    CONF_NORMAL,
    CONF_PLIST,
    CONF_SIMPLE_IN_MEETING,
    CONF_VIDEO_EFFECTS
}
