/*
 * Base for UI parts bound to an activity. attach stores the activity weakly and calls onAttach,
 * which calls observeAll so a subclass can register observers in liveDataBinder. detach calls
 * onDetach, which unregisters them all and forgets the activity.
 */
package com.belrozo.videobox.conference.ui.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.app.ZMActivity;

/**
 * A part of a conference activity's UI that reacts to its view model's live data: attached in the activity's
 * onCreate, where it registers its observers, and detached in onDestroy, which drops them.
 */
public abstract class ConfUIProxy {
    @NonNull
    protected final ConfLiveDataHolder liveDataBinder = new ConfLiveDataHolder();
    /**
     * Held weakly so a proxy does not keep a destroyed activity alive. The getters return null
     * before attach, after detach, or once the activity has been collected.
     */
    @Nullable
    private WeakReference<ZMActivity> activityRef;

    /** The log tag; a proxy overrides this or getLogTag. */
    protected String getTag() {
        return getLogTag();
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * Stored before onAttach so observeAll can already reach the activity through getActivity.
     */
    public void attach(@NonNull ZMActivity activity) {
        activityRef = new WeakReference<>(activity);
        onAttach(activity);
    }

    public void detach() {
        onDetach();
    }

    public void onAttach(@NonNull ZMActivity activity) {
        observeAll(activity);
    }

    /**
     * An override that skips this super call leaves the observers registered and the activity
     * referenced.
     */
    public void onDetach() {
        liveDataBinder.unregisterAll();
        activityRef = null;
    }

    public void observeAll(@NonNull ZMActivity activity) {
    }

    @Nullable
    public ZMActivity getAttachedActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Nullable
    public ZMActivity getActivity() {
        return getAttachedActivity();
    }
}
