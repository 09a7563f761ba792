/*
 * Shows a bottom sheet of app users and keeps their app icons current while its view exists. After
 * the view is created it subscribes to the app-icon-updated UI command. Each event drains the
 * queue of pending icon updates held by the shared ConfAppModel view model. Each update is applied
 * through the base class, and then the list is redrawn. The subscription is removed in
 * onDestroyView, so each view lifetime registers exactly one observer.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.model.ConfAppModel;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.ConfAppLinkResult;

public class NewAppUsersBottomSheet extends BaseAppUsersBottomSheet {
    private static final String TAG2 = "ZmNewAppUsersBottomSheet";
    /**
     * Holds the command observer registered in observeLiveData; unregisterAll in onDestroyView
     * releases it, pairing with registration in onViewCreated.
     */
    private ConfLiveDataHolder liveData = new ConfLiveDataHolder();

    public static void show(@NonNull FragmentManager fragmentManager, int position) {
        Bundle args = new Bundle();
        // The position is stored under the key "postion", so any code reading these arguments must
        // use that exact spelling.
        args.putInt("postion", position);
        // A new sheet is created only when shouldShow accepts this tag and these arguments;
        // showNow commits at once, so the fragment can be found by TAG2 as soon as this returns.
        if (shouldShow(fragmentManager, TAG2, args)) {
            ZMBaseBottomSheetFragment fragment = new NewAppUsersBottomSheet();
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, TAG2);
        }
    }

    private void observeLiveData() {
        HashMap<ZmConfUICmdType, Observer> subscriptions = new HashMap<>(2);

        subscriptions.put(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED, new Observer<ConfAppLinkResult>() {
            @Override
            public void onChanged(@Nullable ConfAppLinkResult iconEvent) {
                // A null event is reported through the exception dump helper and otherwise
                // ignored.
                if (iconEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_CONF_APP_ICON_UPDATED");
                    return;
                }
                // The event's own contents are not used by the override below, which reads the
                // whole pending queue from the view model instead.
                updateAppIcon(iconEvent);
            }
        });


        // Bound to the fragment's view lifecycle owner, so delivery stops once the view is torn
        // down.
        liveData.addConfUICmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this),
                subscriptions);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every observer added in observeLiveData; without this a recreated view would
        // register a second copy.
        liveData.unregisterAll();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called after super so the base view setup is done before any icon event can arrive.
        observeLiveData();
    }

    @Override
    protected void onBackClicked() {
        if (getActivity() != null) {
            // Dismisses by tag through the activity's fragment manager; when detached from an
            // activity nothing happens.
            dismiss(getActivity().getSupportFragmentManager(), TAG2);
        }
    }

    @Override
    protected void updateAppIcon(ConfAppLinkResult iconEvent) {
        // get the data from app viewmodel
        ConfAppModel appViewModel = (ConfAppModel) ConfViewModelProvider.getInstance().getViewModel(
                getActivity(),
                ConfAppModel.class.getName());
        // Without the view model there is no queue to read, so the failure is reported and no
        // icons change.
        if (appViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkConfAppIconUpdated");
            return;
        }
        // Example: three queued updates, one null; the two non-null ones are applied, the adapter
        // is refreshed once, and all three are removed.
        List<ConfAppLinkResult> infoList = appViewModel.getAppIconUpdates();
        if (infoList.isEmpty()) {
            return;
        }
        for (ConfAppLinkResult info : infoList) {
            if (info == null) {
                continue;
            }
            super.updateAppIcon(info);
        }
        usersAdapter.notifyDataSetChanged();
        // Clearing the returned list after applying it keeps the next event from applying the same
        // updates again.
        infoList.clear();
    }
}
