/*
 * Immutable payload of the meeting module's user messages, such as those BreakoutHelper sends for
 * a co-host or moderator change.
 */
package us.zoom.module.data.model;

/**
 * A user of the meeting as the meeting module tells other modules about it: the user's node id.
 */
public class MeetingUserInfo {
    private final long userId;

    public MeetingUserInfo(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
