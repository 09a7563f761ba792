/*
 * Proxies a single active video view by keeping itself and an inner user-video handler attached to
 * the same render view. Choosing the user, starting and stopping rendering, and render operations
 * all pass to that inner handler. attachLifecycle hands the lifecycle to the inner handler and
 * then registers this proxy's own observers, so no observer exists before it runs. Those observers
 * refresh the backsplash, relayout the view or refresh the scene. Every callback reads the view
 * through getRenderView and does nothing while no view is attached.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoProxyHandler;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneViewModel;
import com.belrozo.videobox.utils.meeting.BacksplashUtil;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ActiveVideoUiCallback;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserCmdEvent;

/**
 * active video 专用的rendering view代理
 */
public class ActiveVideoViewProxy<T extends ZmActiveUserVideoView> extends SingleRenderViewHandler<T>
        implements ActiveVideoUiCallback {

    /**
     * Log tag. It is also appended to the name given to the inner handler when that handler is
     * built.
     */
    private static final String TAG = "ZmActiveVideoViewProxy";


    /**
     * Inner handler that does the per-user work. attachRenderView, detachRenderView and release
     * each call the superclass first and then this handler, so both always point at the same view.
     */
    @NonNull
    private UserVideoProxyHandler<T> userVideoHandler = new UserVideoProxyHandler<>("ZmUserVideoViewHandler" + TAG);

    public ActiveVideoViewProxy(@NonNull String dataModelTag) {
        super(dataModelTag);
    }


    /**
     * Observers keyed by UI command type. A backsplash download result pushes the current
     * backsplash into the view, and a settings change asks BacksplashUtil for a refresh.
     */
    private void bindUiCmdObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfUICmdType, Observer> observerHashMap = new HashMap<>();
        observerHashMap.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result updates the view; a false result leaves the current
                // backsplash in place.
                if (!aBoolean) {
                    return;
                }
                //refresh splash
                ZmAbsRenderView renderView = (ZmAbsRenderView) getRenderView();
                if (renderView != null) {
                    renderView.setBacksplash(BacksplashUtil.getBacksplash());
                }
            }
        });

        observerHashMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value is reported through the exception dump helper and nothing else
                // happens. Any non-null value, true or false, triggers the refresh, because the
                // flag itself is never read.
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                } else {
                    BacksplashUtil.refreshBacksplash(0, true);
                }
            }
        });

        liveData.addConfUICmdObservers(activity, lifecycleOwner, observerHashMap);
    }

    @Override
    public UserCmdEvent getRenderingUser() {
        // The view is cast to the subscribing view type so that its instance type and user id can
        // be read. Returns null while no view is attached.
        ZmSingleUserSubscribingView userVideoHandler = (ZmSingleUserSubscribingView) getRenderView();
        if (userVideoHandler == null) {
            return null;
        }
        return new UserCmdEvent(userVideoHandler.getConfInstType(), userVideoHandler.getUserId());
    }


    @Override
    public void detachRenderView() {
        // The superclass detaches first and the inner handler second, which mirrors the order used
        // in attachRenderView.
        super.detachRenderView();
        userVideoHandler.detachRenderView();
    }

    @Override
    public void release() {
        // Release follows the same order: the superclass first, then the inner handler.
        super.release();
        userVideoHandler.release();
    }


    private void bindVideoCmdObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> observerSparseArray = new SparseArray<>();
        liveData.addConfCmdObservers(activity, lifecycleOwner, observerSparseArray);
    }

    /**
     * Scene observers. A change to the toolbar or raise-hand tip visibility relayouts the view.
     * Toolbar and fold changes also ask the scene view model for a scene refresh before the
     * relayout.
     */
    private void bindSceneLiveData(@NonNull FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {

        HashMap<ZmConfLiveDataType, Observer> instSLiveDataImplObservers = new HashMap<>();

        instSLiveDataImplObservers.put(ZmConfLiveDataType.ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value is reported and the handler returns without touching the view.
                if (aBoolean == null){
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");
                    return;
                }
                ZMLog.d(getTag(), "ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");
                ZmActiveUserVideoView renderView = (ZmActiveUserVideoView) getRenderView();
                if (renderView != null) {
                    renderView.refreshLayout();
                }
            }
        });

        instSLiveDataImplObservers.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ZMLog.d(TAG, "onChanged: ON_TOOLBAR_VISIBILITY");
                if (aBoolean == null){
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                // The scene view model is looked up on each event for the current activity. If
                // none is found, the scene refresh is skipped but the view still relayouts.
                SceneViewModel viewModel = (SceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), SceneViewModel.class.getName());
                if (viewModel != null) {
                    viewModel.refreshScene();
                }
                ZmActiveUserVideoView renderView = (ZmActiveUserVideoView) getRenderView();
                if (renderView != null) {
                    renderView.refreshLayout();
                }
            }
        });

        instSLiveDataImplObservers.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ZMLog.d(TAG, "onChanged: ON_FOLD_STATUS_CHANGE");
                if (aBoolean == null){
                    ZmExceptionDumpUtils.throwNullPointException("ON_FOLD_STATUS_CHANGE");
                    return;
                }
                SceneViewModel viewModel = (SceneViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), SceneViewModel.class.getName());
                if (viewModel != null) {
                    viewModel.refreshScene();
                }
                ZmActiveUserVideoView renderView = (ZmActiveUserVideoView) getRenderView();
                if (renderView != null) {
                    renderView.refreshLayout();
                }
            }
        });

        liveData.addConfLiveDataObservers(activity, lifecycleOwner, instSLiveDataImplObservers);
    }


    @Override
    public void attachRenderView(T renderView) {
        // The base class stores the view before the inner handler receives it, so both render into
        // the same view.
        super.attachRenderView(renderView);
        userVideoHandler.attachRenderView(renderView);
    }

    @Override
    public void startRender() {
        // Starting the render is delegated entirely to the inner handler, which updates its unit.
        userVideoHandler.sinkUpdateUnit();
    }


    @Override
    public void attachLifecycle(@Nullable FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        // The inner handler gets the lifecycle first. This proxy's observers are then registered
        // in order: commands, scene data, then UI commands.
        userVideoHandler.attachLifecycle(activity, lifecycleOwner);
        bindVideoCmdObservers(activity, lifecycleOwner);
        //订阅相关scene所需要的数据
        bindSceneLiveData(activity, lifecycleOwner);
        //订阅 虚拟背景/水印 完成等
        bindUiCmdObservers(activity, lifecycleOwner);
    }

    @Override
    public void setUserId(UserCmdEvent userId) {
        // The user id, stop state and render operations all go straight to the inner handler; this
        // proxy keeps none of that state itself.
        userVideoHandler.setUserId(userId);
    }

    @Override
    public void stopRenderView(boolean isStop) {
        userVideoHandler.stopRenderView(isStop);
    }

    @Override
    public void sinkRenderOperations(List<RenderOperation> renderOperations) {
        userVideoHandler.sinkRenderOperations(renderOperations);
    }


    @Override
    public void restartVideoView() {
        // Stops the view and starts it again with the instance type and user id it already holds,
        // so the same user is shown after the restart. Does nothing when no view is attached.
        T userVideoHandler = getRenderView();
        if (userVideoHandler == null) {
            return;
        }
        userVideoHandler.stopRunning();
        userVideoHandler.startRunning(userVideoHandler.getConfInstType(), userVideoHandler.getUserId());

    }

    /**
     * video水印状态变化
     */
    @Override
    public void sinkWatermarkStatusChanged() {
        // Only the unit that is currently rendering is told about the change; if there is none,
        // nothing happens.
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit == null) {
            return;
        }
        renderingUnit.onWatermarkStatusChanged();
    }


    /**
     * The unit receives the inverted flag: stopped true stops its extensions. Returns quietly if there is no
     * view or unit.
     */
    public void setExtensionsStopped(boolean stopped) {
        ZmSingleRenderView renderView = (ZmActiveUserVideoView) getRenderView();
        if (renderView == null) {
            return;
        }
        IZmRenderUnit unit = renderView.getRenderingUnit();
        if (unit == null) {
            return;
        }
        unit.startOrStopExtensions(!stopped);
    }

}
