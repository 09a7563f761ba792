/*
 * Immutable record of one conference command as the engine sent it. It is tagged with the instance
 * type so that handlers serving several conference instances can tell them apart.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A conference command from the engine: its code and value, and the conference instance it comes from.
 */
public class ConfCmdStatus {
    private final int confInstType;
    private final int cmd;
    private final long value;

    public ConfCmdStatus(int confInstType, int cmd, long value) {
        this.confInstType = confInstType;
        this.cmd = cmd;
        this.value = value;
    }

    public int getConfInstType() {
        return confInstType;
    }

    public int getCmd() {
        return cmd;
    }

    /**
     * The value is a long whose meaning depends on cmd; this record does not interpret it.
     */
    public long getValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfCmdStatus{confInstType=" + confInstType + ", cmd=" + cmd + ", value=" + value + '}';
    }
}
