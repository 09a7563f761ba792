/*
 * Four public final fields set once in the constructor; there are no getters, so readers use the
 * fields directly.
 */
package us.zoom.proguard;

/**
 * A message a deep link points to: its thread, its id and their times.
 */
public class ThreadMessageInfo {
    public final String threadId;
    public final String messageId;
    public final long threadTime;
    public final long serverSideTime;

    public ThreadMessageInfo(String threadId, String messageId, long threadTime, long serverSideTime) {
        this.threadId = threadId;
        this.messageId = messageId;
        this.threadTime = threadTime;
        this.serverSideTime = serverSideTime;
    }
}
