/*
 * Fans the chat engine's events out to registered listeners through one shared instance. Each
 * dispatch method walks a copy of the list in the order listeners were added. A listener removed
 * during an event is still told of that event, and one added during it hears only later events.
 * Only the download event must be implemented; the other callbacks default to doing nothing.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.GroupAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the chat engine sends its events: each goes to the listeners added.
 */
public class ZoomMessengerUI {
    private static final ZoomMessengerUI instance = new ZoomMessengerUI();
    @NonNull
    private final List<IZoomMessengerUIListener> listeners = new ArrayList<>();

    @NonNull
    public static ZoomMessengerUI getInstance() {
        return instance;
    }

    public void addListener(@NonNull IZoomMessengerUIListener listener) {
        // Duplicates by equals are skipped, so each listener hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull IZoomMessengerUIListener listener) {
        // Removing a listener that is not present does nothing.
        listeners.remove(listener);
    }

    /** The engine's download of this URL ended: result 0 when the file is there. */
    public void Indicate_DownloadFileByUrl(@NonNull String url, int result) {
        // A copy: a listener may remove itself when told.
        for (IZoomMessengerUIListener listener : new ArrayList<>(listeners)) {
            listener.Indicate_DownloadFileByUrlIml(url, result);
        }
    }

    /** The answer to a channel preview request. */
    public void notify_PreviewGroupInfoReceived(IMProtos.PrevewGroupInfo info) {
        // Uses the same copy-then-call pattern as the download event; each method below differs
        // only in the callback it forwards.
        for (IZoomMessengerUIListener listener : new ArrayList<>(listeners)) {
            listener.notify_PreviewGroupInfoReceivedImpl(info);
        }
    }

    /** A change to a group ended: result 0 when it was made. */
    public void onGroupAction(int result, GroupAction action, String errorMessage) {
        for (IZoomMessengerUIListener listener : new ArrayList<>(listeners)) {
            // result, action and errorMessage pass through unchanged; a non-zero result is not
            // interpreted here.
            listener.onGroupAction(result, action, errorMessage);
        }
    }

    /** The engine has new facts about this buddy. */
    public void onIndicateInfoUpdatedWithJID(String jid) {
        for (IZoomMessengerUIListener listener : new ArrayList<>(listeners)) {
            listener.onIndicateInfoUpdatedWithJID(jid);
        }
    }

    /** A message came into this chat (a new chat with its first one). */
    public void onIndicateMessageReceived(String sessionId, String messageId) {
        for (IZoomMessengerUIListener listener : new ArrayList<>(listeners)) {
            listener.onIndicateMessageReceived(sessionId, messageId);
        }
    }

    /** The ids a local contact search found, under the search's key. */
    public void Indicate_LocalSearchContactResponse(String key, List<String> ids) {
        for (IZoomMessengerUIListener listener : new ArrayList<>(listeners)) {
            // The ids list is passed as given, not copied, so every listener sees the same list
            // object.
            listener.Indicate_LocalSearchContactResponse(key, ids);
        }
    }

    public interface IZoomMessengerUIListener {
        /**
         * The only abstract method, so every implementation must provide it.
         */
        void Indicate_DownloadFileByUrlIml(String url, int result);

        // The rest have empty defaults: a listener takes only the events it needs.
        default void notify_PreviewGroupInfoReceivedImpl(IMProtos.PrevewGroupInfo info) {
        }

        default void onGroupAction(int result, GroupAction action, String errorMessage) {
        }

        default void onIndicateInfoUpdatedWithJID(String jid) {
        }

        default void onIndicateMessageReceived(String sessionId, String messageId) {
        }

        default void Indicate_LocalSearchContactResponse(String key, List<String> ids) {
        }
    }

    /**
     * Gives the abstract download callback an empty body, so a subclass overrides only the events
     * it wants.
     */
    public static class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
        @Override
        public void Indicate_DownloadFileByUrlIml(String url, int result) {
        }
    }
}
