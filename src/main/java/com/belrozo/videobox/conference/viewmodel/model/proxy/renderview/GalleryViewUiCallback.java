/*
 * A single call the meeting screen makes on a gallery page so that it renews its tile
 * subscriptions.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

/**
 * What the meeting screen asks of a gallery page: to subscribe its tiles to the page's users again.
 */
public interface GalleryViewUiCallback {
    void updateSubscription();
}
