// Stand-in for the SDK's meeting-state settings (MeetingStateHelper): whether the integrator suppresses the
// in-meeting prompts, and whether the "promoted to panelist" reminder is on.
package us.zoom.proguard;

public class MeetingStateHelper {
    private static boolean promptSuppressed;
    private static boolean promoteReminderEnabled = true;

    public static boolean isPromptSuppressed() {
        return promptSuppressed;
    }

    public static void setPromptSuppressed(boolean suppressed) {
        promptSuppressed = suppressed;
    }

    public static boolean isPromoteReminderEnabled() {
        return promoteReminderEnabled;
    }
}
