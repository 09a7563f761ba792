/*
 * Mutable holder of the scene, its visibility and the bandwidth flag. isInScene and
 * isToolbarHidden are worked out on each call from the first two, so they change as soon as a
 * setter runs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

/**
 * The scene the meeting screen shows (null: the normal video layout), whether it is shown, and whether the
 * network is too weak for video.
 */
public class SceneUIState {
    @Nullable
    private ZmSceneUIInfo sceneInfo;
    /**
     * Starts true, so setting a scene alone is enough to make isInScene true.
     */
    private boolean visible = true;
    private boolean bandwidthLimited;

    @Nullable
    public ZmSceneUIInfo getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(@Nullable ZmSceneUIInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The scene shown hides the toolbar: the driving scene, which has its own large controls. */
    public boolean isToolbarHidden() {
        // isInScene is checked first, which also makes sure sceneInfo is non-null before
        // isVideoDisabled is called; a hidden scene never hides the toolbar.
        return isInScene() && sceneInfo.isVideoDisabled();
    }

    /** A scene is shown in place of the normal video layout. */
    public boolean isInScene() {
        // Example: with a scene set and visible false, the scene is kept but this returns false.
        return visible && sceneInfo != null;
    }

    public boolean isBandwidthLimited() {
        return bandwidthLimited;
    }

    public void setBandwidthLimited(boolean bandwidthLimited) {
        this.bandwidthLimited = bandwidthLimited;
    }

    @NonNull
    @Override
    public String toString() {
        return "SceneUIState{sceneInfo=" + sceneInfo + ", visible=" + visible + ", bandwidthLimited="
                + bandwidthLimited + '}';
    }
}
