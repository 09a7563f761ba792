// Stand-in for the meeting SDK's entry point (ZoomSDK): hands out its in-meeting and meeting services.
package us.zoom.sdk;

public class ZoomSDK {
    private static final ZoomSDK instance = new ZoomSDK();
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingService meetingService = new MeetingService();

    public static ZoomSDK getInstance() {
        return instance;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }
}
