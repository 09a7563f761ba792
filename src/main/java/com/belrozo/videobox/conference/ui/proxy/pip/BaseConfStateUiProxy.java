/*
 * Adds to ConfUIProxy an empty initConfLiveData hook, taking the activity, for subclasses to fill
 * in.
 */
package com.belrozo.videobox.conference.ui.proxy.pip;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.proxy.ConfUIProxy;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The conference-state part of a conference activity's UI; a subclass registers its state observers in
 * initConfLiveData once attached.
 */
public abstract class BaseConfStateUiProxy extends ConfUIProxy {
    protected void initConfLiveData(@NonNull ZMActivity activity) {
    }
}
