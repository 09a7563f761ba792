// Stand-in for the SIP/PBX engine's monitor info of a call (CallMonitorInfo): the audited party, the call's owner, the
// parties monitoring it, and the numbers the server verified.
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class CallMonitorInfo {
    @Nullable
    private final CallMonitorEndpoint auditEndpoint;
    @Nullable
    private final CallMonitorEndpoint ownerEndpoint;
    @Nullable
    private final List<CallMonitorEndpoint> monitorEndpoints;
    @NonNull
    private final List<String> verifiedNumbers;

    public CallMonitorInfo(@Nullable CallMonitorEndpoint auditEndpoint, @Nullable CallMonitorEndpoint ownerEndpoint,
                           @Nullable List<CallMonitorEndpoint> monitorEndpoints, @NonNull List<String> verifiedNumbers) {
        this.auditEndpoint = auditEndpoint;
        this.ownerEndpoint = ownerEndpoint;
        this.monitorEndpoints = monitorEndpoints;
        this.verifiedNumbers = verifiedNumbers;
    }

    @Nullable
    public CallMonitorEndpoint getAuditEndpoint() {
        return auditEndpoint;
    }

    @Nullable
    public CallMonitorEndpoint getOwnerEndpoint() {
        return ownerEndpoint;
    }

    @Nullable
    public List<CallMonitorEndpoint> getMonitorEndpoints() {
        return monitorEndpoints;
    }

    /** The numbers of this call whose caller identity the server verified. */
    @NonNull
    public List<String> getVerificationData() {
        return verifiedNumbers;
    }
}
