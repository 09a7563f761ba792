/*
 * The three stages a video recording screen moves through in order.
 */
package com.belrozo.videobox.view.sip.videomail;

/**
 * Where a video recording screen is: ready, recording, or showing the finished recording.
 */
public enum RecordState {
    INIT,
    RECORDING,
    RECORD_FINISHED
}
