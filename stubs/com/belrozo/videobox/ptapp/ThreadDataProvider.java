// Stand-in for the chat engine's thread loader (ThreadDataProvider): the threads each channel holds on the server, the
// ones loaded on the device, and loading them (the answer told to ThreadDataUI on the main thread); a channel may keep
// its history from non-members.
package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThreadDataProvider {
    @NonNull
    private final ZoomMessenger messenger;
    /** Per channel, the thread messages the server holds, oldest first. */
    @NonNull
    private final Map<String, List<ZoomMessage>> server = new HashMap<>();
    /** Per channel, the messages loaded on the device by id. */
    @NonNull
    private final Map<String, Map<String, ZoomMessage>> loaded = new HashMap<>();
    @NonNull
    private final Set<String> hiddenFromNonMembers = new HashSet<>();
    private int requests;

    public ThreadDataProvider(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** The server holds this message in the channel. */
    public void addServerMessage(@NonNull String sessionId, @NonNull ZoomMessage message) {
        List<ZoomMessage> messages = server.get(sessionId);
        if (messages == null) {
            messages = new ArrayList<>();
            server.put(sessionId, messages);
        }
        messages.add(message);
    }

    /** The channel shows its history to its members only. */
    public void hideFromNonMembers(@NonNull String sessionId) {
        hiddenFromNonMembers.add(sessionId);
    }

    /** The message if it is on the device: loaded here or held by the chat. */
    @Nullable
    public ZoomMessage getMessagePtr(String sessionId, String messageId) {
        Map<String, ZoomMessage> messages = loaded.get(sessionId);
        if (messages != null && messages.containsKey(messageId)) {
            return messages.get(messageId);
        }
        ZoomChatSession session = messenger.findSessionById(sessionId);
        return session == null ? null : session.getMessageById(messageId);
    }

    /**
     * Asks the server for the thread started by threadId (count messages in direction dir from time); the request
     * (its id, channel and thread) at once, the loaded thread later on ThreadDataUI. Null without a channel or thread.
     */
    @Nullable
    public IMProtos.ThreadDataResult getThreadData(String sessionId, int dir, String threadId, Long time, int count) {
        if (sessionId == null || threadId == null) {
            return null;
        }
        String reqId = "thread-" + (++requests);
        IMProtos.ThreadDataResult request = new IMProtos.ThreadDataResult(reqId, sessionId, threadId,
                new ArrayList<>(), false);
        post(() -> {
            List<String> ids = new ArrayList<>();
            for (ZoomMessage message : serverMessages(sessionId)) {
                if (threadId.equals(message.getThreadID())) {
                    load(sessionId, message);
                    ids.add(message.getMessageID());
                }
            }
            ThreadDataUI.getInstance().OnGetThreadData(
                    new IMProtos.ThreadDataResult(reqId, sessionId, threadId, ids, false));
        });
        return request;
    }

    /**
     * Asks for a channel's recent threads for its preview; the request id. A channel that hides its history from
     * non-members answers with no permission.
     */
    @NonNull
    public String getThreadPreviewData(String sessionId) {
        String reqId = "preview-" + (++requests);
        post(() -> {
            boolean hidden = hiddenFromNonMembers.contains(sessionId);
            List<String> ids = new ArrayList<>();
            if (!hidden) {
                for (ZoomMessage message : serverMessages(sessionId)) {
                    if (!message.isComment()) {
                        load(sessionId, message);
                        ids.add(message.getMessageID());
                    }
                }
            }
            ThreadDataUI.getInstance().OnGetThreadData(new IMProtos.ThreadDataResult(reqId, sessionId, null, ids, hidden));
        });
        return reqId;
    }

    @NonNull
    private List<ZoomMessage> serverMessages(String sessionId) {
        List<ZoomMessage> messages = server.get(sessionId);
        return messages == null ? new ArrayList<>() : messages;
    }

    private void load(@NonNull String sessionId, @NonNull ZoomMessage message) {
        Map<String, ZoomMessage> messages = loaded.get(sessionId);
        if (messages == null) {
            messages = new LinkedHashMap<>();
            loaded.put(sessionId, messages);
        }
        messages.put(message.getMessageID(), message);
    }

    private static void post(@NonNull Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
