/*
 * Immutable value telling the screen who declined a camera-control request and for which of the
 * two reasons. Both fields are fixed at construction.
 */
package com.belrozo.videobox.conference.viewmodel.model.ui;

import androidx.annotation.NonNull;

/**
 * A user declined my request to control their camera (far-end camera control): who, and whether they turned it
 * down themselves or because someone else controls the camera already.
 */
public class FeccDeclineData {
    @NonNull
    private final String userName;
    private final boolean controlledByOther;

    /**
     * userName is marked non-null but is not checked, and the flag is kept as given.
     */
    public FeccDeclineData(@NonNull String userName, boolean controlledByOther) {
        this.userName = userName;
        this.controlledByOther = controlledByOther;
    }

    @NonNull
    public String getUserName() {
        return userName;
    }

    /** The camera is controlled by someone else already (rather than the user saying no). */
    public boolean isControlledByOther() {
        return controlledByOther;
    }
}
