/*
 * A stateless static switch that turns a failure code into a leave reason.
 */
package us.zoom.proguard;

/**
 * Maps the engine's failure code of a meeting that could not start or go on to the leave reason that is
 * reported when the meeting is left because of it.
 */
public class LeaveCodeMapper {
    /** Leave reasons. */
    public static final int REASON_USER_CANCELLED = 1;
    public static final int REASON_MEETING_NOT_EXIST = 6;
    public static final int REASON_AUTH_FAILED = 29;
    public static final int REASON_CONNECT_FAILED = 8;

    /** Failure codes. */
    private static final int FAIL_CANCELLED = 1;
    private static final int FAIL_MEETING_NOT_EXIST = 10;
    private static final int FAIL_AUTH_REQUIRED = 23;
    private static final int FAIL_AUTH_EXPIRED = 1139;

    /**
     * Example: 23 and 1139 both give 29, 10 gives 6 and 1 gives 1. Every other code, such as 0 or
     * a negative number, gives 8, so any input gets a reason.
     */
    public static int toLeaveReason(int failCode) {
        switch (failCode) {
            case FAIL_CANCELLED:
                return REASON_USER_CANCELLED;
            case FAIL_MEETING_NOT_EXIST:
                return REASON_MEETING_NOT_EXIST;
            case FAIL_AUTH_REQUIRED:
            case FAIL_AUTH_EXPIRED:
                return REASON_AUTH_FAILED;
            default:
                return REASON_CONNECT_FAILED;
        }
    }
}
