/*
 * Connects a screen part's observers to the live-data store of its activity's conference view
 * model. Each registration is remembered as a pair of slot and wrapping ProxyObserver. Every add
 * method resolves the store through ConfViewModelProvider and creates any missing slot with
 * getOrCreate before observing, so models that post to it afterwards find it non-null. The pairs
 * let removeObserver and unregisterAll call removeWrappedObserver on exactly the wrappers that
 * observeGated returned.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.core.lifecycle.ProxyObserver;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ConfLiveDataStore;

/**
 * Registers a screen part's observers on the live data of its activity's conference view model, creating each
 * slot it observes, and keeps them so that unregisterAll drops them all.
 */
public class ConfLiveDataHolder {
    /**
     * One pair per registration; adding the same observer twice gives two pairs.
     */
    @NonNull
    private final List<Pair<ZmMutableLiveData, ProxyObserver>> observers = new ArrayList<>();

    public void addConfLiveDataObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull Map<ZmConfLiveDataType, Observer> map) {
        // The typed add methods differ only in the enum channel of their keys; all of them go
        // through addEnumObservers.
        addEnumObservers(activity, owner, map);
    }

    public void addConfUICmdObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull Map<ZmConfUICmdType, Observer> map) {
        addEnumObservers(activity, owner, map);
    }

    public void addDialogObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull Map<ZmConfDialogLiveDataType, Observer> map) {
        addEnumObservers(activity, owner, map);
    }

    public void addLeaveObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull Map<LeaveLiveDataType, Observer> map) {
        addEnumObservers(activity, owner, map);
    }

    public void addSceneObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull Map<ZmSceneLiveDataType, Observer> map) {
        addEnumObservers(activity, owner, map);
    }

    public void addBOObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull Map<BOLiveDataType, Observer> map) {
        addEnumObservers(activity, owner, map);
    }

    public void addJoinConfirmObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull Map<ZmJoinConfirmMLiveDataType, Observer> map) {
        addEnumObservers(activity, owner, map);
    }

    public void addUserCmdObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull SparseArray<Observer> map) {
        // A null activity yields no store, and the whole map is then skipped without error.
        ConfLiveDataStore store = getStore(activity);
        if (store != null) {
            // The SparseArray is walked by index: keyAt gives the user command number and valueAt
            // gives its observer.
            for (int i = 0; i < map.size(); i++) {
                observe(store.getOrCreateUserCmdLiveData(map.keyAt(i)), owner, map.valueAt(i));
            }
        }
    }

    public void addConfCmdObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull SparseArray<Observer> map) {
        ConfLiveDataStore store = getStore(activity);
        if (store != null) {
            for (int i = 0; i < map.size(); i++) {
                // Creates the slot that the view model's handleUICommand posts
                // CONF_CMD_STATUS_CHANGED values to.
                observe(store.getOrCreateConfCmdLiveData(map.keyAt(i)), owner, map.valueAt(i));
            }
        }
    }

    /** Keeps an observer registered by the caller itself, so that unregisterAll drops it too. */
    public void addObserver(@NonNull ZmMutableLiveData liveData, @NonNull ProxyObserver observer) {
        // Only records the pair; the caller must already have registered the observer on the live
        // data.
        observers.add(new Pair<>(liveData, observer));
    }

    public void removeObserver(@NonNull ZmMutableLiveData liveData, @NonNull ProxyObserver observer) {
        // Detaches from the live data even when the pair was never recorded here.
        liveData.removeWrappedObserver(observer);
        // Walks backwards so that removing by index does not skip the entry after each removal.
        // Every pair holding this observer, compared by reference, is dropped.
        for (int i = observers.size() - 1; i >= 0; i--) {
            if (observers.get(i).second == observer) {
                observers.remove(i);
            }
        }
    }

    public void unregisterAll() {
        for (Pair<ZmMutableLiveData, ProxyObserver> pair : observers) {
            pair.first.removeWrappedObserver(pair.second);
        }
        // Cleared afterwards, so the holder can be reused for new registrations.
        observers.clear();
    }

    private void addEnumObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner owner,
            @NonNull Map<? extends Enum<?>, Observer> map) {
        ConfLiveDataStore store = getStore(activity);
        if (store != null) {
            for (Map.Entry<? extends Enum<?>, Observer> entry : map.entrySet()) {
                observe(store.getOrCreateLiveData(entry.getKey()), owner, entry.getValue());
            }
        }
    }

    private void observe(@NonNull ZmMutableLiveData liveData, @NonNull LifecycleOwner owner, @NonNull Observer observer) {
        // The wrapper returned by observeGated, not the caller's observer, is recorded, because
        // removal goes through removeWrappedObserver.
        addObserver(liveData, liveData.observeGated(owner, observer));
    }

    @Nullable
    private static ConfLiveDataStore getStore(@Nullable FragmentActivity activity) {
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        return viewModel == null ? null : viewModel.getLiveDataStore();
    }
}
