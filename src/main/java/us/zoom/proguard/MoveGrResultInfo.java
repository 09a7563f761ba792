/*
 * A mutable record of one move result that can be refilled in place. copyFrom takes every field
 * from another record, and reset puts all four back to their defaults. The reported flag lets the
 * holder mark the current result as delivered, so the same result is not reported twice.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The result of moving into or out of the backstage (green room), reported once to the conference UI.
 */
public class MoveGrResultInfo {
    private boolean success;
    private boolean joinBackstage;
    private boolean reported;
    /** The engine's result code of the move (0: none). */
    private int result;

    public MoveGrResultInfo() {
    }

    /**
     * This form leaves result at 0 and reported at false.
     */
    public MoveGrResultInfo(boolean success, boolean joinBackstage) {
        this.success = success;
        this.joinBackstage = joinBackstage;
    }

    public MoveGrResultInfo(boolean success, boolean joinBackstage, int result) {
        this(success, joinBackstage);
        this.result = result;
    }

    /** The move went into the backstage (not out of it). */
    public boolean isJoin() {
        return joinBackstage;
    }

    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The plain negation of success, so a record built with no arguments, or a reset one, counts
     * as failed.
     */
    public boolean isFailed() {
        return !success;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    /**
     * Copies reported as well, so a result already delivered stays marked after the copy.
     */
    public void copyFrom(@NonNull MoveGrResultInfo other) {
        success = other.success;
        joinBackstage = other.joinBackstage;
        reported = other.reported;
        result = other.result;
    }

    public void reset() {
        success = false;
        joinBackstage = false;
        reported = false;
        result = 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves result out of the printed form.
        return "MoveGrResultInfo{success=" + success + ", joinBackstage=" + joinBackstage + ", reported=" + reported + '}';
    }
}
