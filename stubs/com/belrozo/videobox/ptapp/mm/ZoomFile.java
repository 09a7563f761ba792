// Stand-in for the chat engine's shared file (ZoomFile): its id on the file server, its name and whether it is being
// deleted.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

public class ZoomFile {
    @NonNull
    private final String webFileId;
    private final String fileName;
    private boolean deletePending;

    public ZoomFile(@NonNull String webFileId, String fileName) {
        this.webFileId = webFileId;
        this.fileName = fileName;
    }

    @NonNull
    public String getWebFileID() {
        return webFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDeletePending(boolean deletePending) {
        this.deletePending = deletePending;
    }

    public boolean isDeletePending() {
        return deletePending;
    }
}
