/*
 * Immutable serializable wrapper around one int, suited to a broadcast's data extra.
 */
package com.belrozo.videobox.broadcast.model.common;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * The data of a message to the main (PT) side that is one number.
 */
public class IntBroadcastData implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int value;

    public IntBroadcastData(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        // Makes the value readable in logs, for example IntBroadcastData{value=5}.
        return "IntBroadcastData{value=" + value + '}';
    }
}
