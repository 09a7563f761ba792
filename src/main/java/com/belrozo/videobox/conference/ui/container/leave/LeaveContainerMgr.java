package com.belrozo.videobox.conference.ui.container.leave;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Knows the leave panel of the meeting screen on show: the screen sets it when it builds it and clears it when
 * it goes (setLeaveContainer(null)).
 */
public class LeaveContainerMgr {
    private static final LeaveContainerMgr instance = new LeaveContainerMgr();
    @Nullable
    private ZmLeaveContainer leaveContainer;

    @NonNull
    public static LeaveContainerMgr getInstance() {
        return instance;
    }

    public void setLeaveContainer(@Nullable ZmLeaveContainer leaveContainer) {
        this.leaveContainer = leaveContainer;
    }

    @Nullable
    public ZmLeaveContainer getLeaveContainer() {
        return leaveContainer;
    }
}
