package com.belrozo.videobox.confapp.meeting.confhelper;

/**
 * Settings and flags of the running meeting kept on the program's side.
 */
public class ConfDataHelper {
    private static final ConfDataHelper instance = new ConfDataHelper();
    private boolean enableAdmitAll;
    private boolean videoStoppedByMoveToBackground;
    private boolean userLeaveHint;

    public static ConfDataHelper getInstance() {
        return instance;
    }

    /** Whether the host may admit everyone waiting at once. */
    public void setmEnableAdmitAll(boolean enable) {
        enableAdmitAll = enable;
    }

    public boolean ismEnableAdmitAll() {
        return enableAdmitAll;
    }

    public boolean isVideoStoppedByMoveToBackground() {
        return videoStoppedByMoveToBackground;
    }

    public void setVideoStoppedByMoveToBackground(boolean stopped) {
        videoStoppedByMoveToBackground = stopped;
    }

    public boolean isUserLeaveHint() {
        return userLeaveHint;
    }

    public void setUserLeaveHint(boolean hint) {
        userLeaveHint = hint;
    }
}
