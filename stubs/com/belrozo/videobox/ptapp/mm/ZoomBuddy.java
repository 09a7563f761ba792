// Stand-in for the chat engine's record of one person (ZoomBuddy): the facts it holds about a contact, a robot or a
// room device.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.List;

public class ZoomBuddy {
    @NonNull
    private final String jid;
    private final String screenName;
    private boolean pending;
    private boolean robot;
    private boolean auditRobot;
    private boolean zoomRoom;
    private boolean roomDevice;
    /** 0 active, 1 deactivated, 2 deleted. */
    private int accountStatus;
    private String signature;
    /** The person's picture on the device, null when none. */
    private String localPicturePath;
    /** 0 offline, 1 available, 2 away, 3 busy. */
    private int presence;
    private String phoneNumber;
    private String extensionNumber;
    private String robotCmdPrefix;
    @NonNull
    private List<IMProtos.RobotCommand> robotCommands = new ArrayList<>();

    public ZoomBuddy(@NonNull String jid, String screenName) {
        this.jid = jid;
        this.screenName = screenName;
    }

    @NonNull
    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    /** The contact request has not been answered yet. */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public boolean isRobot() {
        return robot;
    }

    public boolean isAuditRobot() {
        return auditRobot;
    }

    public boolean isZoomRoom() {
        return zoomRoom;
    }

    public boolean getIsRoomDevice() {
        return roomDevice;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    /** The buddy's phone number and PBX extension. */
    public void setPhoneNumbers(String phoneNumber, String extensionNumber) {
        this.phoneNumber = phoneNumber;
        this.extensionNumber = extensionNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    /** A robot's command prefix and the commands it offers. */
    public void setRobotCommands(String prefix, @NonNull List<IMProtos.RobotCommand> commands) {
        robotCmdPrefix = prefix;
        robotCommands = new ArrayList<>(commands);
    }

    public String getRobotCmdPrefix() {
        return robotCmdPrefix;
    }

    @NonNull
    public List<IMProtos.RobotCommand> getRobotCommands() {
        return robotCommands;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public int getPresence() {
        return presence;
    }
}
