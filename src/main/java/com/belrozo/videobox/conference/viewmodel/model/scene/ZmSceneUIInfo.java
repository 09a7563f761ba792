/*
 * Immutable description of the scene the meeting screen shows, built from a scene type and an
 * optional main-scene description. The three queries read only these two values. A scene type that
 * matches neither constant makes all three return false.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A scene of the meeting screen: the driving scene (no video, big controls) or the main scene with what it
 * shows.
 */
public class ZmSceneUIInfo {
    public static final int SCENE_DRIVING = 1;
    public static final int SCENE_MAIN = 2;

    private final int sceneType;
    @Nullable
    private final ZmMainSceneUIInfo<?> mainSceneInfo;

    public ZmSceneUIInfo(int sceneType, @Nullable ZmMainSceneUIInfo<?> mainSceneInfo) {
        this.sceneType = sceneType;
        this.mainSceneInfo = mainSceneInfo;
    }

    /** What the main scene shows; null for the driving scene or the default videos. */
    @Nullable
    public ZmMainSceneUIInfo<?> getMainSceneInfo() {
        return mainSceneInfo;
    }

    /** The main scene, with the meeting's videos or what is shared (not the driving scene). */
    public boolean isNormalScene() {
        // True for any SCENE_MAIN, whatever the main scene shows.
        return sceneType == SCENE_MAIN;
    }

    /** The scene shows no video: the driving scene. */
    public boolean isVideoDisabled() {
        // Only SCENE_DRIVING counts; the main scene shows video whatever its kind.
        return sceneType == SCENE_DRIVING;
    }

    /** The scene the meeting screen shows by default: the main scene with the meeting's videos. */
    public boolean isDefaultScene() {
        // A null main-scene info and MAIN_SCENE_VIDEO both count as default. A SCENE_MAIN showing
        // MAIN_SCENE_CLOUD_DOCUMENT is normal but not default.
        return sceneType == SCENE_MAIN
                && (mainSceneInfo == null || mainSceneInfo.getMainSceneType() == ZmMainSceneUIInfo.MAIN_SCENE_VIDEO);
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmSceneUIInfo{sceneType=" + sceneType + ", mainSceneInfo=" + mainSceneInfo + '}';
    }
}
