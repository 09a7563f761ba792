/*
 * Immutable event about a poll or quiz. The is methods compare the status int against the STATUS_
 * constants, so each status answers at most one of them. STATUS_RESULT_UNSHARED has no predicate,
 * so it makes all three false, as does any unknown value.
 */
package us.zoom.module.data.model;

import androidx.annotation.NonNull;

/**
 * A change of a poll's (or quiz's) status in the meeting: started, ended, its results shared or no longer
 * shared; and whether the tip telling of it is to go.
 */
public class PollingStatusData {
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_ENDED = 2;
    public static final int STATUS_RESULT_SHARED = 3;
    public static final int STATUS_RESULT_UNSHARED = 4;

    private final int status;
    private final boolean quiz;
    private final boolean needDismissTip;

    /** status: one of the STATUS_ values; quiz: a quiz rather than a poll. */
    public PollingStatusData(int status, boolean quiz, boolean needDismissTip) {
        this.status = status;
        this.quiz = quiz;
        this.needDismissTip = needDismissTip;
    }

    public boolean isStarted() {
        return status == STATUS_STARTED;
    }

    public boolean isEnded() {
        return status == STATUS_ENDED;
    }

    public boolean isResultShared() {
        return status == STATUS_RESULT_SHARED;
    }

    public boolean isQuiz() {
        return quiz;
    }

    public boolean needDismissTip() {
        return needDismissTip;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the raw status number rather than a name, e.g. status=3 for a shared result.
        return "PollingStatusData{status=" + status + ", quiz=" + quiz + ", needDismissTip=" + needDismissTip + '}';
    }
}
