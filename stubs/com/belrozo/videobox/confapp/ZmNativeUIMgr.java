// Stand-in for the meeting engine's native UI manager (ZmNativeUIMgr): the meeting-wide view settings the UI asks
// the engine to change, here the host's immersive view.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ZmNativeUIMgr {
    private static final ZmNativeUIMgr instance = new ZmNativeUIMgr();

    @NonNull
    public static ZmNativeUIMgr getInstance() {
        return instance;
    }

    /** Turns the meeting's immersive view off. */
    public void disableImmersiveView() {
        ConfInstManager.getInstance().getDefaultConfInst().setImmerseModeOn(false);
    }
}
