// Stand-in for the SIP/PBX engine's number manager (SIPNumberManager): the user's own direct number.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SIPNumberManager {
    private static final SIPNumberManager instance = new SIPNumberManager();
    @Nullable
    private String ownNumber;

    @NonNull
    public static SIPNumberManager getInstance() {
        return instance;
    }

    /** The number the PBX gave the user, null without one. */
    public void setOwnNumber(@Nullable String ownNumber) {
        this.ownNumber = ownNumber;
    }

    @Nullable
    public String getOwnNumber() {
        return ownNumber;
    }
}
