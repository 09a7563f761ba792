/*
 * Carries one co-host role change from the engine to the UI as immutable flags. The conference
 * instance type and the user id are kept by UserCmdEvent. Only the user's name is not stored:
 * getUserName reads it live from the conference instance.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * A user was made co-host or lost the role: who, whether it is me or a user on hold, and whether the role
 * really changed (the engine may repeat a command).
 */
public class CoHostChangeEvent extends UserCmdEvent {
    private final boolean coHost;
    private final boolean changed;
    private final boolean myself;
    private final boolean silent;

    public CoHostChangeEvent(int instType, long userId, boolean coHost, boolean changed, boolean myself,
            boolean silent) {
        super(instType, userId);
        this.coHost = coHost;
        this.changed = changed;
        this.myself = myself;
        this.silent = silent;
    }

    /** True when the user is now co-host, false when the role was taken away. */
    public boolean isCoHost() {
        return coHost;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isMyself() {
        return myself;
    }

    public boolean isSilent() {
        return silent;
    }

    /** The user's screen name; null when the user is no longer in the meeting. */
    @Nullable
    public String getUserName() {
        // Looks the user up again on each call, in the instance of this event's type. The result
        // therefore reflects the meeting now, not the moment of the event, and a user who has left
        // gives null.
        CmmUser user = ConfInstManager.getInstance().getConfInst(getInstType()).getUserById(getUserId());
        return user == null ? null : user.getScreenName();
    }

    @NonNull
    @Override
    public String toString() {
        // toString leaves out the instance type.
        return "CoHostChangeEvent{userId=" + getUserId() + ", coHost=" + coHost + ", changed=" + changed
                + ", myself=" + myself + ", silent=" + silent + '}';
    }
}
