/*
 * Process-wide static flags for the meeting screen's start, recreation and return, each written
 * only by its setter and shared by every caller.
 */
package com.belrozo.videobox.conference.helper;

/**
 * Transient states of the meeting screen: being started, being recreated, being returned to from elsewhere.
 */
public class ConfUiState {
    private static boolean activityStarting;
    private static boolean recreating;
    private static boolean returningToConf;

    public static void setActivityStarting(boolean starting) {
        activityStarting = starting;
    }

    public static void setRecreating(boolean isRecreating) {
        recreating = isRecreating;
    }

    public static void setReturningToConf(boolean returning) {
        returningToConf = returning;
    }
}
