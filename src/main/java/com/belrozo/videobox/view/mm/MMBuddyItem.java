/*
 * Holds one chat member's identity, name, avatar path and account state. These are copied from a
 * ZoomBuddy when the item is built from one, or filled through the public fields for rows such as
 * the "anyone" entry. Only isMySelf() reads live state, asking the messenger for the signed-in
 * user on every call.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * A member of a chat as the member lists show one; a list's "anyone" row is one with isAnyone set.
 */
public class MMBuddyItem {
    /** The name the lists sort by; the email when there is none. */
    @Nullable
    public String sortKey;
    @Nullable
    public String email;
    @Nullable
    public String buddyJid;
    public boolean isRobot;
    public boolean isAnyone;
    /** 0 active, 1 deactivated, 2 deleted. */
    public int accountStatus;
    @Nullable
    private String screenName;
    @Nullable
    private String avatar;
    private boolean auditRobot;
    @Nullable
    private IMAddrBookItem localContact;

    /**
     * Leaves every field null or false and accountStatus at 0, so such an item counts as active
     * until a caller fills the public fields.
     */
    public MMBuddyItem() {
    }

    public MMBuddyItem(@NonNull ZoomBuddy buddy, @Nullable IMAddrBookItem localContact) {
        buddyJid = buddy.getJid();
        screenName = buddy.getScreenName();
        // The sort key starts equal to the screen name; the email is not read here.
        sortKey = screenName;
        avatar = buddy.getLocalPicturePath();
        isRobot = buddy.isRobot();
        auditRobot = buddy.isAuditRobot();
        accountStatus = buddy.getAccountStatus();
        this.localContact = localContact;
    }

    /** The account is deactivated or deleted. */
    public boolean isDeactivated() {
        // Any nonzero status counts, so a status of 2 (deleted) gives true just as 1 does.
        return accountStatus != 0;
    }

    public boolean isAuditRobot() {
        return auditRobot;
    }

    public boolean isRobot() {
        return isRobot;
    }

    /** The signed-in user. */
    public boolean isMySelf() {
        ZoomBuddy myself = PTApp.getInstance().getZoomMessenger().getMyself();
        // equals(null) is false, so an item without a buddyJid is never the user.
        return myself != null && myself.getJid().equals(buddyJid);
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    @Nullable
    public String getBuddyJid() {
        return buddyJid;
    }

    /** The picture's path on the device, null when none. */
    @Nullable
    public String getAvatar() {
        return avatar;
    }

    @Nullable
    public IMAddrBookItem getLocalContact() {
        return localContact;
    }
}
