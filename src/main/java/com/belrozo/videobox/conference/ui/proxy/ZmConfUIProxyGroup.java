/*
 * Holds a fixed list of five proxies created with the group, and forwards attach and detach to
 * each one in list order.
 */
package com.belrozo.videobox.conference.ui.proxy;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The UI proxies of the meeting screen: attached together when it is created, detached when it is destroyed.
 */
public class ZmConfUIProxyGroup {
    /**
     * Arrays.asList gives a fixed-size list; the proxies are created once, so reattaching reuses
     * the same instances.
     */
    @NonNull
    private final List<ConfUIProxy> proxies = Arrays.asList(new ConfStateUiProxy(), new ConfStatusUiProxy(),
            new ConfDialogUIProxy(), new JoinConfirmUIProxy(), new UserUIProxy());

    public void attach(@NonNull ZMActivity activity) {
        for (ConfUIProxy proxy : proxies) {
            proxy.attach(activity);
        }
    }

    public void detach() {
        for (ConfUIProxy proxy : proxies) {
            proxy.detach();
        }
    }
}
