// Stand-in for the meeting SDK's in-meeting service: its listeners, its webinar controller, and whether the running
// meeting is a webinar (read from the engine stand-in).
package us.zoom.sdk;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

public class InMeetingService {
    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private final InMeetingWebinarController webinarController = new InMeetingWebinarController();

    public boolean isWebinarMeeting() {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfInst().getConfContext();
        return context != null && context.isWebinar();
    }

    public InMeetingWebinarController getInMeetingWebinarController() {
        return webinarController;
    }

    public void addListener(InMeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** The host asks me to unmute, as the SDK reports it to its listeners. */
    public void onHostAskUnMute(long userId) {
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onHostAskUnMute(userId);
        }
    }
}
