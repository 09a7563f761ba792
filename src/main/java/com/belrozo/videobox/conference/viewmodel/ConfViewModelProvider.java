/*
 * Maps an activity to its conference view model through the androidx ViewModelProvider:
 * ZmConfPipActivity gets the PiP class, and any other activity gets the main class. It also keeps
 * a registry of every live ZmBaseConfViewModel. The view models fill and empty that registry
 * themselves: the base constructor calls onViewModelCreated and onCleared calls
 * onViewModelCleared.
 */
package com.belrozo.videobox.conference.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the conference view model of an activity (the PiP window's or the meeting screen's, created on first
 * use and kept for the activity's life) and its models; and knows every live one, for the dispatcher.
 */
public class ConfViewModelProvider {
    private static final ConfViewModelProvider instance = new ConfViewModelProvider();
    @NonNull
    private final List<ZmBaseConfViewModel> viewModels = new ArrayList<>();

    @NonNull
    public static ConfViewModelProvider getInstance() {
        return instance;
    }

    @Nullable
    public ZmBaseConfViewModel getConfViewModel(@Nullable FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        // A new provider per call still returns the instance held in the activity's
        // ViewModelStore, so repeated calls give the same view model; the first call creates it
        // with its no-argument constructor.
        ViewModelProvider provider = new ViewModelProvider(activity);
        if (activity instanceof ZmConfPipActivity) {
            return provider.get(ZmConfPipViewModel.class);
        }
        return provider.get(ZmConfMainViewModel.class);
    }

    /** The model of the activity's view model registered under this key, or null. */
    @Nullable
    public BaseConfModel getViewModel(@Nullable FragmentActivity activity, @NonNull String key) {
        ZmBaseConfViewModel viewModel = getConfViewModel(activity);
        return viewModel == null ? null : viewModel.getModel(key);
    }

    /** The live conference view models, oldest first. */
    @NonNull
    public List<ZmBaseConfViewModel> getConfViewModels() {
        // Returns a copy, so callers can iterate while view models are created or cleared.
        return new ArrayList<>(viewModels);
    }

    void onViewModelCreated(@NonNull ZmBaseConfViewModel viewModel) {
        viewModels.add(viewModel);
    }

    void onViewModelCleared(@NonNull ZmBaseConfViewModel viewModel) {
        viewModels.remove(viewModel);
    }
}
