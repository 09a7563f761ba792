/*
 * A process-wide singleton created together with the class. The listener starts null, so callers
 * must check the result of getMinimizeListener for null.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * Holds the integrator's minimize listener for the mini meeting window.
 */
public class MiniMeetingManager {
    private static final MiniMeetingManager instance = new MiniMeetingManager();
    @Nullable
    private MiniMeetingMinimizeListener minimizeListener;

    public static MiniMeetingManager getInstance() {
        return instance;
    }

    @Nullable
    public MiniMeetingMinimizeListener getMinimizeListener() {
        return minimizeListener;
    }
}
