// Stand-in for the chat engine's file store (MMFileContentMgr): the files it knows by their web id, and the
// downloads and syncs the program asked it for.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MMFileContentMgr {
    @NonNull
    private final Map<String, ZoomFile> files = new LinkedHashMap<>();
    /** What the program asked for, in order ("preview:<id>", "attachment:<id>", "sync:<id>"). */
    @NonNull
    private final List<String> requests = new ArrayList<>();

    /** A file shared in some chat. */
    public void addFile(@NonNull ZoomFile file) {
        files.put(file.getWebFileID(), file);
    }

    @Nullable
    public ZoomFile getFileWithWebFileID(String webFileId) {
        return webFileId == null ? null : files.get(webFileId);
    }

    /** Asks for the picture preview; the request id, null for an unknown file. */
    @Nullable
    public String downloadImgPreview(String webFileId) {
        return request("preview:", webFileId);
    }

    @Nullable
    public String downloadPreviewAttachment(String webFileId) {
        return request("attachment:", webFileId);
    }

    @Nullable
    public String syncFileInfoByFileID(String webFileId) {
        return request("sync:", webFileId);
    }

    @NonNull
    public List<String> getRequests() {
        return requests;
    }

    @Nullable
    private String request(@NonNull String kind, String webFileId) {
        if (getFileWithWebFileID(webFileId) == null) {
            return null;
        }
        requests.add(kind + webFileId);
        return kind + webFileId;
    }
}
