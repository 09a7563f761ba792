/*
 * Hosts the cloud document annotation view inside a conference screen. When the view is created,
 * the fragment inflates the layout, starts the cloud document through WhiteboardDocHelper if an
 * active source exists, and shows the view. After that, the conference UI command observers
 * registered in registerUIs route active-source changes and document status updates into the same
 * view. On each active-source change, WhiteboardDocHelper.isActiveDocument, given the doc id and
 * share sender, decides whether annotation starts or stops.
 */
package com.belrozo.annotate;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.belrozo.annotate.newannoview.ZmNewAnnoCloudView;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.fragment.main.BaseConfFragment;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.WhiteboardDocHelper;
import us.zoom.videomeetings.R;

public class ZmCloudDocumentFragment extends BaseConfFragment {
    /**
     * Log tag, also returned by getTAG.
     */
    private static final String TAG = "ZmCloudDocumentFragment";

    /**
     * Cloud annotation view taken from the inflated layout; it stays null before onCreateView and
     * when the layout lacks panelCloudDocumentView, so every use checks it for null first.
     */
    private ZmNewAnnoCloudView view;

    /**
     * Builds a map from conference UI command type to observer and registers all of them in one
     * call, scoped to the fragment's view lifecycle owner rather than to the fragment itself.
     */
    private void initConfUICmdLiveData() {
        Map<ZmConfUICmdType, Observer> cmdMap = new HashMap<>();
        cmdMap.put(ZmConfUICmdType.CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED, new Observer<CmmCloudDocumentMgr.ActiveSourceInfo>() {
            @Override
            public void onChanged(CmmCloudDocumentMgr.ActiveSourceInfo info) {
                if (info == null) {
                    return;
                }
                onActiveSourceChanged(info.getDocId(), info.getShareSender());
            }
        });

        // The Pair's first value is the document id and its second is the status int; both are
        // forwarded to the view.
        cmdMap.put(ZmConfUICmdType.DASHBOARD_UPDATE_DOC_STATUS, new Observer<Pair<String, Integer>>() {
            @Override
            public void onChanged(Pair<String, Integer> info) {
                if (info == null) {
                    return;
                }
                if (view == null) {
                    return;
                }
                view.onNotifyDocumentStatusChanged(info.first, info.second);
            }
        });
        mBaseAddOrRemoveConfLiveDataImpl.addConfUICmdObservers(getActivity(),
                ZmUIUtils.getFragmentViewLifecycleOwner(this),
                cmdMap);
    }

    public static ZmCloudDocumentFragment newInstance() {
        return new ZmCloudDocumentFragment();
    }

    /**
     * Starts annotation on the view when the helper reports this doc id and sender as the active
     * document; otherwise it stops annotation through the helper, not through the view.
     */
    private void onActiveSourceChanged(String docId, long shareSender) {
        if (view == null) {
            return;
        }
        ZMLog.d(TAG, "onActiveSourceChanged docId:%s,shareSender:%s", docId, shareSender);
        if (WhiteboardDocHelper.isActiveDocument(docId, shareSender)) {
            view.onAnnoStart();
        } else {
            WhiteboardDocHelper.stopAnnotation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View panel = inflater.inflate(R.layout.zm_fragment_cloud_document_layout, container, false);
        view = panel.findViewById(R.id.panelCloudDocumentView);
        // Without the view there is nothing to start, so the bare panel is returned.
        if (view == null) {
            return panel;
        }
        CmmCloudDocumentMgr.ActiveSourceInfo info = WhiteboardDocHelper.getActiveSourceInfo();
        // With no active source, the cloud document is not started and the view stays as inflated.
        if (info != null) {
            ZMLog.d(TAG, "showCloudDocumentUI");
            // Starts the cloud document at origin 0,0 with the full display width and height,
            // passing the view's own view model and listener.
            boolean shown = WhiteboardDocHelper.startCloudDocument(view.getViewModel(),view.getAnnoListener(),0,0,
                     ZmUIUtils.getDisplayWidth(VideoBoxApplication.getNonNullInstance()), ZmUIUtils.getDisplayHeight(VideoBoxApplication.getNonNullInstance())
                    );
            if (shown) {
                view.show();
                // Applies the active source read above right away, which starts or stops
                // annotation by the same rule used for later changes.
                onActiveSourceChanged(info.getDocId(),info.getShareSender());
            } else {
                 // If starting failed, the view is not shown and annotation is stopped.
                 WhiteboardDocHelper.stopAnnotation();
            }
        }
        return panel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends the same fixed scene UI info to the activity's AttendeeVideoModel;
        // the provider looks the model up by class name, and nothing happens if it returns null.
        AttendeeVideoModel videoModel = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
        if (videoModel != null) {
            videoModel.setSceneUIInfo(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(8, null)));
        }
    }

    /**
     * Only the conference UI command observers are registered here.
     */
    @Override
    protected void registerUIs() {
        initConfUICmdLiveData();
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected void unRegisterUIs() {

    }

    @Override
    protected void initLiveData() {

    }

}
