package com.belrozo.videobox.utils.meeting;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * The meeting's backsplash: the image its account shows behind the meeting's video.
 */
public class BacksplashUtil {
    /**
     * The path of the backsplash image the engine downloaded; empty while the meeting has none.
     */
    @NonNull
    public static String getBacksplash() {
        IDefaultConfContext context = ConfInstManager.getInstance().getConfContext();
        String path = context == null ? null : context.getBacksplashPath();
        return path == null ? "" : path;
    }

    /**
     * Asks the engine for the backsplash of this meeting (0: the running one) again, unless the image is here and
     * force is false; the engine answers with BACKSPLASH_DOWNLOAD_RESULT.
     */
    public static void refreshBacksplash(long meetingNumber, boolean force) {
        if (!force && !getBacksplash().isEmpty()) {
            return;
        }
        ConfInstManager.getInstance().getDefaultConfInst().downloadBacksplash(meetingNumber);
    }
}
