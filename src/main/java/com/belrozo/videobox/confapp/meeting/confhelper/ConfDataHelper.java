package com.belrozo.videobox.confapp.meeting.confhelper;

/**
 * Settings and flags of the running meeting kept on the program's side.
 */
public class ConfDataHelper {
    private static final ConfDataHelper instance = new ConfDataHelper();
    private boolean enableAdmitAll;
    private boolean videoStoppedByMoveToBackground;
    private boolean userLeaveHint;
    private String tempScreenName = "";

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

    /** My video is sending (set when I start or stop it). */
    private boolean myVideoStarted;

    public boolean isMyVideoStarted() {
        return myVideoStarted;
    }

    public void setMyVideoStarted(boolean started) {
        myVideoStarted = started;
    }

    /** The name I last renamed myself to, so my own rename brings no "name changed" tip; empty when none. */
    public String getTempScreenName() {
        return tempScreenName;
    }

    public void setTempScreenName(String name) {
        tempScreenName = name;
    }
}
