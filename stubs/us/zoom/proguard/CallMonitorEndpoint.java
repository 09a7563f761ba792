// Stand-in for the SIP/PBX engine's data of one party of a monitored call (CallMonitorEndpoint): its buddy jid, name
// and number, and whether it is the user.
package us.zoom.proguard;

import androidx.annotation.Nullable;

public class CallMonitorEndpoint {
    @Nullable
    private final String jid;
    @Nullable
    private final String displayName;
    @Nullable
    private final String number;
    private final boolean self;

    public CallMonitorEndpoint(@Nullable String jid, @Nullable String displayName, @Nullable String number,
                               boolean self) {
        this.jid = jid;
        this.displayName = displayName;
        this.number = number;
        this.self = self;
    }

    @Nullable
    public String getJid() {
        return jid;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    public boolean isSelf() {
        return self;
    }
}
