/*
 * Immutable pair of a main-scene kind and a payload whose type the caller chooses. ZmSceneUIInfo
 * reads the kind to tell the default video scene from other main scenes.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What the main scene of the meeting screen shows (one of the MAIN_SCENE_ kinds) and its data.
 */
public class ZmMainSceneUIInfo<T> {
    /** The videos of the meeting (speaker or gallery). */
    public static final int MAIN_SCENE_VIDEO = 0;
    /** A shared cloud whiteboard document. */
    public static final int MAIN_SCENE_CLOUD_DOCUMENT = 8;

    /**
     * Not checked against the MAIN_SCENE_ constants; any int is kept as given.
     */
    private final int mainSceneType;
    @Nullable
    private final T data;

    /**
     * data may be null, and toString then prints it as null.
     */
    public ZmMainSceneUIInfo(int mainSceneType, @Nullable T data) {
        this.mainSceneType = mainSceneType;
        this.data = data;
    }

    /** One of the MAIN_SCENE_ kinds. */
    public int getMainSceneType() {
        return mainSceneType;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmMainSceneUIInfo{mainSceneType=" + mainSceneType + ", data=" + data + '}';
    }
}
