/*
 * Connects the meeting screen's active video, gallery and share views to their render proxies and
 * updates them from conference events through one live data holder. bindViews attaches each proxy
 * to its view and the activity's lifecycle, installs tap handlers that open the video menu or
 * switch the toolbar, and registers the user, video order, active video and share observers. It
 * then binds the cloud document scene and syncs the active video and any share already running. A
 * share change swaps which of the active and share views is visible. onDestroy tears down the
 * observers, the cloud scene, the proxies and then the views.
 */
package com.belrozo.videobox.conference.ui.container.scene;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmScrollableGalleryItemView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.VideoMenuFragment;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.conference.viewmodel.model.PipVideoStateModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ActiveVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.GalleryViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.UserShareViewProxy;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ShareUserMessage;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserEventsInfo;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's video scene: the active speaker's video, under it the gallery's pages of everyone's
 * videos, and what a user shares in place of the active speaker while they share. It follows the engine's user
 * and share events through the view models and drives the views through their proxies; a tap on a user's video
 * opens that user's video menu.
 */
public class ZmVideoSceneContainer {
    private static final String TAG = "ZmVideoSceneContainer";
    /** User command: the engine's active video changed (the user talking, or the spotlighted one). */
    private static final int CMD_ACTIVE_VIDEO = 11;

    @NonNull
    private final ActiveVideoViewProxy<ZmActiveUserVideoView> activeVideoProxy = new ActiveVideoViewProxy<>(TAG);
    @NonNull
    private final GalleryViewProxy<ZmUserVideoGalleryView> galleryProxy = new GalleryViewProxy<>(TAG);
    @NonNull
    private final UserShareViewProxy<ZmUserShareView> shareProxy = new UserShareViewProxy<>(TAG);
    @NonNull
    private final ConfLiveDataHolder liveDataHolder = new ConfLiveDataHolder();
    /** The shared cloud whiteboard shown over the videos while it is the main scene. */
    @NonNull
    private final ZmCloudDocumentSceneContainer cloudDocumentScene = new ZmCloudDocumentSceneContainer();
    @Nullable
    private ZMActivity activity;
    @Nullable
    private ZmActiveUserVideoView activeVideoView;
    @Nullable
    private ZmUserVideoGalleryView galleryView;
    @Nullable
    private ZmUserShareView shareView;

    /**
     * root must hold all three views; they are attached and given listeners directly below.
     */
    public void bindViews(@NonNull ZMActivity activity, @NonNull ViewGroup root) {
        this.activity = activity;
        activeVideoView = root.findViewById(R.id.activeVideoView);
        galleryView = root.findViewById(R.id.galleryView);
        shareView = root.findViewById(R.id.shareView);

        activeVideoProxy.attachRenderView(activeVideoView);
        activeVideoProxy.attachLifecycle(activity, activity);
        // The gallery's pages have proxies of their own that keep their tiles in step; the gallery's proxy
        // follows its pages, its tiles and their extensions, and its backsplash.
        galleryProxy.attachRenderView(galleryView);
        galleryProxy.attachLifecycle(activity, activity);
        shareProxy.attachRenderView(shareView);
        shareProxy.attachLifecycle(activity, activity);

        // A tap on the active video opens the menu for whichever user the view shows at that
        // moment; showVideoMenu ignores user 0.
        activeVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZmActiveUserVideoView view = (ZmActiveUserVideoView) v;
                showVideoMenu(view.getConfInstType(), view.getUserId());
            }
        });
        galleryView.setOnUserActionListener(new ZmScrollableGalleryItemView.IOnUserActionListener() {
            @Override
            public void onClick() {
                // A single tap on the gallery toggles the toolbar through ConfParamsModel, while a
                // double tap or long press opens the tapped user's video menu.
                ConfParamsModel model = (ConfParamsModel) ConfViewModelProvider.getInstance()
                        .getViewModel(ZmVideoSceneContainer.this.activity, ConfParamsModel.class.getName());
                if (model != null) {
                    model.switchToolbar();
                }
            }

            @Override
            public void onDoubleClickUser(int confInstType, long userId) {
                showVideoMenu(confInstType, userId);
            }

            @Override
            public void onLongClick(int confInstType, long userId) {
                showVideoMenu(confInstType, userId);
            }
        });

        // The observers are in place before the initial sync below, so later events build on the
        // state that sync sets up.
        observeUsers(activity);
        observeShare(activity);
        cloudDocumentScene.bindViews(activity);

        // The active video is synced at bind instead of waiting for the next event, which covers a
        // screen rebuilt while a video is already active.
        refreshActiveVideo();
        long presenterId = ConfInstManager.getInstance().getDefaultConfInst().getShareObj().getPresenterUserId();
        // A presenter id of 0 means no one is sharing; any other id shows the share at once,
        // exactly as if the share-changed event had arrived.
        if (presenterId != 0) {
            onShareUserChanged(new ShareUserMessage(ConfInstManager.getInstance().getDefaultConfInst().getConfinstType(),
                    presenterId));
        }
    }

    private void observeUsers(@NonNull ZMActivity activity) {
        Map<ZmConfLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.ON_USER_EVENTS, new Observer<UserEventsInfo>() {
            @Override
            public void onChanged(UserEventsInfo info) {
                // A null payload is reported through ZmExceptionDumpUtils and then ignored; every
                // observer here does the same.
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_EVENTS");
                    return;
                }
                AttendeeVideoModel model = getAttendeeVideoModel();
                if (model != null) {
                    // User events only ask the model to recompute the video order; the gallery is
                    // updated in the VIDEO_ORDER_CHANGED observer.
                    model.refreshVideoOrder();
                }
            }
        });
        observers.put(ZmConfLiveDataType.VIDEO_ORDER_CHANGED, new Observer<List<Long>>() {
            @Override
            public void onChanged(List<Long> order) {
                if (order == null) {
                    ZmExceptionDumpUtils.throwNullPointException("VIDEO_ORDER_CHANGED");
                    return;
                }
                // The list itself is not read: the gallery proxy renews its subscriptions and the
                // active video is worked out again from the engine.
                galleryProxy.updateSubscription();
                refreshActiveVideo();
            }
        });
        observers.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ACTIVE_VIDEO_CHANGED");
                    return;
                }
                // Points the active view straight at the event's user, without the fallback to
                // myself that refreshActiveVideo applies.
                activeVideoProxy.setUserId(event);
            }
        });
        liveDataHolder.addConfLiveDataObservers(activity, activity, observers);

        SparseArray<Observer> userCmdObservers = new SparseArray<>();
        // Keyed by the user command number; this one forwards the event to the picture-in-picture
        // model and leaves the view alone.
        userCmdObservers.put(CMD_ACTIVE_VIDEO, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_ACTIVE_VIDEO");
                    return;
                }
                PipVideoModel model = getVideoModel();
                if (model != null) {
                    model.onActiveVideo(event);
                }
            }
        });
        liveDataHolder.addUserCmdObservers(activity, activity, userCmdObservers);
    }

    private void observeShare(@NonNull ZMActivity activity) {
        Map<ZmConfUICmdType, Observer> observers = new HashMap<>();
        observers.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED, new Observer<ShareUserMessage>() {
            @Override
            public void onChanged(ShareUserMessage message) {
                if (message == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHARE_ACTIVE_USER_CHANGED");
                    return;
                }
                onShareUserChanged(message);
            }
        });
        liveDataHolder.addConfUICmdObservers(activity, activity, observers);
    }

    /**
     * The active video is the engine's (the user talking or spotlighted), or mine while it is nobody's in the
     * meeting. The view shows it even when the model has it already (a recreated screen).
     */
    private void refreshActiveVideo() {
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        long userId = confInst.getVideoObj().getActiveUserID();
        if (userId == 0 || confInst.getUserById(userId) == null) {
            CmmUser myself = confInst.getMyself();
            userId = myself == null ? 0 : myself.getNodeId();
        }
        if (userId == 0) {
            return;
        }
        // The model is told first, then the view is set even when the model already held this
        // user, so a rebuilt view starts rendering.
        UserCmdEvent event = new UserCmdEvent(confInst.getConfinstType(), userId);
        PipVideoModel model = getVideoModel();
        if (model != null) {
            model.onActiveVideo(event);
        }
        activeVideoProxy.setUserId(event);
    }

    /**
     * Someone began sharing (the share takes the active speaker's place) or the share ended (user 0).
     */
    private void onShareUserChanged(@NonNull ShareUserMessage message) {
        if (shareView == null || activeVideoView == null) {
            return;
        }
        ZMLog.d(TAG, "onShareUserChanged %s", message);
        // User 0 ends the share: its rendering stops, the share view hides, and the active video
        // comes back and restarts.
        if (message.getUserId() == 0) {
            shareProxy.stopRender(true);
            shareView.setVisibility(View.GONE);
            activeVideoView.setVisibility(View.VISIBLE);
            activeVideoProxy.restartVideoView();
            return;
        }
        // A real user is sharing: the active video stops rendering and yields its place to the
        // share view.
        activeVideoProxy.stopRenderView(false);
        activeVideoView.setVisibility(View.GONE);
        shareView.setVisibility(View.VISIBLE);
        // If the share view already shows this user in this conference instance, only its
        // rendering restarts; a different user is assigned afresh.
        if (MeetingUtil.isSameUser(message.getInstType(), message.getUserId(), shareView.getConfInstType(),
                shareView.getUserId())) {
            shareProxy.restartRender();
        } else {
            shareProxy.setUserId(new UserCmdEvent(message.getInstType(), message.getUserId()));
        }
    }

    private void showVideoMenu(int confInstType, long userId) {
        // User 0 is no user, so no menu opens; after onDestroy has cleared the activity, no menu
        // opens either.
        if (activity != null && userId != 0) {
            VideoMenuFragment.show(activity, confInstType, userId);
        }
    }

    /**
     * The tiles' extras (labels, reactions, ...) stop while the screen is a picture-in-picture window.
     */
    public void onPictureInPictureModeChanged(boolean inPictureInPicture) {
        activeVideoProxy.setExtensionsStopped(inPictureInPicture);
        galleryProxy.setExtensionsStopped(inPictureInPicture);
        // The share proxy takes the opposite flag: running is false in picture-in-picture, which
        // matches stopped being true on the other two proxies.
        shareProxy.setExtensionsRunning(!inPictureInPicture);
    }

    @Nullable
    private AttendeeVideoModel getAttendeeVideoModel() {
        return (AttendeeVideoModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, AttendeeVideoModel.class.getName());
    }

    @Nullable
    private PipVideoModel getVideoModel() {
        return (PipVideoModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, PipVideoStateModel.class.getName());
    }

    public void onDestroy() {
        // Observers are unregistered first, so no event reaches the proxies while they are
        // released; each proxy is released before its view is detached, and the views themselves
        // are released last.
        liveDataHolder.unregisterAll();
        cloudDocumentScene.onDestroy();
        activeVideoProxy.release();
        activeVideoProxy.detachRenderView();
        galleryProxy.release();
        galleryProxy.detachRenderView();
        shareProxy.release();
        shareProxy.detachRenderView();
        if (activeVideoView != null) {
            activeVideoView.release();
        }
        if (galleryView != null) {
            galleryView.release();
        }
        if (shareView != null) {
            shareView.release();
        }
        // Clearing the activity makes showVideoMenu do nothing for a late tap.
        activity = null;
    }
}
