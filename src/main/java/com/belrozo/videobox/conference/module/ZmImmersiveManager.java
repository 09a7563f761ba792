/*
 * A stateless singleton: isEnabled asks the default conference instance on each call, so the
 * answer follows the engine and is never cached here.
 */
package com.belrozo.videobox.conference.module;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * The meeting's immersive view (the host puts all videos in one scene): whether it is on.
 */
public class ZmImmersiveManager {
    private static final ZmImmersiveManager instance = new ZmImmersiveManager();

    @NonNull
    public static ZmImmersiveManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return ConfInstManager.getInstance().getDefaultConfInst().isImmerseModeOn();
    }
}
