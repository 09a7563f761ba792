/*
 * Shows a cloud document with annotation on the conference screen, driven by three conference UI
 * commands: document UI shown or hidden, active source changed, and document status updated. A
 * handler is registered for those commands on attach and unregistered on detach. It routes each
 * command to show or hide, to onActiveSourceChanged, or to the inherited status handler. Showing
 * prepares the document view at full display size and refreshes the conference toolbar, and each
 * bounds change is passed on as the annotation screen rectangle. Toolbar and top bar heights come
 * from the host activity when it is a ConfActivityNormal, and are 0 otherwise.
 */
package com.belrozo.annotate.newannoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.handler.WeakConfUIExternalHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.util.ActivityUtil;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.ConfUICommandRegistry;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.WhiteboardDocHelper;
import us.zoom.videomeetings.R;

public class ZmAnnoCloudView extends ZmCmmAnnoCloudView {

    private static final String TAG = "ZmAnnoCloudView";

    /**
     * The same set is passed to both register and unregister, so the two calls always cover the
     * same command types.
     */
    private static final HashSet<ZmConfUICmdType> mMonitorConfUICmdTypes = new HashSet<>();

    /**
     * Kept across attach and detach cycles and pointed back at this view on each attach, instead
     * of being recreated.
     */
    private MyWeakConfUIExternalHandler mWeakConfUIExternalHandler;

    static {
        mMonitorConfUICmdTypes.add(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED);
        mMonitorConfUICmdTypes.add(ZmConfUICmdType.CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED);
        mMonitorConfUICmdTypes.add(ZmConfUICmdType.DASHBOARD_UPDATE_DOC_STATUS);
    }


    /**
     * The view is set to GONE before the toolbar refresh, so the toolbar sees the hidden state.
     * The refresh happens only when the context is a ConfActivity.
     */
    private void hideCloudDocumentUI() {
        ZMLog.d(TAG, "hideCloudDocumentUI");
        setVisibility(GONE);
        if (getContext() instanceof ConfActivity) {
            ((ConfActivity) getContext()).refreshToolbar();
        }
    }

    /**
     * Prepares the document view at origin 0,0, sized to the display as measured through the
     * application context. When preparation fails, the view is hidden and the toolbar refreshed
     * instead of being shown.
     */
    private void showCloudDocumentUI() {
        ZMLog.d(TAG, "showCloudDocumentUI");
        Context context = VideoBoxApplication.getNonNullInstance();

        boolean isSuccess = WhiteboardDocHelper.prepareDocumentView(mViewModel, mAnnoListener, 0, 0, ZmUIUtils.getDisplayWidth(context), ZmUIUtils.getDisplayHeight(context));
        if (isSuccess) {
            setVisibility(VISIBLE);
            Context context2 = getContext();
            if (context2 instanceof ConfActivity) {
                ConfActivity confActivity = (ConfActivity) context2;
                confActivity.refreshToolbar();
                confActivity.showToolbar(true, false);
            }
        } else {
            hideCloudDocumentUI();
        }
    }

    /**
     * Returns 0 when the host activity is not a ConfActivityNormal, and the top bar height below
     * follows the same rule.
     */
    @Override
    protected int getMeetingToolbarHeight() {

        ZMActivity activity = ActivityUtil.getActivity(this);
        if (activity instanceof ConfActivityNormal) {
            return ((ConfActivityNormal) activity).getToolbarHeight();
        }
        return 0;
    }

    @Override
    protected int getMeetingTopbarHeight() {
        ZMActivity activity = ActivityUtil.getActivity(this);
        if (activity instanceof ConfActivityNormal) {
            return ((ConfActivityNormal) activity).getTopBarHeight();
        }
        return 0;
    }

    /**
     * Inflated without a parent, so the layout's root layout parameters are not applied here.
     */
    @Nullable
    @Override
    protected View getView(@NonNull Context context) {
        return LayoutInflater.from(context).inflate(R.layout.zm_share_annotation_view, null, false);
    }

    public ZmAnnoCloudView(Context context) {
        super(context);
    }

    public ZmAnnoCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ZmAnnoCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * A null info is ignored. An empty or null document id hides the view and resets the helper.
     * Otherwise, the UI is prepared when no annotation manager exists, or the data manager is
     * marked as presenter when one does. Visibility then depends only on whether the helper
     * reports the document as shared by that sender, and annotation starts only in the shared
     * case.
     */
    public void onActiveSourceChanged(CmmCloudDocumentMgr.ActiveSourceInfo info) {
        if (info == null) {
            return;
        }

        String docId = info.getDocId();
        if (ZmStringUtils.isEmptyOrNull(docId)) {
            hideCloudDocumentUI();
            WhiteboardDocHelper.reset();
        } else {
            long shareSender = info.getShareSender();
            ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
            if (zmAnnotationMgr == null) {
                showCloudDocumentUI();
            } else {
                zmAnnotationMgr.getAnnoDataMgr().setIsPresenter(true);
            }
            if (WhiteboardDocHelper.isDocumentShared(docId, shareSender)) {
                setVisibility(VISIBLE);
                onAnnoStart();
            } else {
                setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        // A handler that already exists is retargeted with setTarget, so one instance serves every
        // attach.
        if (this.mWeakConfUIExternalHandler == null) {
            this.mWeakConfUIExternalHandler = new MyWeakConfUIExternalHandler(this);
        } else {
            this.mWeakConfUIExternalHandler.setTarget(this);
        }
        ConfUICommandRegistry.register(this, ZmUISessionType.View, this.mWeakConfUIExternalHandler, mMonitorConfUICmdTypes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }

        if (this.mWeakConfUIExternalHandler != null) {
            ConfUICommandRegistry.unregister(this, ZmUISessionType.View, this.mWeakConfUIExternalHandler, mMonitorConfUICmdTypes, true);
        }
    }

    /**
     * Only a real bounds change is forwarded to the data manager, and nothing is forwarded when no
     * annotation manager exists.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ZMLog.d(TAG, "onLayout change:%b", changed);
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
            if (zmAnnotationMgr == null) {
                return;
            }
            zmAnnotationMgr.getAnnoDataMgr().setScreenRect(left, top, right, bottom);
        }
    }

    /**
     * Left empty, so PiP mode changes have no effect on this view.
     */
    @Override
    public void setPipMode(boolean isPIPMode) {
    }

    /**
     * Reaches its view through mRef and returns false, leaving the command unhandled, when the
     * reference, the view or the view's context is gone.
     */
    private static class MyWeakConfUIExternalHandler extends WeakConfUIExternalHandler<ZmAnnoCloudView> {

        public MyWeakConfUIExternalHandler(ZmAnnoCloudView target) {
            super(target);
        }

        @Override
        public <T> boolean handleUICommand(@NonNull UICommand<T> cmd) {
            ZMLog.d(getClass().getName(), "handleUICommand cmd=%s", cmd.toString());
            if (this.mRef == null) {
                return false;
            }
            ZmAnnoCloudView view = this.mRef.get();
            if (view == null) {
                return false;
            }
            if (view.getContext() == null) {
                return false;
            }

            ZmConfUICmdType type = cmd.getCmdInfo().getType();
            T data = cmd.getData();

            // Each branch returns true only when the data has the type that branch expects. Any
            // other data type, or any other command type, falls through to false.
            if (type == ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED) {
                if (data instanceof Boolean) {
                    if ((Boolean) data) {
                        view.showCloudDocumentUI();
                    } else {
                        view.hideCloudDocumentUI();
                    }
                    return true;
                }
            } else if (type == ZmConfUICmdType.CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED) {
                if (data instanceof CmmCloudDocumentMgr.ActiveSourceInfo) {
                    CmmCloudDocumentMgr.ActiveSourceInfo info = (CmmCloudDocumentMgr.ActiveSourceInfo) data;
                    view.onActiveSourceChanged(info);
                    return true;
                }
            } else if (type == ZmConfUICmdType.DASHBOARD_UPDATE_DOC_STATUS) {
                if (data instanceof Pair) {
                    // The pair's elements are used as the document id and an Integer status code.
                    Pair<String, Integer> pair = (Pair<String, Integer>) data;
                    view.onNotifyDocumentStatusChanged(pair.first, pair.second);
                    return true;
                }
            }
            return false;
        }
    }


}
