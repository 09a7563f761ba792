// Stand-in for the SDK's native custom event sink (SDKCustomEventHandler): keeps its listeners and passes them the
// engine's disclaimer and reminder requests (its entries are called as the native side would).
package us.zoom.internal.event;

import java.util.ArrayList;
import java.util.List;

public class SDKCustomEventHandler {
    private static final SDKCustomEventHandler instance = new SDKCustomEventHandler();
    private final List<ISDKCustomEventHandlerListener> listeners = new ArrayList<>();

    public static SDKCustomEventHandler getInstance() {
        return instance;
    }

    public void addListener(ISDKCustomEventHandlerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ISDKCustomEventHandlerListener listener) {
        listeners.remove(listener);
    }

    public void onRecordingReminder() {
        for (ISDKCustomEventHandlerListener listener : new ArrayList<>(listeners)) {
            listener.onRecordingReminder();
        }
    }

    public void onRecordingDisclaimer() {
        for (ISDKCustomEventHandlerListener listener : new ArrayList<>(listeners)) {
            listener.onRecordingDisclaimer();
        }
    }

    public void onArchiveDisclaimer() {
        for (ISDKCustomEventHandlerListener listener : new ArrayList<>(listeners)) {
            listener.onArchiveDisclaimer();
        }
    }

    public void onJoinWebinarAsPanelistDisclaimer() {
        for (ISDKCustomEventHandlerListener listener : new ArrayList<>(listeners)) {
            listener.onJoinWebinarAsPanelistDisclaimer();
        }
    }

    public void onAttendeePromoteReminder() {
        for (ISDKCustomEventHandlerListener listener : new ArrayList<>(listeners)) {
            listener.onAttendeePromoteReminder();
        }
    }

    public void onLiveStreamDisclaimer() {
        for (ISDKCustomEventHandlerListener listener : new ArrayList<>(listeners)) {
            listener.onLiveStreamDisclaimer();
        }
    }

    public interface ISDKCustomEventHandlerListener {
        void onRecordingReminder();

        void onRecordingDisclaimer();

        void onArchiveDisclaimer();

        void onJoinWebinarAsPanelistDisclaimer();

        void onAttendeePromoteReminder();

        void onLiveStreamDisclaimer();
    }

    public static class SimpleSDKCustomEventHandlerListener implements ISDKCustomEventHandlerListener {
        @Override
        public void onRecordingReminder() {
        }

        @Override
        public void onRecordingDisclaimer() {
        }

        @Override
        public void onArchiveDisclaimer() {
        }

        @Override
        public void onJoinWebinarAsPanelistDisclaimer() {
        }

        @Override
        public void onAttendeePromoteReminder() {
        }

        @Override
        public void onLiveStreamDisclaimer() {
        }
    }
}
