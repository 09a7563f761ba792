// Stand-in for the meeting engine's share session as the share UI drives it (ShareManager): what I share (the
// screen, a file or image, a web page) and whether sharing is left to hosts.
package com.belrozo.videobox.share;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShareManager {
    /** Share sources. */
    public static final int SHARE_SOURCE_NONE = 0;
    public static final int SHARE_SOURCE_SCREEN = 1;
    public static final int SHARE_SOURCE_FILE = 2;
    public static final int SHARE_SOURCE_IMAGE = 3;
    public static final int SHARE_SOURCE_WEBVIEW = 4;

    private static final ShareManager instance = new ShareManager();
    private int shareSource = SHARE_SOURCE_NONE;
    @Nullable
    private String shareTarget;
    private boolean hostOnlyShare;

    @NonNull
    public static ShareManager getInstance() {
        return instance;
    }

    public boolean isSharing() {
        return shareSource != SHARE_SOURCE_NONE;
    }

    public int getShareSource() {
        return shareSource;
    }

    /** The file path or URL shared, null for the screen or when nothing is shared. */
    @Nullable
    public String getShareTarget() {
        return shareTarget;
    }

    /** Starts sharing from this source, replacing what was shared. */
    public boolean startShare(int source, @Nullable String target) {
        if (source == SHARE_SOURCE_NONE) {
            return false;
        }
        shareSource = source;
        shareTarget = target;
        return true;
    }

    public void stopShare() {
        shareSource = SHARE_SOURCE_NONE;
        shareTarget = null;
    }

    /** The host left sharing to the hosts and co-hosts of the meeting. */
    public boolean isHostOnlyShare() {
        return hostOnlyShare;
    }

    public void setHostOnlyShare(boolean hostOnlyShare) {
        this.hostOnlyShare = hostOnlyShare;
    }
}
