package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

/**
 * The virtual background of my video.
 */
public class ZmVirtualBackgroundMgr {
    private static final ZmVirtualBackgroundMgr instance = new ZmVirtualBackgroundMgr();
    private boolean disabledForMeeting;

    public static ZmVirtualBackgroundMgr getInstance() {
        return instance;
    }

    /** A new meeting starts without a background forced off by the last one. */
    public void checkDisableVBAccordingToLifecycle() {
        disabledForMeeting = false;
    }
}
