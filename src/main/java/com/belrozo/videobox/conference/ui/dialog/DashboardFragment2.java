/*
 * Shows the dashboard dialog and feeds it conference UI commands. showDialog creates the dialog
 * and shows it at once under a fixed tag, when the fragment manager allows it. setupData registers
 * a handler for three command types in the dialog session, and onDestroyView unregisters it. The
 * nested handler reaches the fragment through a weak reference and drops every command once the
 * fragment or its context is gone. List results go to onSearchResult or onSearchFailed, status
 * updates go to onDocumentStatusChanged, a cloud-document UI change closes the dialog, and picking
 * a document opens a share preview.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.handler.WeakConfUIExternalHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ConfUICommandRegistry;
import us.zoom.proguard.UICommand;

public class DashboardFragment2 extends BaseDashboardFragment {

    private static final String TAG = "ZmDashboardFragment";

    /**
     * Command types this dialog subscribes to; the same set goes to both register and unregister,
     * so the two calls cover the same subscriptions.
     */
    private static final HashSet<ZmConfUICmdType> UI_CMD_TYPES = new HashSet<>();

    static {
        UI_CMD_TYPES.add(ZmConfUICmdType.DASHBOARD_LIST);
        UI_CMD_TYPES.add(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED);
        UI_CMD_TYPES.add(ZmConfUICmdType.DASHBOARD_UPDATE_DOC_STATUS);
    }

    /**
     * Kept across view recreation: setupData reuses an existing handler and only repoints its
     * target instead of building a new one.
     */
    @Nullable
    private DashboardCmdHandler cmdHandler;

    public static void showDialog(@NonNull FragmentManager fm) {
        Bundle args = new Bundle();
        // A fresh empty Bundle is passed to shouldShow and then set as the arguments; when
        // shouldShow returns false, no dialog is created.
        if (!ZMDialogFragment.shouldShow(fm, TAG, args)) {
            return;
        }
        DashboardFragment2 fragment = new DashboardFragment2();
        fragment.setArguments(args);
        // showNow commits synchronously, so the fragment is in the manager when this returns.
        fragment.showNow(fm, TAG);
    }

    @Override
    protected void setupData() {
        if (cmdHandler == null) {
            cmdHandler = new DashboardCmdHandler(this);
        } else {
            cmdHandler.setTarget(this);
        }
        ConfUICommandRegistry.register(this, ZmUISessionType.Dialog, cmdHandler, UI_CMD_TYPES);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if setupData never ran; unregister uses the same session type and type set as
        // register.
        if (cmdHandler != null) {
            ConfUICommandRegistry.unregister(this, ZmUISessionType.Dialog, cmdHandler, UI_CMD_TYPES);
        }
    }

    @Override
    protected void onDocumentSelected(@NonNull String docId, @NonNull String mimeType) {
        DashboardSharePreviewFragment.show(getParentFragmentManager(), docId, mimeType);
    }

    private static class DashboardCmdHandler extends WeakConfUIExternalHandler<DashboardFragment2> {

        private static final String logTag = "MyWeakConfUIExternalHandler in " + TAG;

        public DashboardCmdHandler(@Nullable DashboardFragment2 target) {
            super(target);
        }

        @Override
        public <T> boolean handleUICommand(UICommand<T> cmd) {
            ZMLog.d(getClass().getName(), "handleUICommand cmd=%s", cmd.toString());
            // Each guard below returns false, leaving the command unhandled, when the weak
            // reference, the fragment or its context is missing.
            WeakReference<DashboardFragment2> ref = this.mRef;
            if (ref == null) {
                return false;
            }

            DashboardFragment2 fragment = ref.get();
            if (fragment == null) {
                return false;
            }

            if (fragment.getContext() == null) {
                return false;
            }

            ZmConfUICmdType type = cmd.getCmdInfo().getType();
            T data = cmd.getData();
            // DASHBOARD_LIST carries a Pair of result code and item list: code 0 delivers the
            // list, and any other code, e.g. 5, becomes onSearchFailed(5); either way the loading
            // state is reset afterwards.
            if (type == ZmConfUICmdType.DASHBOARD_LIST) {
                if (data instanceof Pair) {
                    Pair<Integer, List> results = (Pair<Integer, List>) data;
                    Integer result = results.first;
                    List items = results.second;
                    if (result == 0) {
                        fragment.onSearchResult(items);
                    } else {
                        fragment.onSearchFailed(result);
                    }
                    fragment.resetLoadingState();
                    return true;
                }
            } else if (type == ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED) {
                // Dismisses whatever the Boolean's value is, then falls through to return false.
                if (data instanceof Boolean) {
                    ZMLog.d(logTag, "CLOUD_DOCUMENT_UI_CHANGED");
                    fragment.dismiss();
                }
            } else if (type == ZmConfUICmdType.DASHBOARD_UPDATE_DOC_STATUS) {
                if (data instanceof Pair) {
                    // A Pair of document id and new status, passed straight to
                    // onDocumentStatusChanged.
                    Pair<String, Integer> statusData = (Pair<String, Integer>) data;
                    fragment.onDocumentStatusChanged(statusData.first, statusData.second);
                    return true;
                }
            }
            return false;
        }
    }
}
