/*
 * Pairs an engine operation code with the caption message it applies to, both fixed at
 * construction. toString prints the code and the message's content, read from the message on every
 * call.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.ConfAppProtos;

/**
 * A caption (live transcription or translation) message of the meeting and what the engine did with it.
 */
public class LTTMessageInfo {
    /**
     * Kept as the raw int the engine reports; no constants for it are defined here.
     */
    private final int op;
    @NonNull
    private final ConfAppProtos.CCMessage message;

    public LTTMessageInfo(int op, @NonNull ConfAppProtos.CCMessage message) {
        this.op = op;
        this.message = message;
    }

    /** The engine's operation on the message (a new one, an update of an earlier one, ...). */
    public int getOp() {
        return op;
    }

    @NonNull
    public ConfAppProtos.CCMessage getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "LTTMessageInfo{op=" + op + ", content=" + message.getContent() + '}';
    }
}
