/*
 * Immutable record of two node ids and nothing else: no text, time or message id travels with it.
 */
package us.zoom.proguard;

/**
 * An in-meeting chat message as the screen hears of it: who sent it and to whom (node ids).
 */
public class ChatMessage {
    private final long senderId;
    private final long receiverId;

    public ChatMessage(long senderId, long receiverId) {
        this.senderId = senderId;
        this.receiverId = receiverId;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }
}
