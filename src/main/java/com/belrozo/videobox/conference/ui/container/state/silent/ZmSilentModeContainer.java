/*
 * Keeps the silent-mode overlay in step with the meeting. bindViews finds the two panels and binds
 * each to its state container, sends window insets to both, and observes view-mode changes and
 * host-change user commands through the activity. Both event paths end in refresh, which uses the
 * silentView flag and a scan of the user list to pick the one panel to show, hiding the leaving
 * panel before showing the arriving one. silentView is read from the view model's current value
 * when binding, so a screen rebuilt during a hold starts right. onDestroy must follow bindViews to
 * drop the observers, the insets listener and the view references.
 */
package com.belrozo.videobox.conference.ui.container.state.silent;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.BaseStateContainer;
import us.zoom.proguard.InsetsInfo;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's silent mode: while the meeting's view mode is the silent view (I am on hold), it shows over
 * the meeting the on-hold screen when the meeting has a host to let me in, else the no-host screen, and hides both
 * otherwise. It binds both screens to their panels of its root and hands them the window's insets.
 */
public class ZmSilentModeContainer {
    private static final String TAG = "ZmSilentModeContainer";
    /** User command: the meeting's host changed. */
    private static final int CMD_USER_HOST_CHANGED = 1;

    @NonNull
    private final NoHostStateContainer noHostContainer = new NoHostStateContainer();
    @NonNull
    private final OnHoldStateContainer onHoldContainer = new OnHoldStateContainer();
    /**
     * Holds every observer registered in bindViews, so onDestroy can unregister them all in one
     * call.
     */
    @NonNull
    private final ConfLiveDataHolder liveDataHolder = new ConfLiveDataHolder();
    @Nullable
    private ViewGroup rootView;
    @Nullable
    private ViewGroup noHostView;
    @Nullable
    private ViewGroup onHoldView;
    /**
     * True while the latest known view mode is the silent view; only bindViews and
     * onViewModeChanged write it, and refresh and the host-change observer read it.
     */
    private boolean silentView;

    /**
     * A panel that the layout lacks stays null: it is not bound here, and applyState later skips
     * it.
     */
    public void bindViews(@NonNull ViewGroup root) {
        rootView = root;
        noHostView = root.findViewById(R.id.silentNoHostPanel);
        onHoldView = root.findViewById(R.id.silentOnHoldPanel);
        if (noHostView != null) {
            noHostContainer.bindViews(noHostView);
        }
        if (onHoldView != null) {
            onHoldContainer.bindViews(onHoldView);
        }
        // The union of system bars and display cutout goes to both containers, whichever panel is
        // visible, and the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            InsetsInfo info = new InsetsInfo(insets.left, insets.top, insets.right, insets.bottom);
            noHostContainer.onWindowInsetsChanged(info);
            onHoldContainer.onWindowInsetsChanged(info);
            return windowInsets;
        });

        // Without a ZMActivity context nothing is observed and silentView keeps its default false,
        // so the refresh at the end hides the root.
        ZMActivity activity = root.getContext() instanceof ZMActivity ? (ZMActivity) root.getContext() : null;
        if (activity != null) {
            Map<ZmConfLiveDataType, Observer> observers = new HashMap<>();
            observers.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
                @Override
                public void onChanged(@Nullable ZmConfViewMode mode) {
                    onViewModeChanged(mode);
                }
            });
            liveDataHolder.addConfLiveDataObservers(activity, activity, observers);
            SparseArray<Observer> userCmdObservers = new SparseArray<>();
            // Keyed by CMD_USER_HOST_CHANGED; outside the silent view the event is ignored,
            // because refresh would only hide what is already hidden.
            userCmdObservers.put(CMD_USER_HOST_CHANGED, new Observer<UserCmdEvent>() {
                @Override
                public void onChanged(@Nullable UserCmdEvent event) {
                    // Whether the meeting has a host decides which screen shows.
                    if (silentView) {
                        refresh();
                    }
                }
            });
            liveDataHolder.addUserCmdObservers(activity, activity, userCmdObservers);
            // The screen may come (back) while the meeting is already in the silent view.
            ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
            ZmMutableLiveData viewModeData = viewModel == null ? null
                    : viewModel.getLiveDataStore().getLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED);
            // Only SILENT_VIEW counts; a missing view model, missing live data or a null value all
            // leave silentView false.
            silentView = viewModeData != null && viewModeData.getValue() == ZmConfViewMode.SILENT_VIEW;
        }
        // Runs in both branches, so the panels match silentView before any event arrives.
        refresh();
    }

    private void onViewModeChanged(@Nullable ZmConfViewMode mode) {
        ZMLog.d(TAG, "onViewModeChanged mode=%s", mode);
        silentView = mode == ZmConfViewMode.SILENT_VIEW;
        refresh();
    }

    /** Shows the screen that fits the meeting now, or none outside the silent view. */
    private void refresh() {
        // Exactly one panel shows in the silent view and none outside it: silentView true with no
        // host gives onHold false and noHost true, while silentView false gives both false.
        boolean onHold = silentView && hasHost();
        boolean noHost = silentView && !onHold;
        if (rootView != null) {
            // The root's own visibility follows silentView alone, so outside the silent view the
            // whole overlay is gone whatever the panels' states.
            rootView.setVisibility(silentView ? View.VISIBLE : View.GONE);
        }
        // The screen that goes is hidden first, so that its leave container lets the leave UI go before the other
        // takes it.
        if (!noHost) {
            applyState(noHostContainer, noHostView, false);
        }
        if (!onHold) {
            applyState(onHoldContainer, onHoldView, false);
        }
        if (noHost) {
            applyState(noHostContainer, noHostView, true);
        }
        if (onHold) {
            applyState(onHoldContainer, onHoldView, true);
        }
    }

    /**
     * onStateChanged fires only on a real change, so repeated refreshes do not notify the
     * container again. The view's visibility is still reapplied each time, and updateUI runs on
     * every refresh that keeps the panel shown. A null view leaves its container untouched.
     */
    private static void applyState(@NonNull BaseStateContainer container, @Nullable View view, boolean shown) {
        if (view == null) {
            return;
        }
        int state = shown ? View.VISIBLE : View.GONE;
        if (container.getCurrentState() != state) {
            container.onStateChanged(state);
        }
        ConfHelper.applyState(state, view);
        if (shown) {
            container.updateUI();
        }
    }

    /** Someone in the meeting holds the host role (and so can let me in). */
    private static boolean hasHost() {
        // Returns on the first host found; an empty user list means no host, so the no-host panel
        // shows.
        for (CmmUser user : ConfInstManager.getInstance().getUserList().getUsers()) {
            if (user.isHost()) {
                return true;
            }
        }
        return false;
    }

    @MainThread
    public void onDestroy() {
        // Unregistering first means no later event reaches refresh while the views are being
        // released.
        liveDataHolder.unregisterAll();
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, null);
        }
        noHostContainer.onDestroy();
        onHoldContainer.onDestroy();
        // Once these are null, a late refresh does nothing to the panels, since applyState and the
        // root check skip null views.
        rootView = null;
        noHostView = null;
        onHoldView = null;
    }
}
