/*
 * Immutable value passed to ToastTipHelper.show, which uses both fields and never puts the tip
 * below the bandwidth banner; toString prints them for logs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A toast-like tip for the meeting screen: its text and how long it stays up (0: until taken away).
 */
public class ToastTipInfo {
    @NonNull
    private final String message;
    private final long duration;

    public ToastTipInfo(@NonNull String message, long duration) {
        this.message = message;
        this.duration = duration;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public long getDuration() {
        return duration;
    }

    @NonNull
    @Override
    public String toString() {
        return "ToastTipInfo{message=" + message + ", duration=" + duration + '}';
    }
}
