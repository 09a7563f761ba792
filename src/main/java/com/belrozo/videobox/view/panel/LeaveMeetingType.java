/*
 * Picks which leave panel a leave container opens; only the normal meeting panel exists.
 */
package com.belrozo.videobox.view.panel;

/**
 * Which leave panel a leave container opens: the normal one of a meeting (leave, or end it for all when I may).
 */
public enum LeaveMeetingType {
    NORMAL_MEETING_LEAVE
}
