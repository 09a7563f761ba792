// Stand-in for the meeting engine's video session (VideoSessionMgr): whether my camera is sending.
package com.belrozo.videobox.confapp;

public class VideoSessionMgr {
    private boolean videoStarted;

    public boolean isVideoStarted() {
        return videoStarted;
    }

    public boolean startMyVideo() {
        videoStarted = true;
        return true;
    }

    public boolean stopMyVideo() {
        videoStarted = false;
        return true;
    }
}
