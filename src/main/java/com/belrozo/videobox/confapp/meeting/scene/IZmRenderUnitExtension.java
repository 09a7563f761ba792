/*
 * An extension is attached to a host unit through setHostUnit and sorted among the host's
 * extensions by getLayerIndex with the nested Comparator. The host drives it through the
 * checkStart, checkStop and checkUpdate calls and forwards meeting events to it. Every event
 * method has an empty default, so an implementation overrides only what it reacts to. The forms
 * with and without an event argument are separate methods, and overriding one does not catch the
 * other.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import java.util.List;

import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserInstTypeListEvent;

/**
 * An extra shown on a render unit's cover (label, border, emoji, ...). The host unit passes its events on; an
 * extension reacts only to those it overrides.
 */
public interface IZmRenderUnitExtension {
    int getLayerIndex();

    int getExtensionWidth();

    int getExtensionHeight();

    void setHostUnit(IZmRenderUnit renderUnit);

    void doRenderOperations(List<RenderOperation> operations);

    void checkStartExtension();

    void checkStopExtension();

    void checkUpdateExtension();

    /**
     * ZmBaseRenderUnit calls this only when its left or top changed between two known areas,
     * passing the old corner and then the new one.
     */
    void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop);

    /**
     * Called only when width or height differs between the old and new area; a pure move does not
     * trigger it.
     */
    void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight);

    void appendAccText(StringBuilder sb);

    default void onVideoStatusChanged(UserInstTypeListEvent event) {
    }

    default void onAudioStatusChanged(UserInstTypeListEvent event) {
    }

    default void onNetworkStatusChanged(UserInstTypeListEvent event) {
    }

    default void onPictureReady(UserInstTypeListEvent event) {
    }

    default void onNameChanged(UserCmdEvent event) {
    }

    default void onNameTagChanged(UserCmdEvent event) {
    }

    default void onSkintoneChanged(UserCmdEvent event) {
    }

    default void onAttentionWhitelistChanged() {
    }

    default void onNetworkRestrictionModeChanged() {
    }

    default void onVideoFocusModeWhitelistChanged() {
    }

    default void onActiveVideoChanged() {
    }

    default void onAvatarPermissionChanged() {
    }

    default void onBeforeSwitchCamera() {
    }

    default void onAfterSwitchCamera() {
    }

    default void onSpotlightStatusChanged() {
    }

    default void onAudioStatusChanged() {
    }

    default void onNetworkStatusChanged() {
    }

    default void onPictureReady() {
    }

    default void onVideoStatusChanged() {
    }

    /**
     * Orders extensions by layer index, lowest (drawn first) first.
     */
    class Comparator implements java.util.Comparator<IZmRenderUnitExtension> {
        @Override
        public int compare(IZmRenderUnitExtension o1, IZmRenderUnitExtension o2) {
            // Integer.compare cannot overflow as subtracting two layer indices could. Equal layers
            // compare as 0, and Collections.sort is stable, so they keep the order in which they
            // were added.
            return Integer.compare(o1.getLayerIndex(), o2.getLayerIndex());
        }
    }
}
