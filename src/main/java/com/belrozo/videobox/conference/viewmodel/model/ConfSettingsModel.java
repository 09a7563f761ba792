/*
 * Answers what the meeting lets me do by recomputing a single Settings object from the default
 * conference instance's own user each time getSettings is called.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

/**
 * What the meeting lets me do from the meeting screen, read from the meeting when asked.
 */
public class ConfSettingsModel extends BaseConfModel {
    @NonNull
    private final Settings settings = new Settings();

    /** The meeting's settings for me. */
    public static class Settings {
        private boolean raiseHandAllowed;

        /** I may raise my hand: I am in the meeting (not on hold) and neither host nor co-host. */
        public boolean isRaiseHandAllowed() {
            return raiseHandAllowed;
        }
    }

    public ConfSettingsModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfSettingsModel";
    }

    @NonNull
    public Settings getSettings() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        // A null myself gives false instead of throwing; otherwise each check must pass for the
        // hand to be allowed.
        settings.raiseHandAllowed = myself != null && !myself.inSilentMode() && !myself.isHost() && !myself.isCoHost();
        return settings;
    }
}
