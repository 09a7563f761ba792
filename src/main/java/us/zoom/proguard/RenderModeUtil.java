/*
 * Reads the restricted flag from the ConfInstManager singleton on every call; nothing is cached.
 */
package us.zoom.proguard;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * How the meeting screen may render its videos.
 */
public class RenderModeUtil {
    /** The floating thumbnail may not show the immersive scene: the meeting runs in restricted mode. */
    public static boolean isThumbnailRestricted() {
        return ConfInstManager.getInstance().isRestricted();
    }
}
