package com.belrozo.videobox.common;

/**
 * Constants shared by the meeting screens: how long tips stay up, and the kinds of reminders.
 */
public class CommonConstants {
    /** How long a tip stays up, in milliseconds. */
    public static final long TIP_DURATION = 3000L;
    /** How long a tip the user should read with care stays up, in milliseconds. */
    public static final long TIP_DURATION_LONG = 5000L;
    /** The reminder that the meeting is being recorded. */
    public static final int REMIND_RECORDING_TYPE = 1;
    /** How long a caption stays up after the last caption message, in milliseconds. */
    public static final long CAPTION_HIDE_DELAY = 5000L;
}
