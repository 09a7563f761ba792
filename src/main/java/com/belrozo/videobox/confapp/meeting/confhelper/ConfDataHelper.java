/*
 * Keeps a set of flags and small values in one process-wide instance that parts of the meeting
 * screen set and read. Nothing enforces an order between setters and getters, so each value is
 * simply the last one written. getConfInstType is the exception: it holds no state and asks
 * ConfInstManager for the current conference instance on every call.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * Settings and flags of the running meeting kept on the program's side.
 */
public class ConfDataHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares these same fields.
     */
    private static final ConfDataHelper instance = new ConfDataHelper();
    private boolean enableAdmitAll;
    private boolean videoStoppedByMoveToBackground;
    private boolean userLeaveHint;
    /**
     * Starts as the empty string rather than null, so a caller can compare against it without a
     * null check until something stores null through setTempScreenName.
     */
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

    /**
     * The static instance lives as long as the process, so the flag keeps its last value across
     * meetings until it is set again.
     */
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

    /**
     * What the IdP verification panel shows: 0 nothing (hidden), 1 asks me to authenticate with the identity
     * provider, 2 my authentication succeeded, 3 it failed (offers a retry).
     */
    private int idpVerifyPanelMode;

    public int getIdpVerifyPanelMode() {
        return idpVerifyPanelMode;
    }

    /**
     * Stores any int without checking that it lies in the 0 to 3 range the field's comment lists.
     */
    public void setIdpVerifyPanelMode(int mode) {
        idpVerifyPanelMode = mode;
    }

    /** Whether I see captions while they are translated: 1 shown, 0 hidden. */
    private int showCaption = 1;

    /**
     * The field starts at 1, so this reports captions shown by default.
     */
    public int getShowCaption() {
        return showCaption;
    }

    /** I turned captions on and wait for the first caption to arrive. */
    private boolean waitReceiveManuelCC;

    public boolean isWaitReceiveManuelCC() {
        return waitReceiveManuelCC;
    }

    public void setWaitReceiveManuelCC(boolean wait) {
        waitReceiveManuelCC = wait;
    }

    /** The device test (the meeting's audio and video check) runs: the toolbar stays out of the way. */
    private boolean deviceTestMode;

    public boolean isDeviceTestMode() {
        return deviceTestMode;
    }

    public void setDeviceTestMode(boolean deviceTestMode) {
        this.deviceTestMode = deviceTestMode;
    }

    /** I switch to another call: from leaving this one until the new one's session is ready. */
    private boolean switchingCall;

    public boolean isSwitchingCall() {
        return switchingCall;
    }

    public void setSwitchingCall(boolean switchingCall) {
        this.switchingCall = switchingCall;
    }

    /** The type of the conference instance the meeting runs in. */
    public int getConfInstType() {
        // Reads the type anew on every call instead of caching it, so the result follows whichever
        // instance is current at that moment.
        return ConfInstManager.getInstance().getCurrentConfInst().getConfinstType();
    }
}
