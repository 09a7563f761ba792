/*
 * An immutable holder of one flag, fixed at construction; toString prints it for logs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * What the leave panel offers when it opens: leaving, and ending the meeting for all when I may.
 */
public class LeaveMeetingUiInfo {
    /**
     * When false, the panel offers leaving only.
     */
    private final boolean endMeetingAllowed;

    public LeaveMeetingUiInfo(boolean endMeetingAllowed) {
        this.endMeetingAllowed = endMeetingAllowed;
    }

    public boolean isEndMeetingAllowed() {
        return endMeetingAllowed;
    }

    @NonNull
    @Override
    public String toString() {
        return "LeaveMeetingUiInfo{endMeetingAllowed=" + endMeetingAllowed + '}';
    }
}
