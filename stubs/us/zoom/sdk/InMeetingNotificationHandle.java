// Stand-in for the meeting SDK's in-meeting notification handle (an integrator's callback; only stored).
package us.zoom.sdk;

public interface InMeetingNotificationHandle {
}
