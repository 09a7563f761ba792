/*
 * Immutable per-user entry; UserEventsInfo groups a list of these, so the event type lives on the
 * batch and only the flag belongs to each user.
 */
package us.zoom.proguard;

/**
 * One user of a user event (joined, left, ...) and the event's flag for that user.
 */
public class UserEvent {
    private final long userId;
    private final int eventFlag;

    public UserEvent(long userId, int eventFlag) {
        this.userId = userId;
        this.eventFlag = eventFlag;
    }

    public long getUserId() {
        return userId;
    }

    public int getEventFlag() {
        return eventFlag;
    }
}
