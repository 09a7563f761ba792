/*
 * Base for parts of the meeting screen. bindView stores the root, and subclasses fill it in
 * refreshView. onDestroy first drops every live-data observer and then the root, after which
 * getActivity answers null.
 */
package com.belrozo.videobox.conference.ui.container;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import us.zoom.androidlib.app.ZMActivity;

/**
 * A part of the meeting screen bound to a view (its root): it shows the meeting's state there, refreshed on
 * refreshView, and observes its activity's live data through liveDataHolder, which onDestroy empties.
 */
public abstract class BaseContainer {
    /** The view this part is bound to; null before bindView and after onDestroy. */
    @Nullable
    protected ViewGroup rootView;
    /** The observers this part registers on its activity's live data. */
    @NonNull
    protected final ConfLiveDataHolder liveDataHolder = new ConfLiveDataHolder();

    @CallSuper
    public void bindView(@NonNull ViewGroup v) {
        rootView = v;
    }

    /** Shows the meeting's current state in the bound view. */
    public abstract void refreshView();

    @MainThread
    @CallSuper
    public void onDestroy() {
        // The observers go before the view, so no live-data callback comes to a part that no
        // longer has a view to update.
        liveDataHolder.unregisterAll();
        rootView = null;
    }

    /** The activity the bound view is shown in, or null when this part is not bound. */
    @Nullable
    public ZMActivity getActivity() {
        Context context = rootView == null ? null : rootView.getContext();
        // Walks the chain of wrappers, since a view's context can be a wrapper (a themed one, for
        // example) around the activity. A chain with no ZMActivity in it ends at a context that is
        // not a wrapper and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof ZMActivity) {
                return (ZMActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @NonNull
    protected abstract String getLogTag();
}
