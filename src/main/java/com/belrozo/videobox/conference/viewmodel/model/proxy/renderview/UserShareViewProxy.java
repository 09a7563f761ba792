/*
 * Drives a single share render view through one ShareProxyHandler, which receives every render
 * call, attach, detach, lifecycle attach and release. Beyond that delegation it answers queries
 * about the current rendering unit and, once attachLifecycle runs, listens for backsplash download
 * results and settings changes to update the view's backsplash.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.graphics.Point;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ShareProxyHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewHandler;
import com.belrozo.videobox.utils.meeting.BacksplashUtil;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserCmdEvent;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.UserShareViewUiCallback;

public class UserShareViewProxy<T extends ZmUserShareView> extends SingleRenderViewHandler<T> implements
        UserShareViewUiCallback {
    private static final String TAG = "ZmUserShareViewProxy";

    private ShareProxyHandler shareHandler = new ShareProxyHandler<>("ZmUserShareViewHandler" + TAG);

    public UserShareViewProxy(String tag) {
        super(tag);
    }

    @Override
    public void startRender() {
        shareHandler.sinkUpdateUnit();
    }

    /**
     * Does nothing while no rendering unit is present.
     */
    @Override
    public void notifyWatermarkStatusChanged() {
        IZmRenderUnitMessageConsumer msgConsumer = getRenderingUnit();
        if (msgConsumer == null) {
            return;
        }
        msgConsumer.onWatermarkStatusChanged();
    }

    /**
     * Returns 0 unless the current unit is a ZmUserShareRenderUnit; a null unit also yields 0,
     * since instanceof is false for null.
     */
    @Override
    public long getRenderInfo() {
        IZmRenderUnit renderUnit = getRenderingUnit();
        if (!(renderUnit instanceof ZmUserShareRenderUnit)) {
            return 0;
        }
        return renderUnit.getRenderInfo();
    }

    /**
     * The superclass detaches before the handler, the same order release uses.
     */
    @Override
    public void detachRenderView() {
        super.detachRenderView();
        shareHandler.detachRenderView();
    }

    @Override
    public void release() {
        super.release();
        shareHandler.release();
    }

    private void observeShareCmds(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> map = new SparseArray<>();
        liveData.addConfCmdObservers(activity, lifecycleOwner, map);
    }

    /**
     * The superclass attaches first, then the handler receives the same view.
     */
    @Override
    public void attachRenderView(T userShareView) {
        super.attachRenderView(userShareView);
        shareHandler.attachRenderView(userShareView);
    }

    /**
     * Handler lifecycle first, then the observer groups; no view has to be attached yet, since the
     * backsplash observer looks the view up only when it fires.
     */
    @Override
    public void attachLifecycle(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        shareHandler.attachLifecycle(activity, lifecycleOwner);
        observeShareCmds(activity, lifecycleOwner);
        observeBacksplashCmds(activity, lifecycleOwner);
    }

    private void observeBacksplashCmds(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enableBackSplash) {
                // Only true applies a backsplash: the attached view, if any, takes
                // BacksplashUtil.getBacksplash(); false leaves it unchanged.
                if (!enableBackSplash) {
                    return;
                }

                ZmAbsRenderView absRenderView = getRenderView();
                if (absRenderView != null) {
                    absRenderView.setBacksplash(BacksplashUtil.getBacksplash());
                }

            }
        });
        map.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean listenerIds) {
                // Any non-null value triggers refreshBacksplash(0, true); the Boolean's value
                // itself is never read.
                if (listenerIds == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                BacksplashUtil.refreshBacksplash(0, true);

            }
        });
        liveData.addConfUICmdObservers(activity, lifecycleOwner, map);
    }

    @Override
    public void setUserId(UserCmdEvent event) {
        shareHandler.setUserId(event);
    }


    @Override
    public void stopRender(boolean isStop) {
        shareHandler.stopRenderView(isStop);
    }

    @Override
    public void setRenderList(List<RenderOperation> list) {
        shareHandler.sinkRenderOperations(list);
    }

    /**
     * Stops and restarts the attached view with its own inst type and user ID; with no view
     * nothing happens.
     */
    @Override
    public void restartRender() {
        ZmUserShareView userShareView = getRenderView();
        if (userShareView != null) {
            userShareView.stopRunning();
            userShareView.startRunning(userShareView.getConfInstType(), userShareView.getUserId());
        }
    }

    /**
     * Unlike ThumbnailViewProxy.setExtensionsStopped, the flag is passed as is, so true starts
     * extensions. Returns quietly when either the view or its rendering unit is missing.
     */
    public void setExtensionsRunning(boolean isRunning) {
        T renderView = getRenderView();
        if (renderView == null) {
            return;
        }

        IZmRenderUnit renderUnit = renderView.getRenderingUnit();
        if (renderUnit == null) {
            return;
        }

        renderUnit.startOrStopExtensions(isRunning);
    }

    @Override
    public Point getRenderSize(Point lastSize) {
        return null;
    }

    @Override
    public boolean isPointInRender(float x, float y) {
        return false;
    }
}
