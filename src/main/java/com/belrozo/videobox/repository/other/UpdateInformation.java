/*
 * Holds an update request's status and the error code that goes with it, both fixed once
 * constructed.
 */
package com.belrozo.videobox.repository.other;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The state of an update request, with the server's error code when it failed.
 */
public class UpdateInformation {
    @NonNull
    private final Status status;
    @Nullable
    private final String errorCode;

    public UpdateInformation(@NonNull Status status, @Nullable String errorCode) {
        this.status = status;
        // Both values are stored as given; nothing here ties a non-null errorCode to the ERROR
        // status.
        this.errorCode = errorCode;
    }

    @NonNull
    public Status status() {
        return status;
    }

    @Nullable
    public String errorCode() {
        return errorCode;
    }
}
