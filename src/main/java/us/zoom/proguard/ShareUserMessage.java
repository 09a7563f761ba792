/*
 * Immutable pair read through two getters, with a toString that prints both fields for logging.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The user whose share the meeting shows changed (SHARE_ACTIVE_USER_CHANGED): the conference instance type of
 * the share and the user now sharing (0: no one).
 */
public class ShareUserMessage {
    private final int instType;
    private final long userId;

    /**
     * Both values are fixed here, so a later change of sharer needs a new message.
     */
    public ShareUserMessage(int instType, long userId) {
        this.instType = instType;
        this.userId = userId;
    }

    public int getInstType() {
        return instType;
    }

    public long getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ShareUserMessage{instType=" + instType + ", userId=" + userId + '}';
    }
}
