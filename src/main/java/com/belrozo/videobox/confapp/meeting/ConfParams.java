/*
 * Holds three boolean launch options for the meeting screen. Each starts false, is read back
 * unchanged through its getter, and is printed by toString.
 */
package com.belrozo.videobox.confapp.meeting;

import androidx.annotation.NonNull;

/**
 * How the meeting was asked to run by whoever launched it (the app or an embedding app): the options of the
 * launch that change the meeting screen's behaviour.
 */
public class ConfParams {
    private boolean noMeetingErrorMsg;
    private boolean leaveButtonDisabled;
    private boolean titleBarDisabled;

    /**
     * True when the launcher shows meeting errors itself: a failure then leaves the meeting at once with its
     * leave reason instead of an error dialog of the meeting screen.
     */
    public boolean isMbNoMeetingErrorMsg() {
        return noMeetingErrorMsg;
    }

    /** The launcher offers its own way out of the meeting: the toolbar has no Leave button. */
    public boolean isLeaveButtonDisabled() {
        return leaveButtonDisabled;
    }

    /** The launcher shows the meeting without the toolbar's title bar (it shows only while leaving). */
    public boolean isTitleBarDisabled() {
        return titleBarDisabled;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every flag under its field name, e.g. ConfParams{noMeetingErrorMsg=false,
        // leaveButtonDisabled=true, titleBarDisabled=false}.
        return "ConfParams{noMeetingErrorMsg=" + noMeetingErrorMsg + ", leaveButtonDisabled=" + leaveButtonDisabled
                + ", titleBarDisabled=" + titleBarDisabled + '}';
    }
}
