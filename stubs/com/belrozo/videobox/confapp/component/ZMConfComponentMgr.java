// Stand-in for the meeting's component manager (ZMConfComponentMgr): keeps the last "my video muted" notice the
// SDK side sends its video component.
package com.belrozo.videobox.confapp.component;

public class ZMConfComponentMgr {
    private static final ZMConfComponentMgr instance = new ZMConfComponentMgr();
    private boolean videoMuted;

    public static ZMConfComponentMgr getInstance() {
        return instance;
    }

    public void sinkInMuteVideo(boolean muted) {
        videoMuted = muted;
    }
}
