/*
 * Immutable carrier of a single flag; a false value tells subscribers to keep their screens open.
 */
package us.zoom.proguard;

/**
 * Posted on the event bus when the screens opened over the schedule flow should close, or stay.
 */
public class ScheduleCloseEvent {
    private final boolean close;

    public ScheduleCloseEvent(boolean close) {
        this.close = close;
    }

    public boolean shouldClose() {
        return close;
    }
}
