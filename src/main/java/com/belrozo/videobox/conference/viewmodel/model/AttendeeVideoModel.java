/*
 * Keeps the meeting's video state for the screen: a mutable SceneUIState and the ordered list of
 * video user ids, rebuilt from the default conference instance. Scene setters change the state
 * object in place and post true on ON_SCENE_CHANGING, so observers read the scene itself through
 * getSceneState. Video-list refreshes rebuild the order and post it on VIDEO_ORDER_CHANGED only
 * when it changed, unless forced. refreshVideoList also stamps RefreshChecker for this model's
 * window, so callers can tell whether a refresh happened within the last second.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ZmConfPipViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.SceneUIState;

/**
 * The videos of the meeting as the screen lays them out: the scene shown (the normal video layout, a shared
 * document, the driving scene) and the order of the users' videos (the active or spotlighted video first, then
 * hosts, then the others as they joined; users on hold have none). Posts ON_SCENE_CHANGING when the scene
 * changes and VIDEO_ORDER_CHANGED with the new order.
 */
public class AttendeeVideoModel extends BaseConfModel {
    /** How long a refresh of the video list counts as recent. */
    private static final long REFRESH_WINDOW_MS = 1000;

    @NonNull
    private final SceneUIState sceneState = new SceneUIState();
    @NonNull
    private final RefreshChecker refreshChecker = new RefreshChecker();
    /**
     * Replaced by a new list on each change and never altered in place, so a view handed out
     * earlier keeps the order it showed.
     */
    @NonNull
    private List<Long> videoOrder = new ArrayList<>();

    /** When the video list of each window (picture-in-picture or meeting screen) was last refreshed. */
    public static class RefreshChecker {
        /**
         * Zero means the window was never refreshed, and isRefreshed treats it as stale.
         */
        private long pipRefreshTime;
        private long mainRefreshTime;

        void onRefreshed(boolean isPip) {
            long now = SystemClock.elapsedRealtime();
            if (isPip) {
                pipRefreshTime = now;
            } else {
                mainRefreshTime = now;
            }
        }

        /** True when the window's video list was refreshed within the last second. */
        public boolean isRefreshed(boolean isPip) {
            long time = isPip ? pipRefreshTime : mainRefreshTime;
            // Example: after a refresh at elapsed 5000 ms, a check at 5800 ms gives true and one
            // at 6000 ms gives false, since the difference must be below 1000.
            return time != 0 && SystemClock.elapsedRealtime() - time < REFRESH_WINDOW_MS;
        }
    }

    public AttendeeVideoModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmAttendeeVideoModel";
    }

    @NonNull
    public SceneUIState getSceneState() {
        return sceneState;
    }

    /** Shows this scene in place of the current one. */
    public void setSceneUIInfo(@NonNull ZmSceneUIInfo sceneInfo) {
        sceneState.setSceneInfo(sceneInfo);
        sceneState.setVisible(true);
        postSceneChanging();
    }

    /** Shows the current scene, or leaves it for the normal video layout. */
    public void setSceneVisible(boolean visible) {
        if (!visible) {
            // Hiding drops the scene info too. A later setSceneVisible(true) makes the state
            // visible with no scene until setSceneUIInfo supplies one.
            sceneState.setSceneInfo(null);
        }
        sceneState.setVisible(visible);
        postSceneChanging();
    }

    /** Shows the current scene (true), or leaves it for the normal video layout. */
    public void setInScene(boolean inScene) {
        setSceneVisible(inScene);
    }

    /** Shows the main scene with the meeting's videos. */
    public void enterScene() {
        setSceneUIInfo(new ZmSceneUIInfo(ZmSceneUIInfo.SCENE_MAIN, null));
    }

    /** The scene's surroundings changed: reads the network state again and tells the screen. */
    public void refreshScene() {
        // Bandwidth is read before posting, so observers that react to the post see the current
        // flag.
        refreshSceneBandwidth();
        postSceneChanging();
    }

    /** The meeting view came back (e.g. I left the waiting room): the videos are shown. */
    public void showVideoLayout() {
        sceneState.setVisible(true);
        refreshScene();
    }

    public void updateVideoLayout() {
        refreshVideoOrder();
    }

    /** The window came to the front: its video list is brought up to date. */
    public void onResume() {
        refreshVideoList(false);
    }

    @NonNull
    public RefreshChecker getRefreshChecker() {
        return refreshChecker;
    }

    /** Rebuilds the video list; it is posted when the order changed, or always when forced. */
    public void refreshVideoList(boolean force) {
        boolean changed = rebuildVideoOrder();
        // A model without a view model, or in any view model other than the PiP one, stamps the
        // main window's time.
        refreshChecker.onRefreshed(viewModel instanceof ZmConfPipViewModel);
        if (changed || force) {
            postVideoOrder();
        }
    }

    /** The order of the videos may have changed (a user joined or left, the host or the layout changed). */
    public void refreshVideoOrder() {
        if (rebuildVideoOrder()) {
            postVideoOrder();
        }
    }

    /** The video user ids in the order they are shown. */
    @NonNull
    public List<Long> getVideoOrder() {
        // An unmodifiable view of the current list, not a copy; it keeps showing that list after a
        // rebuild replaces it.
        return Collections.unmodifiableList(videoOrder);
    }

    /** My audio source changed: the units show my audio state again. */
    public void onAudioSourceTypeChanged() {
        // Forced, because my audio source can change while the order stays the same, and the list
        // must still be posted.
        refreshVideoList(true);
    }

    /** The host changed the video layout (spotlight, the order of the gallery). */
    public void onVideoLayoutChanged() {
        refreshVideoOrder();
    }

    /** Whether I receive video changed: the scene reflects it. */
    public void onRecvVideoPrivilegeChanged() {
        refreshScene();
    }

    public void onUserUIEvents() {
        refreshVideoOrder();
    }

    public void onHostChanged() {
        refreshVideoOrder();
    }

    void refreshSceneBandwidth() {
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        sceneState.setBandwidthLimited(videoMgr.isBandwidthLimited());
    }

    /** Returns true when the order changed. */
    private boolean rebuildVideoOrder() {
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        long activeUserId = confInst.getVideoObj().getActiveUserID();
        List<Long> active = new ArrayList<>();
        List<Long> hosts = new ArrayList<>();
        List<Long> others = new ArrayList<>();
        for (CmmUser user : confInst.getUserList().getUsers()) {
            // Users in silent mode get no place in the order at all.
            if (user.inSilentMode()) {
                continue;
            }
            // The active user takes the first place even when host; hosts and co-hosts follow,
            // then everyone else, each group in the order getUsers returns. Example: users A
            // (host), B, C (active) and D (co-host) give C, A, D, B.
            if (user.getNodeId() == activeUserId) {
                active.add(user.getNodeId());
            } else if (user.isHost() || user.isCoHost()) {
                hosts.add(user.getNodeId());
            } else {
                others.add(user.getNodeId());
            }
        }
        List<Long> order = new ArrayList<>(active);
        order.addAll(hosts);
        order.addAll(others);
        // List.equals compares ids position by position, so the same users in another order still
        // count as a change and are posted.
        if (order.equals(videoOrder)) {
            return false;
        }
        ZMLog.d(getTag(), "video order %s", order);
        videoOrder = order;
        return true;
    }

    @SuppressWarnings("unchecked")
    private void postVideoOrder() {
        // The slot is null when no one observes it; the new order is still kept and returned by
        // getVideoOrder.
        ZmMutableLiveData<List<Long>> liveData = getLiveData(ZmConfLiveDataType.VIDEO_ORDER_CHANGED);
        if (liveData != null) {
            liveData.setValue(getVideoOrder());
        }
    }

    @SuppressWarnings("unchecked")
    private void postSceneChanging() {
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING);
        if (liveData != null) {
            // The posted value carries no scene data; it only signals a change.
            liveData.setValue(Boolean.TRUE);
        }
    }
}
