/*
 * Pairs one conference instance type with the ids of the users an engine command concerns; both
 * are fixed at construction, and the list is kept as the caller passed it, not copied.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A user command of the engine about several users of one conference instance.
 */
public class UserInstTypeListEvent {
    private final int instType;
    @NonNull
    private final List<Long> userIds;

    public UserInstTypeListEvent(int instType, @NonNull List<Long> userIds) {
        this.instType = instType;
        this.userIds = userIds;
    }

    public int getInstType() {
        return instType;
    }

    @NonNull
    public List<Long> getUserIds() {
        return userIds;
    }
}
