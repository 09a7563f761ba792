/*
 * Immutable event: userId is the attendee's user id, and raised is true when the hand went up.
 */
package us.zoom.proguard;

/**
 * A webinar attendee raised or lowered a hand.
 */
public class AttendeeHandEvent {
    private final long userId;
    private final boolean raised;

    public AttendeeHandEvent(long userId, boolean raised) {
        this.userId = userId;
        this.raised = raised;
    }

    public long getUserId() {
        return userId;
    }
}
