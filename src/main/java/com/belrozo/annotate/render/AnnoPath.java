/*
 * Holds one immutable path command. type selects the command, and points holds its coordinates in
 * order.
 */
package com.belrozo.annotate.render;

/**
 * One step of a path the engine draws: move to, line to, or a cubic curve through two control points to an end
 * point.
 */
public class AnnoPath {
    public static final int MOVE_TO = 0;
    public static final int LINE_TO = 1;
    public static final int CUBIC_TO = 2;

    public final int type;
    public final float[] points;

    /**
     * The varargs array is stored as it is given. A caller that passes an array and changes it
     * later changes this step. The constructor does not check the number of points.
     */
    public AnnoPath(int type, float... points) {
        this.type = type;
        this.points = points;
    }
}
