/*
 * Keeps the caller's list itself, not a copy, so changes made to it after construction show
 * through getMessages; instType gives the conference instance the batch belongs to.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.LinkedList;

/**
 * In-meeting chat messages received together, in one conference instance, oldest first.
 */
public class ChatMessagesInfo {
    private final int instType;
    @NonNull
    private final LinkedList<ChatMessage> messages;

    public ChatMessagesInfo(int instType, @NonNull LinkedList<ChatMessage> messages) {
        this.instType = instType;
        this.messages = messages;
    }

    public int getInstType() {
        return instType;
    }

    @NonNull
    public LinkedList<ChatMessage> getMessages() {
        return messages;
    }
}
