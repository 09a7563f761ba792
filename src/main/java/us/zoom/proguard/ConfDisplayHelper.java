/*
 * Asks ShareManager on every call; nothing is cached here.
 */
package us.zoom.proguard;

import com.belrozo.videobox.share.ShareManager;

/**
 * What the meeting screen displays of my own: whether I am presenting (sharing) now.
 */
public class ConfDisplayHelper {
    public static boolean isPresenting() {
        return ShareManager.getInstance().isSharing();
    }
}
