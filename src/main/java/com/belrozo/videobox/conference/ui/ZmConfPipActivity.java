package com.belrozo.videobox.conference.ui;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The meeting's picture-in-picture window.
 */
public class ZmConfPipActivity extends ZMActivity {
    /** Closes the window; with endConf the meeting has ended, so its task goes too. */
    public void finish(boolean endConf) {
        if (endConf) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
