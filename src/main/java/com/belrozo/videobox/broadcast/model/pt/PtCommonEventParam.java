/*
 * Immutable holder of an event type and an optional byte payload. It does not implement
 * Serializable, so it cannot go into the broadcasts' serializable data extra as it is.
 */
package com.belrozo.videobox.broadcast.model.pt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An event the main (PT) side sends to the meeting: its type (0 an invitation to a call arrived, 1 it was taken
 * back, 2 an invited user declined or did not answer, ...) and its data in the engine's byte form.
 */
public class PtCommonEventParam {
    private final int eventType;
    @Nullable
    private final byte[] payload;

    public PtCommonEventParam(int eventType, @Nullable byte[] payload) {
        this.eventType = eventType;
        this.payload = payload;
    }

    public int getEventType() {
        return eventType;
    }

    @Nullable
    public byte[] getPayload() {
        return payload;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the payload's length, 0 when it is null; a 16-byte array shows as
        // "payload=16 bytes".
        return "PtCommonEventParam{eventType=" + eventType + ", payload="
                + (payload == null ? 0 : payload.length) + " bytes}";
    }
}
