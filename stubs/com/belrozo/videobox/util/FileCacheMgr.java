// Stand-in for the native file cache (FileCacheMgr): the downloads asked of it, by chat and file, in order.
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FileCacheMgr {
    private static final FileCacheMgr instance = new FileCacheMgr();
    @NonNull
    private final List<String> requested = new ArrayList<>();

    @NonNull
    public static FileCacheMgr getInstance() {
        return instance;
    }

    /** Queues the download of the file shared in this chat ("" for any chat). */
    public void requestDownload(@Nullable String sessionId, @Nullable String webFileId) {
        if (webFileId != null && !requested.contains(webFileId)) {
            requested.add(webFileId);
        }
    }

    /** The files whose download was asked, in order. */
    @NonNull
    public List<String> getRequestedDownloads() {
        return requested;
    }
}
