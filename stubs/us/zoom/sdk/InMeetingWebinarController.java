// Stand-in for the meeting SDK's webinar controller: keeps its listeners and reports "I may talk" to them.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class InMeetingWebinarController {
    private final List<InMeetingWebinarListener> listeners = new ArrayList<>();

    public void addListener(InMeetingWebinarListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingWebinarListener listener) {
        listeners.remove(listener);
    }

    /** The host allows me, an attendee, to talk. */
    public void onSelfAllowTalkNotification() {
        // Only this stub lets a caller fire the callback directly; in the meeting SDK this
        // controller is an interface, and the SDK itself raises the callback.
        for (InMeetingWebinarListener listener : new ArrayList<>(listeners)) {
            listener.onSelfAllowTalkNotification();
        }
    }

    public interface InMeetingWebinarListener {
        void onSelfAllowTalkNotification();

        void onSelfDisallowTalkNotification();

        void onAllowAttendeeChatResult();

        void onDisallowAttendeeChatResult();

        void onAttendeeAudioStatusNotification(long userId, boolean canUnmute, boolean audioMuted);

        void onAllowPanelistStartVideoNotification();

        void onDisallowPanelistStartVideoNotification();

        void onAttendeePromoteConfirmResult(boolean agreed, long userId);

        void onDepromptPanelist2AttendeeResult(long result);

        void onPromptAttendee2PanelistResult(long result);
    }
}
