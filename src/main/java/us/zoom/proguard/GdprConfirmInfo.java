/*
 * Holds the details of one consent request: where it came from, its title, and its privacy and
 * terms links. All are fixed at construction, and each string may be null and is returned exactly
 * as it was given.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * The data-protection (GDPR) consent asked before joining: where it was asked from, its title, and the links
 * to the privacy statement and the terms of service.
 */
public class GdprConfirmInfo {
    /**
     * Where the consent was asked from, kept as the number the caller passed; no meanings for it
     * are defined here.
     */
    private final int fromType;
    @Nullable
    private final String title;
    @Nullable
    private final String privacyUrl;
    @Nullable
    private final String tosUrl;

    public GdprConfirmInfo(int fromType, @Nullable String title, @Nullable String privacyUrl, @Nullable String tosUrl) {
        this.fromType = fromType;
        this.title = title;
        this.privacyUrl = privacyUrl;
        this.tosUrl = tosUrl;
    }

    public int getFromType() {
        return fromType;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Nullable
    public String getTosUrl() {
        return tosUrl;
    }
}
