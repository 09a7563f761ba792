// Stand-in for the chat engine's message (ZoomMessage): its ids, times, sender and text.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

public class ZoomMessage {
    @NonNull
    private final String messageId;
    private final String threadId;
    private final String senderJid;
    private final CharSequence body;
    private final long serverSideTime;
    private final long threadTime;
    private final boolean comment;

    /** A message that starts a thread of its own, sent at the given time. */
    public ZoomMessage(@NonNull String messageId, String senderJid, CharSequence body, long serverSideTime) {
        this(messageId, messageId, senderJid, body, serverSideTime, serverSideTime, false);
    }

    /** A reply (comment) in the thread started by threadId at threadTime. */
    public ZoomMessage(@NonNull String messageId, String threadId, String senderJid, CharSequence body,
                       long serverSideTime, long threadTime, boolean comment) {
        this.messageId = messageId;
        this.threadId = threadId;
        this.senderJid = senderJid;
        this.body = body;
        this.serverSideTime = serverSideTime;
        this.threadTime = threadTime;
        this.comment = comment;
    }

    @NonNull
    public String getMessageID() {
        return messageId;
    }

    public String getThreadID() {
        return threadId;
    }

    public long getThreadTime() {
        return threadTime;
    }

    public long getServerSideTime() {
        return serverSideTime;
    }

    public String getSenderID() {
        return senderJid;
    }

    public CharSequence getBody() {
        return body;
    }

    public boolean isComment() {
        return comment;
    }

    /** A file attached to a message, by its id on the file server. */
    public static class FileID {
        public final String fileWebID;

        public FileID(String fileWebID) {
            this.fileWebID = fileWebID;
        }
    }
}
