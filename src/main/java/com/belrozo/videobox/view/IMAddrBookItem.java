/*
 * Takes a snapshot of a ZoomBuddy's fields at the moment fromZoomBuddy is called; later changes to
 * the buddy do not reach the item. The item is Serializable, gives AvatarView the parameters for
 * its picture and fills an IMAddrBookItemView row with itself. Only the jid and the screen name
 * can be changed afterwards.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * A person as the contact lists show one, taken from the chat engine's buddy.
 */
public class IMAddrBookItem implements Serializable {
    /**
     * Java serialization compares this value when reading; items written with one set of fields
     * read back only while it still matches.
     */
    private static final long serialVersionUID = 1L;

    private String jid;
    private String screenName;
    private String signature;
    private String buddyPhoneNumber;
    private String extensionNumber;
    private String robotCmdPrefix;
    /** 0 active, 1 deactivated, 2 deleted. */
    private int accountStatus;
    /** Invited by email and not joined yet. */
    private boolean extendEmailContact;
    private boolean externalUser;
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
        // The commands are copied into a new list, so the item does not share the buddy's list.
        item.robotCommands = new ArrayList<>(buddy.getRobotCommands());
        item.accountStatus = buddy.getAccountStatus();
        item.extendEmailContact = buddy.isPending();
        // Worked out once here by asking the messenger whether the jid is in the user's own
        // organization; the item never recomputes it.
        item.externalUser = !PTApp.getInstance().getZoomMessenger().isRealSameOrg(buddy.getJid());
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

    public void setScreenName(String screenName) {
        this.screenName = screenName;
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
        // Returns the item's own list, not a copy, so any change the caller makes stays in the
        // item.
        return robotCommands;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public boolean ismIsExtendEmailContact() {
        return extendEmailContact;
    }

    /** Of another organization. */
    public boolean isExternalUser() {
        return externalUser;
    }

    @NonNull
    public AvatarView.AvatarParamsBuilder getAvatarParamsBuilder() {
        // Each call builds new parameters from the current screen name and jid, so an earlier
        // setScreenName is reflected.
        return new AvatarView.AvatarParamsBuilder().setName(screenName, jid);
    }

    /** The avatar of an invitee who has not joined: the plain picture. */
    @NonNull
    public AvatarView.AvatarParamsBuilder getPendingAvatarParamsBuilder() {
        return new AvatarView.AvatarParamsBuilder().setResource(R.drawable.zm_no_avatar, screenName);
    }

    /**
     * The contact's row in a list, reusing convertView when it is one. The flags ask for the presence and the
     * selection box, which these rows do not show.
     */
    @NonNull
    public IMAddrBookItemView getView(@NonNull Context context, @Nullable View convertView, boolean showPresence,
            boolean needCheckBox) {
        // A recycled view of any other type is ignored and a new row is made; in both cases the
        // row is refilled from this item.
        IMAddrBookItemView view = convertView instanceof IMAddrBookItemView
                ? (IMAddrBookItemView) convertView : new IMAddrBookItemView(context);
        view.setAddrBookItem(this);
        return view;
    }
}
