/*
 * Mutable carrier of one batch of user changes from the conference to the meeting screen. The
 * instance type and event type are fixed at construction. The other fields start empty, false or
 * null and are filled through setters before the event is handed on, and readers see whatever was
 * set last.
 */
package com.belrozo.videobox.conference.viewmodel.model.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of users joined (event type 0), left (1) or changed their hold state (2), as the meeting screen
 * shows it: the users, the name to show in the tip, and what the batch means for the screen.
 */
public class UserUiEvent {
    /**
     * The conference instance type of the batch, kept as given.
     */
    private final int instType;
    private final int eventType;
    private boolean usersJoined;
    private boolean hasUnencryptedUser;
    @NonNull
    private List<Long> userIds = new ArrayList<>();
    @Nullable
    private String screenName;
    private boolean silentModeUserChanged;
    @Nullable
    private ZmConfViewMode viewMode;
    private boolean e2eAuthFlag;

    public UserUiEvent(int instType, int eventType) {
        this.instType = instType;
        this.eventType = eventType;
    }

    public int getInstType() {
        return instType;
    }

    public int getEventType() {
        return eventType;
    }

    /** New users joined, so an earlier join tip gives way to this one. */
    public boolean isUsersJoined() {
        return usersJoined;
    }

    public void setUsersJoined(boolean usersJoined) {
        this.usersJoined = usersJoined;
    }

    public boolean hasUnencryptedUser() {
        return hasUnencryptedUser;
    }

    public void setHasUnencryptedUser(boolean hasUnencryptedUser) {
        this.hasUnencryptedUser = hasUnencryptedUser;
    }

    @NonNull
    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(@NonNull List<Long> userIds) {
        this.userIds = userIds;
    }

    /** The name the join or leave tip shows, null for none. */
    @Nullable
    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    /** Users on hold (in the waiting room) are among the batch. */
    public boolean isSilentModeUserChanged() {
        return silentModeUserChanged;
    }

    public void setSilentModeUserChanged(boolean silentModeUserChanged) {
        this.silentModeUserChanged = silentModeUserChanged;
    }

    @Nullable
    public ZmConfViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(@Nullable ZmConfViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setE2EAuthFlag(boolean e2eAuthFlag) {
        this.e2eAuthFlag = e2eAuthFlag;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the instance type, the screen name, the view mode and both encryption flags,
        // so logs of this event do not show them.
        return "UserUiEvent{eventType=" + eventType + ", userIds=" + userIds + ", usersJoined=" + usersJoined
                + ", silentModeUserChanged=" + silentModeUserChanged + '}';
    }
}
