/*
 * Immutable holder of one reply's strings, any of which may be null; it checks nothing itself.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * A reply of the engine about one app with real-time access: the app, and the icon file or the learn-more link
 * it brought (empty for the other). Whether the engine called it a success is not kept: the UI goes by what came.
 */
public class ConfAppLinkResult {
    @Nullable
    private final String appId;
    @Nullable
    private final String iconPath;
    @Nullable
    private final String learnMoreLink;

    public ConfAppLinkResult(boolean success, @Nullable String appId, @Nullable String iconPath,
            @Nullable String learnMoreLink) {
        this.appId = appId;
        this.iconPath = iconPath;
        this.learnMoreLink = learnMoreLink;
    }

    /**
     * Null when the reply named no app, so check it before using it as a key.
     */
    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getIconPath() {
        return iconPath;
    }

    @Nullable
    public String getLearnMoreLink() {
        return learnMoreLink;
    }
}
