package us.zoom.module.data.model;

/**
 * A user of the meeting as the meeting module tells other modules about it.
 */
public class MeetingUserInfo {
}
