/*
 * An immutable record of one transcription request: the requester's id, their name and whether
 * they asked anonymously, all set at construction.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A participant's request that the host turn on live transcription: who asked (unnamed when they asked
 * anonymously).
 */
public class LiveTranscriptionRequest {
    private final long requesterId;
    @NonNull
    private final String requesterName;
    /**
     * Even when this is true, the name is still stored here and must not be null.
     */
    private final boolean anonymous;

    public LiveTranscriptionRequest(long requesterId, @NonNull String requesterName, boolean anonymous) {
        this.requesterId = requesterId;
        this.requesterName = requesterName;
        this.anonymous = anonymous;
    }

    public long getRequesterId() {
        return requesterId;
    }

    @NonNull
    public String getRequesterName() {
        return requesterName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves the name out and prints only the id and the anonymous flag.
        return "LiveTranscriptionRequest{requesterId=" + requesterId + ", anonymous=" + anonymous + '}';
    }
}
