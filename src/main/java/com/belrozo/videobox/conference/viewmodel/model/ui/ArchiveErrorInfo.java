/*
 * Immutable value that carries an archiving failure to the meeting screen. Both fields are set
 * once in the constructor, and toString prints both for logs.
 */
package com.belrozo.videobox.conference.viewmodel.model.ui;

import androidx.annotation.NonNull;

/**
 * The meeting's archiving failed: in which meeting, and whether archiving stopped because of it.
 */
public class ArchiveErrorInfo {
    private final boolean archiveStopped;
    private final long meetingId;

    public ArchiveErrorInfo(boolean archiveStopped, long meetingId) {
        this.archiveStopped = archiveStopped;
        this.meetingId = meetingId;
    }

    public boolean isArchiveStopped() {
        return archiveStopped;
    }

    public long getMeetingId() {
        return meetingId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ArchiveErrorInfo{archiveStopped=" + archiveStopped + ", meetingId=" + meetingId + '}';
    }
}
