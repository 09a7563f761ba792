/*
 * Reads MeetingUtil on every call and caches nothing, so the answer follows the host's changes at
 * once.
 */
package us.zoom.proguard;

import com.belrozo.videobox.utils.meeting.MeetingUtil;

/**
 * The meeting's conference mode: while the host holds the meeting in focus mode (participants see only the
 * host's and co-hosts' videos), the toolbar's controls stay within reach.
 */
public class ConfModeHelper {
    public static boolean isActive() {
        return MeetingUtil.isInVideoFocusMode();
    }
}
