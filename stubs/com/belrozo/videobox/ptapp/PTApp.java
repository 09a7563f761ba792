// Stand-in for the home app's native core (PTApp): its chat engine.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

public class PTApp {
    private static final PTApp instance = new PTApp();
    private final ZoomMessenger zoomMessenger = new ZoomMessenger();

    @NonNull
    public static PTApp getInstance() {
        return instance;
    }

    @NonNull
    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }
}
