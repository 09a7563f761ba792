/*
 * Immutable serializable request data: the address to call and an int call type. The meaning of
 * the call type is left to the receiving side.
 */
package com.belrozo.videobox.broadcast.model.conf;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Asks the main (PT) side to call a contact out of the meeting: the address (number or room address) and the
 * kind of call.
 */
public class ConfCallOutInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @NonNull
    private final String address;
    /**
     * Stored as given, with no range check.
     */
    private final int callType;

    public ConfCallOutInfo(@NonNull String address, int callType) {
        this.address = address;
        this.callType = callType;
    }

    @NonNull
    public String getAddress() {
        return address;
    }

    public int getCallType() {
        return callType;
    }

    @NonNull
    @Override
    public String toString() {
        // Puts the address into the string in full, alongside the call type.
        return "ConfCallOutInfo{address=" + address + ", callType=" + callType + '}';
    }
}
