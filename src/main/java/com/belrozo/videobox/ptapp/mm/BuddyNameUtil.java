/*
 * Picks the display name of a chat buddy, falling back from the buddy's own name to an
 * address-book contact's name and then to the jid.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * The name a buddy is shown by.
 */
public class BuddyNameUtil {
    /** The buddy's screen name, else the contact's (when given), else the jid. */
    @NonNull
    public static String getBuddyDisplayName(@NonNull ZoomBuddy buddy, @Nullable IMAddrBookItem contact) {
        String name = buddy.getScreenName();
        if (ZmStringUtils.isEmptyOrNull(name) && contact != null) {
            name = contact.getScreenName();
        }
        // When the screen name is empty on both sides, the result falls to the jid, run through
        // safeString.
        return ZmStringUtils.isEmptyOrNull(name) ? ZmStringUtils.safeString(buddy.getJid()) : name;
    }
}
