/*
 * An immutable holder of the note text, which may be null; toString prints a missing note as the
 * word null.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A note the leave panel shows in place of its Cancel button, when leaving can no longer be called off.
 */
public class LeaveTipMsgInfo {
    /**
     * A null note is kept as it is; nothing here puts in a default text.
     */
    @Nullable
    private final String message;

    public LeaveTipMsgInfo(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "LeaveTipMsgInfo{message=" + message + '}';
    }
}
