package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * How a webinar panelist's move to or from the backstage ended: joined the backstage, or left it.
 */
public class BackstageJoinLeaveResult {
    private final boolean joined;
    private final boolean exited;

    public BackstageJoinLeaveResult(boolean joined, boolean exited) {
        this.joined = joined;
        this.exited = exited;
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isExited() {
        return exited;
    }

    @NonNull
    @Override
    public String toString() {
        return "BackstageJoinLeaveResult{joined=" + joined + ", exited=" + exited + '}';
    }
}
