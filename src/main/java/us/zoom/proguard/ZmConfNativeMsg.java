/*
 * Pairs a key, which names the instance and the message type, with an optional payload; both are
 * fixed at construction.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A message about the meeting's native state (audio source, ...), sent through ConfStateManager's dispatcher.
 */
public class ZmConfNativeMsg {
    @NonNull
    private final ZmConfNativeMsgKey key;
    @Nullable
    private final Object data;

    public ZmConfNativeMsg(@NonNull ZmConfNativeMsgKey key, @Nullable Object data) {
        this.key = key;
        this.data = data;
    }

    @NonNull
    public ZmConfNativeMsgKey getKey() {
        return key;
    }

    @Nullable
    public Object getData() {
        return data;
    }
}
