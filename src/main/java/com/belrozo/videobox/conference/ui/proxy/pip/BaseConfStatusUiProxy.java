/*
 * Overrides observeAll to run four empty hooks in a fixed order after the base's own observeAll:
 * conference data, UI commands, leave, then user commands.
 */
package com.belrozo.videobox.conference.ui.proxy.pip;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.proxy.ConfUIProxy;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The conference-status part of a conference activity's UI: on attach it registers its conference-command,
 * UI-command, leave and user-command observers through the four init hooks.
 */
public abstract class BaseConfStatusUiProxy extends ConfUIProxy {
    @Override
    public void observeAll(@NonNull ZMActivity activity) {
        // The super call keeps whatever the base registers. The hooks run only from observeAll,
        // which attach reaches once per call, so a subclass registers its observers once per
        // attach.
        super.observeAll(activity);
        initConfLiveData(activity);
        initConfUICmdLiveData(activity);
        initLeaveLiveData(activity);
        initUserCmdLiveData(activity);
    }

    protected void initConfLiveData(@NonNull ZMActivity activity) {
    }

    protected void initConfUICmdLiveData(@NonNull ZMActivity activity) {
    }

    protected void initLeaveLiveData(@NonNull ZMActivity activity) {
    }

    protected void initUserCmdLiveData(@NonNull ZMActivity activity) {
    }

    /** Whether participants' profile pictures are hidden changed. */
    protected void updateHideProfilePicture(boolean isHide) {
    }
}
