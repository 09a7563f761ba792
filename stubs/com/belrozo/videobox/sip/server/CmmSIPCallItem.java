// Stand-in for the SIP/PBX engine's call (CmmSIPCallItem): its id, the result of the caller-number check (STIR/SHAKEN)
// and who monitors it.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.proguard.CallMonitorInfo;

public class CmmSIPCallItem {
    @NonNull
    private final String callId;
    private final int verificationStatus;
    @Nullable
    private CallMonitorInfo monitorInfo;

    /** verificationStatus: the check of the call's numbers, see EndpointVerifyUtils. */
    public CmmSIPCallItem(@NonNull String callId, int verificationStatus) {
        this.callId = callId;
        this.verificationStatus = verificationStatus;
    }

    @NonNull
    public String getCallId() {
        return callId;
    }

    public int getVerificationStatus() {
        return verificationStatus;
    }

    /** The server's monitor info of the call, null while nobody monitors it. */
    public void setMonitorInfo(@Nullable CallMonitorInfo monitorInfo) {
        this.monitorInfo = monitorInfo;
    }

    @Nullable
    public CallMonitorInfo getMonitorInfo() {
        return monitorInfo;
    }
}
