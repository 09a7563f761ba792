/*
 * Immutable envelope around a message. The type decides which sessions receive it, and the sender
 * chooses the payload type T. Nothing here ties T to the message type, so a receiver relies on the
 * type it checks.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;

/**
 * A message from one part of the conference UI to the sessions of an activity.
 */
public class ConfInnerMsg<T> {
    @NonNull
    private final ZmConfInnerMsgType type;
    @Nullable
    private final T data;

    public ConfInnerMsg(@NonNull ZmConfInnerMsgType type, @Nullable T data) {
        this.type = type;
        this.data = data;
    }

    @NonNull
    public ZmConfInnerMsgType getType() {
        return type;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfInnerMsg{type=" + type + ", data=" + data + '}';
    }
}
