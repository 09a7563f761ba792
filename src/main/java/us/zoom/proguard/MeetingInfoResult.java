/*
 * An immutable set of three flags that answer the engine's meeting-info query. They are fixed at
 * construction and read through getters named after them.
 */
package us.zoom.proguard;

/**
 * The engine's answer on the meeting about to be joined: whether I confirmed it, whether it needs a password,
 * and whether my screen name is already known.
 */
public class MeetingInfoResult {
    private final boolean confirmed;
    private final boolean needPassword;
    private final boolean hasScreenName;

    public MeetingInfoResult(boolean confirmed, boolean needPassword, boolean hasScreenName) {
        this.confirmed = confirmed;
        this.needPassword = needPassword;
        this.hasScreenName = hasScreenName;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean needPassword() {
        return needPassword;
    }

    public boolean hasScreenName() {
        return hasScreenName;
    }
}
