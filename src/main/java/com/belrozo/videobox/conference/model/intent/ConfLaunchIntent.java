/*
 * Holds an optional URL that fillIn copies into a caller's Intent under EXTRA_URL.
 */
package com.belrozo.videobox.conference.model.intent;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The data that goes with an action sent from the meeting to the main side: a URL.
 */
public class ConfLaunchIntent {
    public static final String EXTRA_URL = "url";
    @Nullable
    private final String url;

    public ConfLaunchIntent(@Nullable String url) {
        this.url = url;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    /** Puts this data into the intent that carries the action. */
    public void fillIn(@NonNull Intent intent) {
        // A null URL adds no extra at all, so the receiving side finds the key absent rather than
        // mapped to null.
        if (url != null) {
            intent.putExtra(EXTRA_URL, url);
        }
    }
}
