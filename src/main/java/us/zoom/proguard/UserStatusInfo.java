/*
 * Adds no fields: the instance type and the single user id are held by UserCmdEvent.
 */
package us.zoom.proguard;

/**
 * The status change of one user, as a user model posts it to a user-command slot.
 */
public class UserStatusInfo extends UserCmdEvent {
    public UserStatusInfo(int instType, long userId) {
        super(instType, userId);
    }
}
