/*
 * One-method callback, so it can be supplied as a lambda.
 */
package us.zoom.proguard;

/**
 * Told when the conference's resources are released at the end of a meeting.
 */
public interface ConfResourceListener {
    void releaseConfResource();
}
