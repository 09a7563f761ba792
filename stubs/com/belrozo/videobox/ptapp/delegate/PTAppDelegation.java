// Stand-in for the PT (home) app's side as the meeting sees it (PTAppDelegation): sign-in in progress, moving a
// meeting between devices, the switch-call check after a sign-in, sharing to a room, answers to call invitations.
package com.belrozo.videobox.ptapp.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class PTAppDelegation {
    private static final PTAppDelegation instance = new PTAppDelegation();
    private boolean authenticating;
    private boolean needCheckSwitchCall;
    private boolean needMoveMeeting;
    private long movedMeetingNumber;
    @Nullable
    private String movedMeetingPassword;

    @NonNull
    public static PTAppDelegation getInstance() {
        return instance;
    }

    /** The PT app is signing the user in. */
    public boolean isAuthenticating() {
        return authenticating;
    }

    public void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }

    /** After the sign-in the PT app checks whether the meeting is to be switched to this account. */
    public void setNeedCheckSwitchCall(boolean needCheck) {
        needCheckSwitchCall = needCheck;
    }

    public boolean isNeedCheckSwitchCall() {
        return needCheckSwitchCall;
    }

    /** The user chose to move a meeting running on another device to this one. */
    public boolean isNeedMoveMeeting() {
        return needMoveMeeting;
    }

    public void setNeedMoveMeeting(boolean needMoveMeeting) {
        this.needMoveMeeting = needMoveMeeting;
    }

    /** The meeting is moved here: the other device is told to leave it. */
    public void moveMeeting(boolean moveHere, long meetingNumber, @Nullable String password) {
        if (moveHere) {
            movedMeetingNumber = meetingNumber;
            movedMeetingPassword = password;
        }
        needMoveMeeting = false;
    }

    public long getMovedMeetingNumber() {
        return movedMeetingNumber;
    }

    @Nullable
    public String getMovedMeetingPassword() {
        return movedMeetingPassword;
    }

    /** The PT app is sharing this device's screen to a meeting room (present to room). */
    private boolean presentingToRoom;

    public boolean isPresentingToRoom() {
        return presentingToRoom;
    }

    public void setPresentingToRoom(boolean presenting) {
        presentingToRoom = presenting;
    }

    /** Ends sharing to the room; with leaveRoomMeeting the room's meeting is left too. */
    public void stopPresentToRoom(boolean leaveRoomMeeting) {
        presentingToRoom = false;
    }

    /** The call invitations I answered, by meeting number: true accepted, false declined. */
    @NonNull
    private final Map<Long, Boolean> answeredInvitations = new LinkedHashMap<>();

    /** Answers another user's invitation to a call: accepting joins that meeting, declining tells the caller. */
    public void answerInvitation(long meetingNumber, boolean accept) {
        answeredInvitations.put(meetingNumber, accept);
    }

    /** My answer to the invitation to this meeting; null when I gave none. */
    @Nullable
    public Boolean getInvitationAnswer(long meetingNumber) {
        return answeredInvitations.get(meetingNumber);
    }
}
