package com.belrozo.videobox.confapp;

/**
 * The tips of the meeting screen; a tip's name is its tag.
 */
public enum TipMessageType {
    TIP_LIVE_STREAM_START_FAIL,
    TIP_VOTE_SUBMITTED
}
