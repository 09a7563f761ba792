/*
 * Gives every callback an empty body, so a subclass overrides only the callbacks it handles.
 */
package us.zoom.proguard;

import us.zoom.sdk.InMeetingServiceListener;

/**
 * An in-meeting listener that does nothing; subclasses override what they need.
 */
public class SimpleInMeetingServiceListener implements InMeetingServiceListener {
    /**
     * Empty body, so a host's unmute request for userId is ignored unless a subclass overrides
     * this.
     */
    @Override
    public void onHostAskUnMute(long userId) {
    }
}
