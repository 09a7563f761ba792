/*
 * Subscribes a view's observers to the live data of the activity's ZmAnnoViewModel. It keeps each
 * live data and the observer actually registered as a pair, so that unInitLiveDatas can detach
 * them all later. Either a plain or a gated subscription is used. A gated one is detached through
 * removeWrappedObserver, because the object registered is a ProxyObserver.
 */
package com.belrozo.annotate.viewmodel;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.core.lifecycle.ProxyObserver;
import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * Registers a whiteboard view's observers on its activity's ZmAnnoViewModel and keeps them, so that
 * unInitLiveDatas drops them all.
 */
public class ZmAnnoLiveDataMgr {
    /**
     * Each pair holds a live data and the observer registered on it. In gated mode, this is the
     * ProxyObserver that observeGated returned, not the caller's own observer.
     */
    @NonNull
    private final List<Pair<ZmMutableLiveData, Observer>> observers = new ArrayList<>();

    /** The activity's whiteboard view model, the one the annotation session posts to. */
    @NonNull
    public ZmAnnoViewModel getAnnoViewModel(@NonNull FragmentActivity activity) {
        // ViewModelProvider returns the same instance for the same activity for as long as the
        // activity's ViewModelStore lives, so separate callers share one model.
        return new ViewModelProvider(activity).get(ZmAnnoViewModel.class);
    }

    /**
     * Observes each type's live data of the view model; gated observers see only values set after they
     * subscribed. Without a view model nothing is observed.
     */
    public void addObservers(@NonNull ZMActivity activity, @NonNull LifecycleOwner owner,
            @Nullable ZmAnnoViewModel viewModel, boolean gated, @NonNull Map<ZmAnnoLiveDataType, Observer> map) {
        if (viewModel == null) {
            return;
        }
        // getLiveData creates any missing live data, so every key in the map gets a live data to
        // observe.
        for (Map.Entry<ZmAnnoLiveDataType, Observer> entry : map.entrySet()) {
            ZmMutableLiveData liveData = viewModel.getLiveData(entry.getKey());
            if (gated) {
                // The observer that observeGated returns is what must be removed later, so that
                // object is stored rather than entry.getValue().
                observers.add(new Pair<>(liveData, liveData.observeGated(owner, entry.getValue())));
            } else {
                liveData.observe(owner, entry.getValue());
                observers.add(new Pair<>(liveData, entry.getValue()));
            }
        }
    }

    public void unInitLiveDatas() {
        for (Pair<ZmMutableLiveData, Observer> pair : observers) {
            // A gated entry is removed with removeWrappedObserver and a plain entry with
            // removeObserver. Each pair therefore goes back through the API that added it.
            if (pair.second instanceof ProxyObserver) {
                pair.first.removeWrappedObserver((ProxyObserver) pair.second);
            } else {
                pair.first.removeObserver(pair.second);
            }
        }
        // The list is cleared, so a second call does nothing, and addObservers can register again
        // afterwards.
        observers.clear();
    }
}
