/*
 * A single process-wide sink. Each on... method fans the engine's reply out to every listener, in
 * the order the listeners were added. The sink holds listeners strongly until removeListener is
 * called, so each listener has to remove itself. Its method names match Listener, so a listener
 * sees exactly the arguments the sink was given.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the engine's replies about the meeting's apps with real-time access come in (the app list is ready, an
 * app's icon was downloaded, its learn-more link came); each is handed to the listeners registered then.
 */
public class ConfAppEventSink {
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final ConfAppEventSink instance = new ConfAppEventSink();

    private final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onConfAppListReady(boolean success);

        void onAppIconDownloaded(boolean success, String appId, String localPath);

        void onLearnMoreLinkReady(boolean success, String appId, String learnMoreLink);
    }

    /** A listener that hears only what it overrides. */
    public static class SimpleListener implements Listener {
        @Override
        public void onConfAppListReady(boolean success) {
        }

        @Override
        public void onAppIconDownloaded(boolean success, String appId, String localPath) {
        }

        @Override
        public void onLearnMoreLinkReady(boolean success, String appId, String learnMoreLink) {
        }
    }

    public static ConfAppEventSink getInstance() {
        return instance;
    }

    /** Adds the listener once; null is ignored. */
    public void addListener(@Nullable Listener listener) {
        // contains uses equals, so a listener equal to one already added is skipped and is called
        // only once per reply.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes the listener; null or one not added is ignored. */
    public void removeListener(@Nullable Listener listener) {
        listeners.remove(listener);
    }

    public void onConfAppListReady(boolean success) {
        // Loops over a copy, so a listener may add or remove listeners, itself included, while
        // being called without breaking the loop. Such a change takes effect from the next reply.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onConfAppListReady(success);
        }
    }

    public void onAppIconDownloaded(boolean success, String appId, String localPath) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onAppIconDownloaded(success, appId, localPath);
        }
    }

    public void onLearnMoreLinkReady(boolean success, String appId, String learnMoreLink) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onLearnMoreLinkReady(success, appId, learnMoreLink);
        }
    }
}
