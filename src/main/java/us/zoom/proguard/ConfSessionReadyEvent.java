/*
 * Immutable event, built once per ready session and read through three getters.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The meeting's session is ready on the meeting screen: whether the toolbar is to be shown, and whether I am
 * still waiting (for the named session to let me in, or, without a name, for others to join my call).
 */
public class ConfSessionReadyEvent {
    private final boolean showToolbar;
    private final boolean waiting;
    @Nullable
    private final String waitingName;

    public ConfSessionReadyEvent(boolean showToolbar, boolean waiting, @Nullable String waitingName) {
        this.showToolbar = showToolbar;
        this.waiting = waiting;
        this.waitingName = waitingName;
    }

    public boolean needShowToolbar() {
        return showToolbar;
    }

    public boolean isWaiting() {
        return waiting;
    }

    @Nullable
    public String getWaitingName() {
        return waitingName;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfSessionReadyEvent{showToolbar=" + showToolbar + ", waiting=" + waiting + ", waitingName="
                + waitingName + '}';
    }
}
