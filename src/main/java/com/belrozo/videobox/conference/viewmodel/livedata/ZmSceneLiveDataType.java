/*
 * Scene slot keys; AttendeeVideoModel posts true to ON_SCENE_CHANGING.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Changes of the meeting screen's video scene.
 */
public enum ZmSceneLiveDataType {
    ON_SCENE_CHANGING,
    ON_SCENE_CHANGED
}
