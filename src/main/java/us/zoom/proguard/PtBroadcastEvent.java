/*
 * Immutable pair of an int type and an optional payload typed only as Serializable, so a reader
 * must know from the type what the data holds and cast it.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A message from the meeting to the main (PT) side of the program: its type and optional data.
 */
public class PtBroadcastEvent {
    private final int type;
    @Nullable
    private final Serializable data;

    public PtBroadcastEvent(int type, @Nullable Serializable data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public Serializable getData() {
        return data;
    }
}
