/*
 * Immutable holder of the link and join credentials of the call to switch to. Any of the three may
 * be null.
 */
package com.belrozo.videobox.conference.viewmodel.model.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A switch to another call: its link, and the name and password to join it with.
 */
public class SwitchCallData {
    @Nullable
    private final String url;
    @Nullable
    private final String screenName;
    @Nullable
    private final String password;

    /**
     * Nothing is checked; a null stays null and the getters return it as given.
     */
    public SwitchCallData(@Nullable String url, @Nullable String screenName, @Nullable String password) {
        this.url = url;
        this.screenName = screenName;
        this.password = password;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @NonNull
    @Override
    public String toString() {
        // The password is left out of the string, so logging this object prints only the link and
        // the screen name.
        return "SwitchCallData{url=" + url + ", screenName=" + screenName + '}';
    }
}
