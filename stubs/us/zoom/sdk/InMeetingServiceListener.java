// Stand-in for the meeting SDK's in-meeting listener interface (the callback the program uses).
package us.zoom.sdk;

public interface InMeetingServiceListener {
    void onHostAskUnMute(long userId);
}
