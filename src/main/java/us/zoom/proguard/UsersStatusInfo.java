/*
 * Adds no fields: the instance type and the user-id list are held and returned by
 * UserInstTypeListEvent.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The status change of several users, as a user model posts it to a user-command slot.
 */
public class UsersStatusInfo extends UserInstTypeListEvent {
    public UsersStatusInfo(int instType, @NonNull List<Long> userIds) {
        super(instType, userIds);
    }
}
