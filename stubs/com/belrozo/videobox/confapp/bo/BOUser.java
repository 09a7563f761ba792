// Stand-in for the meeting engine's breakout-room user (BOUser): a user's status in one room (2: in the room).
package com.belrozo.videobox.confapp.bo;

public class BOUser {
    private final int userStatus;

    public BOUser(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }
}
