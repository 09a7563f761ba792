/*
 * Immutable wrapper of a user id, with no other user data.
 */
package us.zoom.proguard;

/**
 * One user of a list of meeting users, known by node id.
 */
public class ConfUserItem {
    private final long userId;

    public ConfUserItem(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
