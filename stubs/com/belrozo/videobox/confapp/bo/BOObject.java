// Stand-in for the meeting engine's breakout room (BOObject): its id, its name and its users by GUID.
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class BOObject {
    private final String bid;
    private String meetingName;
    private final Map<String, BOUser> users = new HashMap<>();

    public BOObject(@NonNull String bid, @NonNull String meetingName) {
        this.bid = bid;
        this.meetingName = meetingName;
    }

    public String getBID() {
        return bid;
    }

    public String getMeetingName() {
        return meetingName;
    }

    void setMeetingName(@NonNull String meetingName) {
        this.meetingName = meetingName;
    }

    @Nullable
    public BOUser getUserByUserGUID(String userGUID) {
        return users.get(userGUID);
    }

    /** The user is in the room (status 2) or has left it (null). */
    void setUser(@NonNull String userGUID, @Nullable BOUser user) {
        if (user == null) {
            users.remove(userGUID);
        } else {
            users.put(userGUID, user);
        }
    }
}
