/*
 * A singleton holding these settings in memory, with defaults of edit share mode, no access after
 * the meeting and search scope 0. Only the share mode has a setter, so the other two keep their
 * defaults in the shown code.
 */
package com.belrozo.videobox.conference.module;

import androidx.annotation.NonNull;

/**
 * The meeting's whiteboard settings chosen on this side: how a whiteboard is shared (1 everyone edits, 3 view
 * only), whether it stays open to the participants after the meeting, and how whiteboard searches sort.
 */
public class ConfModuleProvider {
    public static final int SHARE_MODE_EDIT = 1;

    private static final ConfModuleProvider instance = new ConfModuleProvider();

    private int shareMode = SHARE_MODE_EDIT;
    private boolean allowAccessAfterMeeting;
    /** Searches sort by name (0). */
    private int whiteboardSearchScope;

    @NonNull
    public static ConfModuleProvider getInstance() {
        return instance;
    }

    public int getShareMode() {
        return shareMode;
    }

    /**
     * Any int is stored as given; nothing keeps it to 1 or 3.
     */
    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    public boolean isAllowAccessAfterMeeting() {
        return allowAccessAfterMeeting;
    }

    public int getWhiteboardSearchScope() {
        return whiteboardSearchScope;
    }
}
