/*
 * Bottom sheet that keeps the app list current by reacting to two commands: icon updates and
 * learn-more link replies. The commands only signal. The data waits in queues on the shared
 * ConfAppModel, and the handlers walk those queues, update matching rows in helperList through
 * appsAdapter, then clear them. onViewCreated registers observers tied to the view lifecycle and
 * empties both queues, so entries queued earlier are dropped. onDestroyView unregisters the
 * observers.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.model.ConfAppModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.ConfAppLinkResult;
import us.zoom.proguard.HtmlLinkHandler;

public class NewAppsWithRealTimeAccessBottomSheet extends BaseAppsWithRealTimeAccessBottomSheet {
    private static final String TAG3 = "ZmNewAppsWithRealTimeAccessBottomSheet";

    @NonNull
    private ConfLiveDataHolder observerRegistry = new ConfLiveDataHolder();

    /**
     * Returns without touching the queue when appList is null, so pending icons wait for a later
     * call. Entries lacking an id or an icon path are skipped but cleared with the rest. Every row
     * with a matching id is updated at its own position; a match at the third helper updates index
     * 2.
     */
    private void refreshAppIcons() {
        if (appList == null) {
            return;
        }

        ConfAppModel dataModel = (ConfAppModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfAppModel.class.getName());
        if (dataModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkConfAppIconUpdated");
            return;
        }

        List<ConfAppLinkResult> list = dataModel.getIconUpdateList();

        if (list.isEmpty()) {
            return;
        }

        for (ConfAppLinkResult update : list) {
            if (update == null) {
                continue;
            }

            String strAppId = update.getAppId();
            String strIconPath = update.getIconPath();

            if (ZmStringUtils.isEmptyOrNull(strAppId) || ZmStringUtils.isEmptyOrNull(strIconPath)) {
                continue;
            }

            // Counts helper positions so the adapter update targets the same index.
            int i = 0;
            for (CmmConfAppMgr.ConfAppItemHelper helper : helperList) {
                if (helper.getConfAppItem().getId().equals(strAppId)) {
                    ZMLog.i(TAG3, "refreshAppIcon, position = " + i);
                    helper.setIconLocalPath(strIconPath);
                    appsAdapter.update(i, helper);
                }

                i++;
            }
        }

        // Emptied after processing so the next signal does not apply the same icons again.
        list.clear();
    }

    /**
     * Handles queued learn-more replies: clears the loading state on matching rows, then opens the
     * link. An empty URL or a null appList stops the loop, and an empty app id skips that reply.
     * This list is not cleared here.
     */
    protected void refreshLearnMoreLinks() {
        ConfAppModel dataModel = (ConfAppModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfAppModel.class.getName());
        if (dataModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkConfAppIconUpdated");
            return;
        }

        List<ConfAppLinkResult> list = dataModel.getLearnMoreLinkList();

        if (list.isEmpty()) {
            return;
        }

        for (ConfAppLinkResult update : list) {
            if (update == null) {
                continue;
            }

            String url = update.getLearnMoreLink();
            if (appList == null || ZmStringUtils.isEmptyOrNull(url)) {
                break;
            }

            String strAppId = update.getAppId();

            if (ZmStringUtils.isEmptyOrNull(strAppId)) {
                continue;
            }

            int i = 0;
            for (CmmConfAppMgr.ConfAppItemHelper helper : helperList) {
                if (helper.getConfAppItem().getId().equals(strAppId)) {
                    ZMLog.i(TAG3, "refreshAppLearnMore, position = " + i);
                    helper.setLoadingLearnMoreLink(false);
                    appsAdapter.update(i, helper);
                }

                i++;
            }
            // Opens the link once per reply, after the matching rows have left their loading
            // state.
            HtmlLinkHandler.openUrl(this, url, "");
        }
        // Empties the whole queue, including replies left after a break, so they are not handled
        // later.
        list.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are removed when the view goes away, since they were registered against the
        // view lifecycle.
        observerRegistry.unregisterAll();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ZMLog.i(TAG3, "onViewCreated, start");
        super.onViewCreated(view, savedInstanceState);
        // Observers are registered before the queues are emptied below.
        observeViewModel();
        ZMLog.i(TAG3, "onViewCreated, end");

        ConfAppModel dataModel = (ConfAppModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfAppModel.class.getName());
        if (dataModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkConfAppIconUpdated");
            return;
        }

        // Drops entries queued before this sheet existed, so only updates that arrive while it is
        // shown are applied.
        dataModel.getIconUpdateList().clear();
        dataModel.getLearnMoreLinkList().clear();
    }

    /**
     * Creates and shows a new sheet under TAG3 only when shouldShow allows it. showNow adds it at
     * once rather than later.
     */
    public static void show(@NonNull FragmentManager fragmentManager) {
        final String fragmentTag = TAG3;
        if (!ZMBaseBottomSheetFragment.shouldShow(fragmentManager, fragmentTag, null)) {
            return;
        }

        NewAppsWithRealTimeAccessBottomSheet fragment = new NewAppsWithRealTimeAccessBottomSheet();
        fragment.showNow(fragmentManager, fragmentTag);
    }

    /**
     * Both observers use the payload only for a null check, then reread the whole queue from
     * ConfAppModel.
     */
    private void observeViewModel() {
        Map<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED,
                new Observer<ConfAppLinkResult>() {
                    @Override
                    public void onChanged(@Nullable ConfAppLinkResult update) {
                        if (update == null) {
                            ZmExceptionDumpUtils.throwNullPointException("ON_CONF_APP_ICON_UPDATED");
                            return;
                        }

                        refreshAppIcons();
                    }
                });
        map.put(ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK,
                new Observer<ConfAppLinkResult>() {
                    @Override
                    public void onChanged(@Nullable ConfAppLinkResult update) {
                        if (update == null) {
                            ZmExceptionDumpUtils.throwNullPointException("ON_REQUEST_CONF_APP_LEARN_MORE_LINK");
                            return;
                        }
                        refreshLearnMoreLinks();
                    }
                });

        // The fragment's view lifecycle owner limits delivery to the time the view exists.
        observerRegistry.addConfUICmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), map);
    }
}
