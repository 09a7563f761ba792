/*
 * Runs the picture-in-picture window. On creation it registers with the display manager and then
 * attaches its UI proxy, and it passes configuration changes on to the display manager. The proxy
 * is detached before the window is destroyed.
 */
package com.belrozo.videobox.conference.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.ConfDisplayMgr;
import com.belrozo.videobox.conference.ui.proxy.pip.PipConfDialogUIProxy;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The meeting's picture-in-picture window, with the proxy that reacts to its view model's live data and to changes
 * of its display.
 */
public class ZmConfPipActivity extends ZMActivity {
    private final PipConfDialogUIProxy uiProxy = new PipConfDialogUIProxy();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfDisplayMgr.getInstance().registerActivity(this);
        // Attached only after the display manager knows the window; onDestroy detaches it before
        // the superclass tears down.
        uiProxy.attach(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfDisplayMgr.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        uiProxy.detach();
        super.onDestroy();
    }

    /** Closes the window; with endConf the meeting has ended, so its task goes too. */
    public void finish(boolean endConf) {
        if (endConf) {
            // This also removes the window's task from the recent tasks, so nothing of the ended
            // meeting is left to go back to.
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
