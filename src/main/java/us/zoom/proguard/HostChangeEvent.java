/*
 * Carries my host and co-host flags and the tip flag, each set through its own setter, plus a
 * changed flag that setPrevious computes. Call setPrevious after setHost and setCoHost, because it
 * compares their current values with those of the previous event.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The host of the meeting changed: whether I am now host or co-host, whether that changed my role, and
 * whether the "you are the host" tip is to be shown.
 */
public class HostChangeEvent {
    private boolean host;
    private boolean coHost;
    private boolean showHostTip;
    /**
     * Starts true, so an event that is never compared counts as changed.
     */
    private boolean changed = true;

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isCoHost() {
        return coHost;
    }

    public void setCoHost(boolean coHost) {
        this.coHost = coHost;
    }

    public boolean needShowTip() {
        return showHostTip;
    }

    public void setShowHostTip(boolean showHostTip) {
        this.showHostTip = showHostTip;
    }

    /** True when my role differs from the one of the previous event (always for the first). */
    public boolean isChanged() {
        return changed;
    }

    /** Compares my role with the one of the previous event. */
    public void setPrevious(@Nullable HostChangeEvent previous) {
        // Example: previous host=true, coHost=false and now host=false, coHost=true gives true;
        // equal roles give false, and showHostTip plays no part in the comparison.
        changed = previous == null || previous.host != host || previous.coHost != coHost;
    }

    @NonNull
    @Override
    public String toString() {
        return "HostChangeEvent{host=" + host + ", coHost=" + coHost + ", showHostTip=" + showHostTip
                + ", changed=" + changed + '}';
    }
}
