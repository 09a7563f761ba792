/*
 * Shares one state object for the video effects screen: the resumed page and the edit flag that
 * adapters read while binding. Changing the flag makes the resumed page refresh its items at once.
 * cleanUp resets both without a refresh.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import androidx.annotation.Nullable;

/**
 * State of the video effects screen: the page on show and whether its items are being edited.
 */
public class ZmVideoEffectsMgr {
    private static final ZmVideoEffectsMgr instance = new ZmVideoEffectsMgr();
    @Nullable
    private ZmAbsVideoEffectsFragment currentResumedFragment;
    private boolean inEditMode;

    public static ZmVideoEffectsMgr getInstance() {
        return instance;
    }

    public void setCurrentResumedFragment(@Nullable ZmAbsVideoEffectsFragment fragment) {
        currentResumedFragment = fragment;
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /** The page on show redraws its items for the new mode. */
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        if (currentResumedFragment != null) {
            currentResumedFragment.refreshItems();
        }
    }

    /** The screen closed: nothing is edited nor shown any more. */
    public void cleanUp() {
        inEditMode = false;
        currentResumedFragment = null;
    }
}
