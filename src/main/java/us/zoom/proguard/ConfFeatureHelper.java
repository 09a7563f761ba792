/*
 * Compile-time feature switches, not read from any server or user setting.
 */
package us.zoom.proguard;

/**
 * Which versions of meeting features the program uses.
 */
public class ConfFeatureHelper {
    /** The program admits waiting-room users with the new admit command (49) rather than the old one (48). */
    private static final boolean NEW_ADMIT_ENABLED = true;

    /**
     * Always returns true while the constant is true.
     */
    public static boolean isNewAdmitEnabled() {
        return NEW_ADMIT_ENABLED;
    }
}
