/*
 * Base for conference fragments that show one thumbnail render view driven by a
 * ThumbnailViewProxy. The view is looked up before the base onViewCreated, so that registerUIs can
 * attach it to the proxy and hook the proxy listener to both proxy and fragment; unRegisterUIs
 * undoes these steps in reverse. Rendering is released on real pause and while the conference UI
 * is in the background. It is re-attached to the activity and view lifecycle when the fragment is
 * resumed in the foreground, and picture-in-picture changes also re-check this. The listener
 * relays user, stop, restart, click and render-list events into the proxy and view.
 */
package com.belrozo.videobox.conference.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.module.ConfUIStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ThumbnailViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.ui.ThumbnailViewUiCallback;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ProxyListener;
import us.zoom.proguard.RenderOperation;
import us.zoom.videomeetings.R;

public abstract class ThumbnailFragment extends BaseConfFragment {

    /**
     * Null until onViewCreated finds it by id; every other method checks it for null before use.
     */
    @Nullable
    private ZmThumbnailRenderView thumbnailRenderView;

    @NonNull
    protected ThumbnailViewProxy<ZmThumbnailRenderView> thumbnailProxy =
            new ThumbnailViewProxy<>(getTAG());

    private ZmBaseThumbnailRenderView.EventListener thumbnailClickListener =
            new ZmBaseThumbnailRenderView.EventListener() {
                @Override
                public void onClick() {
                    ZMLog.d(getTAG(), "onClick: ");
                    // A click is dropped only when the subclass asks to skip clicks and the
                    // conference instance is restricted; either condition alone still reaches
                    // onThumbnailClick.
                    if (shouldSkipClick() && ConfInstManager.getInstance().isRestricted()) {
                        return;
                    }
                    onThumbnailClick();
                }
            };

    protected abstract boolean shouldSkipClick();

    protected abstract void onThumbnailClick();

    protected void setThumbnailSize(int thumbnailWidth, int thumbnailHeight) {
        if (thumbnailRenderView != null) {
            thumbnailRenderView.setThumbnailSize(thumbnailWidth, thumbnailHeight);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (thumbnailRenderView != null) {
            // Extensions are stopped while in picture-in-picture and resumed on leaving it;
            // refreshPipMode then decides whether rendering continues.
            thumbnailProxy.setExtensionsStopped(thumbnailRenderView, isInPictureInPictureMode);
        }
        refreshPipMode();
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();
        // Releases the proxy before stopping the view; refreshPipMode on resume attaches it again.
        thumbnailProxy.release();
        if (thumbnailRenderView != null) {
            thumbnailRenderView.stopRunning(false);
        }
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        refreshPipMode();
    }

    @Override
    public void onViewCreated(final @NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before super.onViewCreated, because the base calls registerUIs there and that
        // needs the view in order to attach it to the proxy.
        thumbnailRenderView = view.findViewById(R.id.thumbnailRenderView);
        thumbnailRenderView.setEventListener(thumbnailClickListener);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void registerUIs() {
        if (thumbnailRenderView != null) {
            thumbnailProxy.initAndAttachRenderView(thumbnailRenderView, false);
        }
        thumbnailProxyListener.attachProxy(thumbnailProxy);
        thumbnailProxyListener.attachFragment(this);
    }

    @Override
    protected void unRegisterUIs() {
        ZMLog.d(getTAG(), "unRegisterUIs");
        // Reverse of registerUIs: detach the proxy from the view, release the view, then detach
        // the listener.
        thumbnailProxy.detachRenderView();
        if (thumbnailRenderView != null) {
            thumbnailRenderView.release();
        }
        thumbnailProxyListener.detach();
    }

    protected abstract void updateLayout();

    private void refreshPipMode() {
        ZMLog.d(getTAG(), "checkPipMode mResumed=%b", mResumed);
        ConfUIStatusMgr confUIStatusMgr = ConfUIStatusMgr.getInstance();
        // In the background, the view is stopped and hidden whether or not the fragment is
        // resumed. In the foreground, attaching needs both the view and mResumed. updateLayout
        // runs in every case except the null-activity return.
        if (confUIStatusMgr.isInBackground()) {
            // stop rendering and hide the view while in background
            thumbnailProxy.release();
            if (thumbnailRenderView != null) {
                thumbnailRenderView.stopRunning(false);
                thumbnailRenderView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (thumbnailRenderView != null && mResumed) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("checkPipMode");
                    return;
                }
                // Binds the proxy to the activity and the view lifecycle owner again after the
                // release done on pause or in the background.
                thumbnailProxy.attachLifecycle(activity, getViewLifecycleOwner());
            }
        }

        updateLayout();
    }

    protected ProxyListener<ThumbnailViewProxy<ZmThumbnailRenderView>, ThumbnailFragment> thumbnailProxyListener =
            new ProxyListener<ThumbnailViewProxy<ZmThumbnailRenderView>, ThumbnailFragment>() {
                @Override
                public void setUserId(int extensionId, long userId, boolean isActiveStage) {
                    // Ignored while in the background, so this path never makes the view visible
                    // while backgrounded.
                    if (ConfUIStatusMgr.getInstance().isInBackground()) {
                        return;
                    }
                    ThumbnailViewProxy<ZmThumbnailRenderView> proxy = getTarget();
                    if (proxy == null) {
                        return;
                    }
                    ZmThumbnailRenderView renderView = proxy.getRenderView();
                    if (renderView == null) {
                        ZmExceptionDumpUtils.throwNullPointException("setUserId");
                        return;
                    }
                    // The view is shown and updated for the stage flag before the user id is set
                    // on the proxy.
                    renderView.setVisibility(View.VISIBLE);
                    proxy.updateRenderView(renderView, isActiveStage);
                    proxy.setUserId(extensionId, userId, isActiveStage);
                }

                @Override
                public void stopRender(boolean force) {
                    ThumbnailViewProxy<ZmThumbnailRenderView> proxy = getTarget();
                    ThumbnailFragment host = getHost();
                    if (proxy == null || host == null) {
                        return;
                    }
                    proxy.stopRender(force);
                    ZmThumbnailRenderView renderView = proxy.getRenderView();
                    if (renderView != null) {
                        // When the subclass skips clicks, the view is also released, not just
                        // hidden; force is passed to the proxy unchanged.
                        if (host.shouldSkipClick()) {
                            renderView.release();
                        }
                        renderView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void restartRender() {
                    ThumbnailViewProxy<ZmThumbnailRenderView> proxy = getTarget();
                    if (proxy != null) {
                        proxy.restartRender();
                    }
                }

                @Override
                public void onUiClick() {
                    // The proxy itself is cast to ThumbnailViewUiCallback, so click and
                    // render-list events go straight to it.
                    ThumbnailViewUiCallback target = (ThumbnailViewUiCallback) getTarget();
                    if (target != null) {
                        target.onUiClick();
                    }
                }

                @Override
                public void setRenderList(List<RenderOperation> list) {
                    ThumbnailViewUiCallback target = (ThumbnailViewUiCallback) getTarget();
                    if (target != null) {
                        target.setRenderList(list);
                    }
                }
            };

}
