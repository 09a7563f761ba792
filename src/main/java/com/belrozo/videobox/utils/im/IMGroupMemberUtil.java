package com.belrozo.videobox.utils.im;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.PreferenceUtil;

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
}
