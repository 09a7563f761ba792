package us.zoom.module.data.types;

/**
 * The meeting module's messages to other modules (the ordinal is the message type).
 */
public enum ZmMeetingExternalMsgType {
    /** A user was made co-host (data: MeetingUserInfo). */
    EXT_MSG_USER_CMD_USER_ASSIGNCOHOST,
    /** The moderator of a breakout room changed (data: MeetingUserInfo). */
    EXT_MSG_USER_CMD_BO_MODERATOR_CHANGED
}
