/*
 * Displays the dashboard document list and reacts to three conference UI commands: list results, a
 * cloud-document UI change that closes the dialog, and per-document status updates. setupData
 * binds these observers to the fragment's view lifecycle. Choosing a document hands it to a
 * share-preview dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmUIUtils;

public class DashboardFragment extends BaseDashboardFragment {
    private static final String TAG = "ZmNewDashboardFragment";
    protected ConfLiveDataHolder liveDataBinder = new ConfLiveDataHolder();

    public static void showDialog(@NonNull FragmentManager fm) {
        Bundle bundle = new Bundle();
        // The same empty bundle is passed to shouldShow and then set as the new fragment's
        // arguments.
        if (ZMDialogFragment.shouldShow(fm, TAG, bundle)) {
            DashboardFragment f = new DashboardFragment();
            f.setArguments(bundle);
            f.showNow(fm, TAG);
        }
    }

    @Override
    protected void setupData() {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.DASHBOARD_LIST, new Observer<Pair<Integer, List<ConfAppProtos.CloudDocumentItem>>>() {
            @Override
            public void onChanged(Pair<Integer, List<ConfAppProtos.CloudDocumentItem>> pair) {
                // The pair carries the error code first and the document list second; the code is
                // unboxed in the comparison below, so it must not be null.
                Integer errorCode = pair.first;
                List<ConfAppProtos.CloudDocumentItem> data = pair.second;

                // Zero means success; any other code is reported as a failure, but only while the
                // fragment still has a context. The loading state is reset in both cases.
                if (errorCode == 0) {
                    onSearchResult(data);
                } else {
                    if (getContext() != null) {
                        onSearchFailed(errorCode);
                    }
                }
                resetLoadingState();
            }
        });
        map.put(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                DashboardFragment.this.dismiss();
            }
        });
        map.put(ZmConfUICmdType.DASHBOARD_UPDATE_DOC_STATUS, new Observer<Pair<String, Integer>>() {
            @Override
            public void onChanged(Pair<String, Integer> pair) {
                String itemId = pair.first;
                Integer status = pair.second;
                onDocumentStatusChanged(itemId, status);
            }
        });
        liveDataBinder.addConfUICmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), map);
    }

    @Override
    protected void onDocumentSelected(String itemId, String itemName) {
        // The preview is added to the parent fragment manager, not to this fragment's child
        // manager.
        DashboardSharePreviewFragment.show(getParentFragmentManager(), itemId, itemName);
    }
}
