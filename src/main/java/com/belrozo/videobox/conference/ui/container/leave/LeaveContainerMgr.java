/*
 * A process-wide singleton that decides which leave container handles the leave UI. The screen
 * registers its own with setLeaveContainer. Screen parts add and remove theirs as they become
 * active or inactive, and getLeaveContainer prefers an active one over the screen's.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the leave panel of the meeting screen on show: the screen sets it when it builds it and clears it when
 * it goes (setLeaveContainer(null)).
 */
public class LeaveContainerMgr {
    private static final LeaveContainerMgr instance = new LeaveContainerMgr();
    @Nullable
    private ZmLeaveContainer leaveContainer;
    /** The screen parts' leave containers that are active now (a silent-mode screen on show), oldest first. */
    @NonNull
    private final List<ZmLeaveContainer> activeContainers = new ArrayList<>();

    @NonNull
    public static LeaveContainerMgr getInstance() {
        return instance;
    }

    public void setLeaveContainer(@Nullable ZmLeaveContainer leaveContainer) {
        this.leaveContainer = leaveContainer;
    }

    /**
     * The container that takes the leave UI: the active one of the highest priority (the latest of equals), else
     * the screen's own.
     */
    @Nullable
    public ZmLeaveContainer getLeaveContainer() {
        ZmLeaveContainer current = null;
        for (ZmLeaveContainer container : activeContainers) {
            // Because the test is >= 0, a later container of equal priority replaces an earlier
            // one. With active [A LOW, B HIGH, C HIGH] the result is C; with only [A LOW] it is A;
            // with none active it is the screen's own, which may be null.
            if (current == null || container.getPriority().compareTo(current.getPriority()) >= 0) {
                current = container;
            }
        }
        return current != null ? current : leaveContainer;
    }

    public void addActiveContainer(@NonNull ZmLeaveContainer container) {
        // Adding the same container twice keeps a single entry, so one remove takes it out
        // entirely.
        if (!activeContainers.contains(container)) {
            activeContainers.add(container);
        }
    }

    public void removeActiveContainer(@NonNull ZmLeaveContainer container) {
        activeContainers.remove(container);
    }
}
