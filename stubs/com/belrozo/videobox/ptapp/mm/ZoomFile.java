// Stand-in for the chat engine's shared file (ZoomFile): its id on the file server, its name and whether it is being
// deleted, who shared it, what it is, where its previews are, and the chats it is shared to.
package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

public class ZoomFile {
    @NonNull
    private final String webFileId;
    private final String fileName;
    private boolean deletePending;
    private String ownerJid;
    private String ownerName;
    private int fileType;
    private boolean whiteboard;
    private String picturePreviewPath;
    private String attachmentPreviewPath;
    private String localPath;
    /** The chats it is shared to, with the time of the last share to each. */
    @NonNull
    private final Map<String, Long> shares = new LinkedHashMap<>();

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

    public boolean isDeletePending() {
        return deletePending;
    }

    /** Shared by this person; the file's type (1 and 4 pictures) and whether it is a whiteboard. */
    public void setOwner(String ownerJid, String ownerName, int fileType, boolean whiteboard) {
        this.ownerJid = ownerJid;
        this.ownerName = ownerName;
        this.fileType = fileType;
        this.whiteboard = whiteboard;
    }

    public String getOwner() {
        return ownerJid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getFileType() {
        return fileType;
    }

    public boolean isWhiteboard() {
        return whiteboard;
    }


    public String getPicturePreviewPath() {
        return picturePreviewPath;
    }

    public String getAttachmentPreviewPath() {
        return attachmentPreviewPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    /** The file was shared to the chat at this time. */
    public void shareTo(@NonNull String sessionId, long time) {
        shares.put(sessionId, time);
    }

    @NonNull
    public List<String> getShareSessionIds() {
        return new ArrayList<>(shares.keySet());
    }

    /** When the file was last shared to the chat; 0 when not. */
    public long getShareTime(String sessionId) {
        Long time = shares.get(sessionId);
        return time == null ? 0 : time;
    }
}
