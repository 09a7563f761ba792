// Stand-in for the meeting engine's customised join-confirmation text (CustomizeInfo).
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

/**
 * Keeps a title and description, both fixed when constructed.
 */
public class CustomizeInfo {
    @NonNull
    private final String title;
    @NonNull
    private final String description;

    public CustomizeInfo(@NonNull String title, @NonNull String description) {
        this.title = title;
        this.description = description;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getDescription() {
        return description;
    }
}
