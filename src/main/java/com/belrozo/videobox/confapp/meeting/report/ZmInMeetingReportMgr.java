/*
 * A process-wide singleton that only checks its input and hands the user ids to the default
 * conference instance's reportUsers.
 */
package com.belrozo.videobox.confapp.meeting.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * Reports participants of the running meeting (to the meeting's trust and safety service) from the meeting screen.
 */
public class ZmInMeetingReportMgr {
    private static final ZmInMeetingReportMgr instance = new ZmInMeetingReportMgr();

    @NonNull
    public static ZmInMeetingReportMgr getInstance() {
        return instance;
    }

    /** Reports these users; nothing without a meeting screen or a user to report. */
    public void startReport(@Nullable FragmentActivity activity, @Nullable long[] userIds) {
        // A null activity, a null array or an empty array each return before any call reaches the
        // conference instance.
        if (activity == null || userIds == null || userIds.length == 0) {
            return;
        }
        ConfInstManager.getInstance().getDefaultConfInst().reportUsers(userIds);
    }
}
