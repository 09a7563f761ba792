/*
 * A singleton reacting to engine module ids. On the ready id it resets and initializes
 * ConfStatusMgr, starts AudioStatusMgr and registers its volume receiver; on the release id it
 * unregisters that receiver. Other ids do nothing.
 */
package com.belrozo.videobox.conference.module;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * Starts and stops the meeting's status managers as the engine's modules come and go.
 */
public class ConfStateHandler {
    private static final ConfStateHandler instance = new ConfStateHandler();

    public static ConfStateHandler getInstance() {
        return instance;
    }

    /** 13: the meeting's modules are ready, so a meeting starts; 23: they are released. */
    public void onConfModuleStatus(int moduleId) {
        if (moduleId == 13) {
            // Runs before initConfModules, so the modules are set up from a reset state.
            ConfStatusMgr.getInstance().resetState();
            ConfStatusMgr.getInstance().initConfModules();
            AudioStatusMgr.getInstance().init();
            AudioStatusMgr.getInstance().registerVolumeReceiver(VideoBoxApplication.getNonNullInstance());
        } else if (moduleId == 23) {
            // The same application instance is passed to register and unregister, so the pair
            // matches.
            AudioStatusMgr.getInstance().unregisterVolumeReceiver(VideoBoxApplication.getNonNullInstance());
        }
    }

    /** The conference's status changed: once connected, its audio session is turned on. */
    public void onConfStatusCmd() {
        AudioStatusMgr.getInstance().tryTurnOnAudioSession(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType());
    }
}
