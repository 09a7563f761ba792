package com.belrozo.videobox.conference.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.proxy.pip.PipConfDialogUIProxy;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The meeting's picture-in-picture window, with the proxy that reacts to its view model's live data.
 */
public class ZmConfPipActivity extends ZMActivity {
    private final PipConfDialogUIProxy uiProxy = new PipConfDialogUIProxy();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiProxy.attach(this);
    }

    @Override
    protected void onDestroy() {
        uiProxy.detach();
        super.onDestroy();
    }

    /** Closes the window; with endConf the meeting has ended, so its task goes too. */
    public void finish(boolean endConf) {
        if (endConf) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
