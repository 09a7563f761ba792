/*
 * An immutable pair of flags fixed at construction. waitingJoin only has meaning when success is
 * true, though nothing here enforces that.
 */
package us.zoom.proguard;

/**
 * The engine's check of the meeting password I gave: right or wrong, and, when right, whether I now wait for
 * the host to start the meeting.
 */
public class PasswordValidateResult {
    private final boolean success;
    private final boolean waitingJoin;

    public PasswordValidateResult(boolean success, boolean waitingJoin) {
        this.success = success;
        this.waitingJoin = waitingJoin;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isWaitingJoin() {
        return waitingJoin;
    }
}
