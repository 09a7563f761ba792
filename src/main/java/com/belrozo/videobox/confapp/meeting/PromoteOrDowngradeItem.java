/*
 * An immutable pair of a user id and a direction flag, both fixed in the constructor; isPromote is
 * true for promote and false for downgrade.
 */
package com.belrozo.videobox.confapp.meeting;

/**
 * A webinar role change the host asks for: a user (node id) promoted from attendee to panelist, or downgraded
 * from panelist to attendee.
 */
public class PromoteOrDowngradeItem {
    private final long userId;
    private final boolean promote;

    public PromoteOrDowngradeItem(long userId, boolean promote) {
        this.userId = userId;
        this.promote = promote;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isPromote() {
        return promote;
    }
}
