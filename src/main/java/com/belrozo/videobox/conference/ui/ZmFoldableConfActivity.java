/*
 * The meeting screen on a foldable device, which just finishes when the meeting ends.
 */
package com.belrozo.videobox.conference.ui;

/**
 * The meeting screen of foldable devices.
 */
public class ZmFoldableConfActivity extends ZmBaseConfActivity {
    /** The meeting ended: the screen closes. */
    public void onBeforeEndConf() {
        finish();
    }
}
