/*
 * Keys of an activity's sessions, whose order is the order ConfContext visits them.
 */
package com.belrozo.videobox.conference.context;

public enum ZmUISessionType {
    Dialog,
    Tip,
    Main_Thumbnail,
    Video_Effects,
    View
}
