package com.belrozo.videobox.conference.model.intent;

/**
 * Actions the meeting sends to the main (home) side of the program.
 */
public class ConfIntentActions {
    /** The call was not answered in time; the launch data carries the page to open. */
    public static final String CALL_TIME_OUT = "com.belrozo.videobox.action.CALL_TIME_OUT";
}
