package com.belrozo.videobox.utils.im;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;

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
        return server + "/emoji/" + Uri.encode(version) + "/emojione.zip";
    }

    /** The jids of those who may post in the channel besides its admins; null for a group the engine does not know. */
    @Nullable
    public static List<String> getAnnouncers(@Nullable String groupId) {
        ZoomGroup group = PTApp.getInstance().getZoomMessenger().getGroupById(groupId);
        IMProtos.zGroupProperty property = group == null ? null : group.getGroupProperty();
        return property == null ? null : property.getAnnouncersList();
    }
}
