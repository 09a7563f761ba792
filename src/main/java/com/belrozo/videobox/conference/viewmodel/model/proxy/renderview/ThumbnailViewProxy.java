/*
 * Drives one thumbnail render view that shows either a user's video or a shared screen, handing
 * render work to a ShareProxyHandler or a UserVideoProxyHandler. The shareMode field and the
 * view's showShare flag together pick the handler: updateRenderView and initAndAttachRenderView
 * set both, then attachRenderView routes the view by the flag. startRender, stopRender and
 * setRenderList route by shareMode, while attachLifecycle routes by the view's flag and needs a
 * view already attached. Detach and release always reach both handlers, whatever the mode.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ShareProxyHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoProxyHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.ui.ThumbnailViewUiCallback;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserCmdEvent;

public class ThumbnailViewProxy<T extends ZmBaseThumbnailRenderView> extends SingleRenderViewHandler<T> implements
        ThumbnailViewUiCallback {

    /**
     * getTag returns this constant rather than the constructor's tag, so log lines carry it; it
     * also ends both handler names.
     */
    private static final String TAG = "ZmTumbnailViewProxy";

    /**
     * False sends startRender, stopRender and setRenderList to userVideoHandler, true to
     * shareHandler; starting false means a view with no mode set renders as user video.
     */
    private boolean shareMode = false;
    private UserVideoProxyHandler userVideoHandler = new UserVideoProxyHandler<>("ZmUserVideoViewHandler" + TAG);
    private ShareProxyHandler shareHandler = new ShareProxyHandler<>("ZmUserShareViewHandler" + TAG);

    public ThumbnailViewProxy(String tag) {
        super(tag);
    }

    @Override
    public void startRender() {
        if (shareMode) {
            shareHandler.sinkUpdateUnit();
        } else {
            userVideoHandler.sinkUpdateUnit();
        }
    }

    /**
     * Only when isShare differs from shareMode is the view released, re-initialised, switched and
     * reattached; e.g. shareMode false with isShare true moves it to shareHandler. With an
     * unchanged mode nothing is reattached, and init runs only if needInit asks for it.
     */
    public void updateRenderView(T thumbnailRenderView, boolean isShare) {
        if (isShare != shareMode) {
            // update share info...
            thumbnailRenderView.release();
            thumbnailRenderView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
            shareMode = isShare;
            // Must come before attachRenderView, which reads isShowShare to choose the handler.
            thumbnailRenderView.setShowShare(isShare);
            attachRenderView(thumbnailRenderView);
        }
        if (thumbnailRenderView.needInit()) {
            thumbnailRenderView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
        }
    }

    /**
     * Both handlers are detached, not just the one matching the current mode.
     */
    @Override
    public void detachRenderView() {
        // Read before super.detachRenderView so the check sees the view as it was before
        // detaching.
        boolean isShare = getRenderView() != null && getRenderView().isShowShare();
        super.detachRenderView();
        ZMLog.d(getTag(), "dettachRenderView isShare=%b", isShare);
        shareHandler.detachRenderView();
        userVideoHandler.detachRenderView();
    }

    @Override
    public void release() {
        super.release();
        userVideoHandler.release();
        shareHandler.release();
    }

    public UserVideoProxyHandler getUserVideoHandler() {
        return userVideoHandler;
    }

    /**
     * Routes by the view's showShare flag, which updateRenderView and initAndAttachRenderView set
     * just before calling here.
     */
    @Override
    public void attachRenderView(T thumbnailRenderView) {
        super.attachRenderView(thumbnailRenderView);
        ZMLog.d(getTag(), "attachRenderView isShare=%b", thumbnailRenderView.isShowShare());
        if (thumbnailRenderView.isShowShare()) {
            shareHandler.attachRenderView(thumbnailRenderView);
        } else {
            userVideoHandler.attachRenderView(thumbnailRenderView);
        }

    }

    /**
     * Acts on the given view, not the attached one, and inverts the flag: stop true calls
     * startOrStopExtensions(false). A view without a rendering unit is left alone.
     */
    public void setExtensionsStopped(T view, boolean stop) {
        IZmRenderUnit toRenderUnit = view.getRenderingUnit();
        if (toRenderUnit != null) {
            toRenderUnit.startOrStopExtensions(!stop);
        }
    }

    /**
     * Both observers use the Boolean only for a null check and then call adjustPosition(false, 0,
     * 0) on the attached view, if any, so toolbar and fold changes each re-place the thumbnail.
     */
    private void observeToolbarCmds(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                if (visible == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                T thumbnailView = getRenderView();
                if (thumbnailView != null) {
                    thumbnailView.adjustPosition(false, 0, 0);
                }
            }
        });

        map.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }

                T thumbnailView = getRenderView();
                if (thumbnailView != null) {
                    thumbnailView.adjustPosition(false, 0, 0);
                }
            }
        });
        liveData.addConfLiveDataObservers(activity, lifecycleOwner, map);
    }

    /**
     * Needs an attached view: with none it reports via throwNullPointException and returns before
     * any observer is registered. The handler is picked from the view's showShare flag, not from
     * shareMode.
     */
    @Override
    public void attachLifecycle(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        T thumbnailView = getRenderView();
        if (thumbnailView == null) {
            ZmExceptionDumpUtils.throwNullPointException("startListener");
            return;
        }
        if (thumbnailView.isShowShare()) {
            shareHandler.attachLifecycle(activity, lifecycleOwner);
        } else {
            userVideoHandler.attachLifecycle(activity, lifecycleOwner);
        }
        observeToolbarCmds(activity, lifecycleOwner);
    }

    /**
     * Routes by the isShare argument rather than shareMode, so an ID can reach the handler of the
     * inactive mode.
     */
    @Override
    public void setUserId(int instanceType, long userId, boolean isShare) {
        ZMLog.d(getTag(), "setUserId isShare=%b", isShare);
        if (isShare) {
            shareHandler.setUserId(new UserCmdEvent(instanceType, userId));
        } else {
            userVideoHandler.setUserId(new UserCmdEvent(instanceType, userId));
        }
    }


    @Override
    public void stopRender(boolean isStop) {
        ZMLog.d(getTag(), "stopRender isShare=%b", shareMode);
        if (shareMode) {
            shareHandler.stopRenderView(isStop);
        } else {
            userVideoHandler.stopRenderView(isStop);
        }
    }


    @Override
    public void setRenderList(List<RenderOperation> operations) {
        if (shareMode) {
            shareHandler.sinkRenderOperations(operations);
        } else {
            userVideoHandler.sinkRenderOperations(operations);
        }
    }

    /**
     * Unlike updateRenderView, initialises and attaches every time, without releasing first, even
     * when isShare already equals shareMode.
     */
    public void initAndAttachRenderView(T thumbnailRenderView, boolean isShare) {
        ZMLog.d(getTag(), "initAndattachRenderView isShare=%b", isShare);
        thumbnailRenderView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
        shareMode = isShare;
        thumbnailRenderView.setShowShare(isShare);
        attachRenderView(thumbnailRenderView);
    }

    /**
     * The cast requires the attached view to be a ZmThumbnailRenderView at runtime; stopping and
     * restarting with the view's own inst type and user ID resumes the same user. With no view
     * nothing happens.
     */
    @Override
    public void restartRender() {
        ZmThumbnailRenderView thumbnailRenderView = (ZmThumbnailRenderView) getRenderView();
        if (thumbnailRenderView != null) {
            thumbnailRenderView.stopRunning();
            thumbnailRenderView.startRunning(thumbnailRenderView.getConfInstType(), thumbnailRenderView.getUserId());
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
