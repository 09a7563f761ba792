/*
 * Holds a snapshot of a chat file's facts, copied from a ZoomFile in initWithZoomFile. It also
 * holds upload and display state that the files list sets later through the setters. The chats the
 * file is shared to and the times of those shares are kept in two lists at matching indices, and
 * getLastedShareTime walks both to find the newest share. Nothing but the setters changes a file
 * after it is built, so engine-side changes need a new MMZoomFile.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * A chat file as the files list shows it: the engine's facts of the file, taken when it is made, and its upload
 * progress.
 */
public class MMZoomFile {
    @Nullable
    private String webId;
    @Nullable
    private String ownerJid;
    @Nullable
    private String ownerName;
    @Nullable
    private String fileName;
    private int fileType;
    @Nullable
    private String picturePreviewPath;
    @Nullable
    private String attachmentPreviewPath;
    @Nullable
    private String localPath;
    private boolean deletePending;
    private boolean whiteboard;
    /**
     * Parallel to shareTimes: index i of both lists describes one share.
     */
    @NonNull
    private final List<String> shareSessionIds = new ArrayList<>();
    @NonNull
    private final List<Long> shareTimes = new ArrayList<>();
    /**
     * True once the row lists all share chats; the row then hides its "more" button.
     */
    private boolean showAllShareActions;
    /**
     * True while the file uploads; the row then shows ratio in its uploading text instead of owner
     * and date.
     */
    private boolean pending;
    private int ratio;
    @Nullable
    private String reqId;
    private int completeSize;
    private int bitPerSecond;

    @NonNull
    public static MMZoomFile initWithZoomFile(@NonNull ZoomFile zoomFile, @NonNull MMFileContentMgr mgr) {
        MMZoomFile file = new MMZoomFile();
        file.webId = zoomFile.getWebFileID();
        file.ownerJid = zoomFile.getOwner();
        file.ownerName = zoomFile.getOwnerName();
        file.fileName = zoomFile.getFileName();
        file.fileType = zoomFile.getFileType();
        file.picturePreviewPath = zoomFile.getPicturePreviewPath();
        file.attachmentPreviewPath = zoomFile.getAttachmentPreviewPath();
        file.localPath = zoomFile.getLocalPath();
        file.deletePending = zoomFile.isDeletePending();
        file.whiteboard = zoomFile.isWhiteboard();
        // One time is fetched per chat id, so the two lists always grow in step.
        for (String sessionId : zoomFile.getShareSessionIds()) {
            file.shareSessionIds.add(sessionId);
            file.shareTimes.add(zoomFile.getShareTime(sessionId));
        }
        return file;
    }

    @Nullable
    public String getWebID() {
        return webId;
    }

    @Nullable
    public String getOwnerJid() {
        return ownerJid;
    }

    @Nullable
    public String getOwnerName() {
        return ownerName;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    /** When the file was last shared to this chat; with no chat given, to any chat. 0 when never. */
    public long getLastedShareTime(@Nullable String sessionId) {
        // Example: shares A at 100, B at 300 and A at 200 give 200 for "A", 300 for null or an
        // empty id, and 0 for an unknown chat.
        long last = 0;
        for (int i = 0; i < shareSessionIds.size(); i++) {
            if (ZmStringUtils.isEmptyOrNull(sessionId) || sessionId.equals(shareSessionIds.get(i))) {
                last = Math.max(last, shareTimes.get(i));
            }
        }
        return last;
    }

    @Nullable
    public String getPicturePreviewPath() {
        return picturePreviewPath;
    }

    @Nullable
    public String getAttachmentPreviewPath() {
        return attachmentPreviewPath;
    }

    @Nullable
    public String getLocalPath() {
        return localPath;
    }

    /** The chats the file is shared to. */
    @NonNull
    public List<String> getShareAction() {
        // The live list is returned, so a caller's changes alter this file's share chats.
        return shareSessionIds;
    }

    public boolean isDeletePending() {
        return deletePending;
    }

    /** A video the player plays: an MP4 file. */
    public boolean isPlayableVideo() {
        // Lowercasing under Locale.US keeps the test the same in every device language: "CLIP.MP4"
        // counts, and a null name does not.
        return fileName != null && fileName.toLowerCase(Locale.US).endsWith(".mp4");
    }

    public boolean isWhiteboard() {
        return whiteboard;
    }

    public boolean isShowAllShareActions() {
        return showAllShareActions;
    }

    public void setShowAllShareActions(boolean showAllShareActions) {
        this.showAllShareActions = showAllShareActions;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setReqId(@Nullable String reqId) {
        this.reqId = reqId;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public void setBitPerSecond(int bitPerSecond) {
        this.bitPerSecond = bitPerSecond;
    }
}
