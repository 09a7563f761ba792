/*
 * Immutable batch in which the instance type, the large-group flag and the event type hold for
 * every UserEvent in the list.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A batch of user events of one type (0 joined, 1 left, 2 silent-mode change) in one conference instance.
 */
public class UserEventsInfo {
    private final int instType;
    private final boolean largeGroup;
    private final int eventType;
    @NonNull
    private final List<UserEvent> userEvents;

    public UserEventsInfo(int instType, boolean largeGroup, int eventType, @NonNull List<UserEvent> userEvents) {
        this.instType = instType;
        this.largeGroup = largeGroup;
        this.eventType = eventType;
        // The list is stored as passed and not copied, so later changes by the caller show through
        // getUserEvents.
        this.userEvents = userEvents;
    }

    public int getInstType() {
        return instType;
    }

    public boolean isLargeGroup() {
        return largeGroup;
    }

    public int getEventType() {
        return eventType;
    }

    @NonNull
    public List<UserEvent> getUserEvents() {
        return userEvents;
    }
}
