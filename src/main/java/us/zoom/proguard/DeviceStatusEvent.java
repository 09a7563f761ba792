/*
 * Immutable report of one device's status. The constants name the type and status codes that
 * handlers compare against.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The engine's report on one of my devices: its type (1 the microphone, 3 the camera) and its status (2 it cannot
 * be used, 10 the microphone picks up an echo).
 */
public class DeviceStatusEvent {
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 3;
    /**
     * The status constants are long, like the status field, so they compare against getStatus
     * without a cast.
     */
    public static final long STATUS_UNAVAILABLE = 2;
    public static final long STATUS_ECHO_DETECTED = 10;

    private final int type;
    private final long status;

    public DeviceStatusEvent(int type, long status) {
        this.type = type;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public long getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceStatusEvent{type=" + type + ", status=" + status + '}';
    }
}
