/*
 * Immutable value handed to ShareSink.setUserId; both fields are fixed at construction and printed
 * by toString.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A user command of the engine about one user: the conference instance and the user's node id.
 */
public class UserCmdEvent {
    private final int instType;
    private final long userId;

    /**
     * Nothing is checked here, so any int and long are accepted as they are.
     */
    public UserCmdEvent(int instType, long userId) {
        this.instType = instType;
        this.userId = userId;
    }

    public int getInstType() {
        return instType;
    }

    public int getType() {
        return instType;
    }

    public long getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserCmdEvent{instType=" + instType + ", userId=" + userId + '}';
    }
}
