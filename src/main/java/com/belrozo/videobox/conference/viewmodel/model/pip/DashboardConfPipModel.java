/*
 * Reacts to cloud-document commands for the picture-in-picture conference view. It shows or hides
 * a document scene in the attendee video model, keeps WhiteboardDocHelper in step with the active
 * source, and republishes each event as live data. handleUICommand sends a Boolean payload to
 * onCloudDocumentUiChanged and an ActiveSourceInfo to onActiveSourceChanged, which can itself call
 * onCloudDocumentUiChanged.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.WhiteboardDocHelper;

public class DashboardConfPipModel extends BaseConfModel {
    public DashboardConfPipModel(ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    @Override
    protected String getTag() {
        return "ZmDashboradConfPipModel";
    }

    /**
     * Returns true only when the payload has the type its command expects; a mismatched payload or
     * any other command gives false.
     */
    @Override
    public <T> boolean handleUICommand(UICommand<T> uICommand, T t) {
        if (super.handleUICommand(uICommand, t)) {
            return true;
        }
        ZMLog.d(getTag(), "handleUICommand type=%s", uICommand.toString());
        ZmConfUICmdType commandType = uICommand.getCmdInfo().getType();
        if (commandType == ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED) {
            if (t instanceof Boolean) {
                onCloudDocumentUiChanged((Boolean) t);
                return true;
            }
        } else if (commandType != ZmConfUICmdType.CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED) {
            return false;
        } else {
            if (t instanceof CmmCloudDocumentMgr.ActiveSourceInfo) {
                onActiveSourceChanged((CmmCloudDocumentMgr.ActiveSourceInfo) t);
                return true;
            }
        }
        return false;
    }

    /**
     * A null info is ignored, and an empty or null document id hides the scene and resets the
     * helper without publishing. With a document id, the path depends on the annotation manager.
     * Without one, the source is stored and the document UI is shown as if TRUE had arrived. With
     * one, the annotation data is marked as presenter and the doc id and sender are set. In both
     * cases the info is then published.
     */
    public void onActiveSourceChanged(CmmCloudDocumentMgr.ActiveSourceInfo activeSourceInfo) {
        if (activeSourceInfo != null) {
            String docId = activeSourceInfo.getDocId();
            if (ZmStringUtils.isEmptyOrNull(docId)) {
                clearDocScene();
                WhiteboardDocHelper.reset();
            } else {
                long shareSender = activeSourceInfo.getShareSender();
                ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
                if (annotationMgr == null) {
                    WhiteboardDocHelper.setActiveSource(activeSourceInfo);
                    onCloudDocumentUiChanged(Boolean.TRUE);
                } else {
                    annotationMgr.getAnnoDataMgr().setIsPresenter(true);
                    WhiteboardDocHelper.setActiveDoc(docId, shareSender);
                }
                ZmMutableLiveData<CmmCloudDocumentMgr.ActiveSourceInfo> liveData = (ZmMutableLiveData<CmmCloudDocumentMgr.ActiveSourceInfo>) getLiveData(ZmConfUICmdType.CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED);
                if (liveData != null) {
                    liveData.setValue(activeSourceInfo);
                }
            }
        }
    }

    /**
     * The scene changes before publishing, so observers see it already updated; bool must not be
     * null, because unboxing it in the if throws.
     */
    private <T> void onCloudDocumentUiChanged(Boolean bool) {
        if (bool) {
            showDocScene();
        } else {
            clearDocScene();
        }
        ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED);
        if (liveData != null) {
            liveData.setValue(bool);
        }
    }

    /**
     * Does nothing when the view model or its attendee video model is missing; the same holds for
     * showDocScene.
     */
    private void clearDocScene() {
        AttendeeVideoModel attendeeVideoModel;
        ZmBaseConfViewModel zmBaseConfViewModel = this.viewModel;
        if (zmBaseConfViewModel != null && (attendeeVideoModel = (AttendeeVideoModel) zmBaseConfViewModel.getModel(AttendeeVideoModel.class.getName())) != null) {
            attendeeVideoModel.setSceneVisible(false);
        }
    }

    private void showDocScene() {
        AttendeeVideoModel attendeeVideoModel;
        ZmBaseConfViewModel zmBaseConfViewModel = this.viewModel;
        if (zmBaseConfViewModel != null && (attendeeVideoModel = (AttendeeVideoModel) zmBaseConfViewModel.getModel(AttendeeVideoModel.class.getName())) != null) {
            // Sets new scene UI info instead of toggling visibility, so showing and clearing the
            // scene work through different calls on the video model.
            attendeeVideoModel.setSceneUIInfo(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(8, null)));
        }
    }
}
