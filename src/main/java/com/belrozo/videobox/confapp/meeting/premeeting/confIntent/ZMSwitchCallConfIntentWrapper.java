/*
 * An immutable value object: all four fields are set once in the constructor and only read back
 * through getters. The screen name and the URL action may be null; the two flags are plain
 * booleans.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A request, made while in a meeting, to start or join another one by a link: the screen name to join with, the
 * link's action, whether it starts a meeting, and whether the link's domain is trusted.
 */
public class ZMSwitchCallConfIntentWrapper {
    @Nullable
    private final String mScreenName;
    @Nullable
    private final String mUrlAction;
    private final boolean start;
    private final boolean confidence;

    public ZMSwitchCallConfIntentWrapper(@Nullable String screenName, @Nullable String urlAction, boolean start,
            boolean confidence) {
        mScreenName = screenName;
        mUrlAction = urlAction;
        this.start = start;
        this.confidence = confidence;
    }

    @Nullable
    public String getmScreenName() {
        return mScreenName;
    }

    @Nullable
    public String getmUrlAction() {
        return mUrlAction;
    }

    public boolean isStart() {
        return start;
    }

    /** The link comes from a trusted domain. */
    public boolean isConfidence() {
        return confidence;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the screen name, so the printed form shows only the link action and the two
        // flags, e.g. ZMSwitchCallConfIntentWrapper{urlAction=null, start=true, confidence=false}.
        return "ZMSwitchCallConfIntentWrapper{urlAction=" + mUrlAction + ", start=" + start + ", confidence="
                + confidence + '}';
    }
}
