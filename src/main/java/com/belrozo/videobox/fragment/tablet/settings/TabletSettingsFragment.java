/*
 * Binds the settings page's tab bar and three switches to ZmSettingsViewModel in both directions:
 * user actions go to the view model, and its LiveData values drive the widgets. The view model
 * comes from the activity, so its values outlive this fragment's view, and it also observes this
 * fragment's lifecycle.
 */
package com.belrozo.videobox.fragment.tablet.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.fragment.tablet.viewmodel.ZmSettingsViewModel;
import com.google.android.material.tabs.TabLayout;

import us.zoom.videomeetings.R;

/**
 * The tablet settings page: its tabs and three switches, kept in the activity's ZmSettingsViewModel.
 */
public class TabletSettingsFragment extends Fragment {
    private ZmSettingsViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments of that activity get the same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(ZmSettingsViewModel.class);
        getLifecycle().addObserver(viewModel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_tablet_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabs = view.findViewById(R.id.tabSettings);
        // Bound to the view's lifecycle, so the observer ends with the view. An index with no tab
        // yields null and is ignored. The isSelected check stops the loop of select,
        // onTabSelected, setTabIndex and this observer.
        viewModel.getTabIndex().observe(getViewLifecycleOwner(), index -> {
            TabLayout.Tab tab = index == null ? null : tabs.getTabAt(index);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        });
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewModel.setTabIndex(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        bindSwitch(view.findViewById(R.id.switchOne), viewModel.getSwitchOne(), viewModel::toggleSwitchOne);
        bindSwitch(view.findViewById(R.id.switchTwo), viewModel.getSwitchTwo(), viewModel::toggleSwitchTwo);
        bindSwitch(view.findViewById(R.id.switchThree), viewModel.getSwitchThree(), viewModel::toggleSwitchThree);
    }

    /**
     * A switch never set is on (its first toggle turns it off, see ZmSettingsViewModel); a tap toggles it in
     * the view model, which the switch then shows.
     */
    private void bindSwitch(@NonNull CompoundButton button, @NonNull MutableLiveData<Boolean> value,
                            @NonNull Runnable toggle) {
        // A MutableLiveData that was never set does not call a new observer, so the start state is
        // set here; null counts as on.
        button.setChecked(!Boolean.FALSE.equals(value.getValue()));
        value.observe(getViewLifecycleOwner(), on -> button.setChecked(!Boolean.FALSE.equals(on)));
        // The click has already flipped the button; the observer then sets it from the view
        // model's value.
        button.setOnClickListener(v -> toggle.run());
    }
}
