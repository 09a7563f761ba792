/*
 * Immutable pairing of a ZmConfUICmdKey with optional data; the type parameter lets each command
 * carry its own payload type, and toString prints the key and the data for logs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A command for the conference UI, sent through ConfStateManager's dispatcher to the UI sessions.
 */
public class UICommand<T> {
    @NonNull
    private final ZmConfUICmdKey cmdInfo;
    /**
     * May be null for commands that carry no data.
     */
    @Nullable
    private final T data;

    public UICommand(@NonNull ZmConfUICmdKey cmdInfo, @Nullable T data) {
        this.cmdInfo = cmdInfo;
        this.data = data;
    }

    @NonNull
    public ZmConfUICmdKey getCmdInfo() {
        return cmdInfo;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "UICommand{" + cmdInfo + ", data=" + data + '}';
    }
}
