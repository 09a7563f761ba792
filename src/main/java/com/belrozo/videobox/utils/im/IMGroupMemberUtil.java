/*
 * Small chat helpers: building an emoji package address from a saved server, mapping a
 * classification colour name to a colour resource, and asking the chat engine about buddies and
 * channel announcers. The engine calls go through PTApp's messenger, and an unknown buddy or group
 * gives false or null.
 */
package com.belrozo.videobox.utils.im;

import android.net.Uri;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Helpers of the chat.
 */
public class IMGroupMemberUtil {
    /** The emoji package of this version on the server the settings name; null while they name none. */
    @Nullable
    public static String getEmojiPackageUrl(@NonNull String version) {
        String server = PreferenceUtil.readStringValue(PreferenceUtil.EMOJI_PACKAGE_SERVER, null);
        if (ZmStringUtils.isEmptyOrNull(server)) {
            return null;
        }
        // Example: server S and version "1.0" give S/emoji/1.0/emojione.zip. Uri.encode turns a
        // space into %20 and a slash into %2F, so the version always stays one path segment.
        return server + "/emoji/" + Uri.encode(version) + "/emojione.zip";
    }

    /** The colour of a classification level's tag, by the level's colour name (grey for one not known). */
    @ColorRes
    public static int getClassificationColorRes(@Nullable String color) {
        // Matching is exact and case sensitive, so "Blue" or null falls through to grey.
        if ("blue".equals(color)) {
            return R.color.zm_classification_blue;
        } else if ("green".equals(color)) {
            return R.color.zm_classification_green;
        } else if ("orange".equals(color)) {
            return R.color.zm_classification_orange;
        } else if ("red".equals(color)) {
            return R.color.zm_classification_red;
        }
        return R.color.zm_classification_grey;
    }

    /** A member's presence is shown for a person the chat engine knows, not for a bot. */
    public static boolean shouldShowPresence(@Nullable String jid) {
        if (ZmStringUtils.isEmptyOrNull(jid)) {
            return false;
        }
        // Unknown buddies and robots both get no presence.
        ZoomBuddy buddy = PTApp.getInstance().getZoomMessenger().getBuddyWithJID(jid);
        return buddy != null && !buddy.isRobot();
    }

    /** Files lists sort by time (1) unless the user chose otherwise. */
    public static int getDefaultSortMode() {
        // Always 1; no saved choice is read here.
        return 1;
    }

    /** The jids of those who may post in the channel besides its admins; null for a group the engine does not know. */
    @Nullable
    public static List<String> getAnnouncers(@Nullable String groupId) {
        ZoomGroup group = PTApp.getInstance().getZoomMessenger().getGroupById(groupId);
        IMProtos.zGroupProperty property = group == null ? null : group.getGroupProperty();
        // A group whose property is missing also gives null, not an empty list.
        return property == null ? null : property.getAnnouncersList();
    }
}
