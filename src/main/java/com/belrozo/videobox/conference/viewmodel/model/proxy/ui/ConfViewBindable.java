package com.belrozo.videobox.conference.viewmodel.model.proxy.ui;

/**
 * Marks a handler that binds a view of the meeting screen to the conference's live data.
 */
public interface ConfViewBindable {
}
