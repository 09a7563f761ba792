/*
 * Holds the callback a dynamic panel is built with, so a subclass can reach the code that placed
 * it and show or take away panels through it; it keeps no other state of its own.
 */
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.container.BaseContainer;

import us.zoom.proguard.ContainerCallback;

/**
 * A dynamic panel of the meeting screen that can take itself away (or show another panel) through the callback
 * of the part that placed it.
 */
public abstract class BaseDynamicContainer extends BaseContainer {
    @NonNull
    protected final ContainerCallback callback;

    public BaseDynamicContainer(@NonNull ContainerCallback callback) {
        this.callback = callback;
    }
}
