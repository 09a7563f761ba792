package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A person as the contact lists show one, taken from the chat engine's buddy.
 */
public class IMAddrBookItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String jid;
    private String screenName;
    private String signature;
    private String buddyPhoneNumber;
    private String extensionNumber;
    private String robotCmdPrefix;
    @NonNull
    private List<IMProtos.RobotCommand> robotCommands = new ArrayList<>();

    /** The item for this buddy; null without one. */
    @Nullable
    public static IMAddrBookItem fromZoomBuddy(@Nullable ZoomBuddy buddy) {
        if (buddy == null) {
            return null;
        }
        IMAddrBookItem item = new IMAddrBookItem();
        item.jid = buddy.getJid();
        item.screenName = buddy.getScreenName();
        item.signature = buddy.getSignature();
        item.buddyPhoneNumber = buddy.getPhoneNumber();
        item.extensionNumber = buddy.getExtensionNumber();
        item.robotCmdPrefix = buddy.getRobotCmdPrefix();
        item.robotCommands = new ArrayList<>(buddy.getRobotCommands());
        return item;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getSignature() {
        return signature;
    }

    public String getBuddyPhoneNumber() {
        return buddyPhoneNumber;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    public String getRobotCmdPrefix() {
        return robotCmdPrefix;
    }

    @NonNull
    public List<IMProtos.RobotCommand> getRobotCommands() {
        return robotCommands;
    }
}
