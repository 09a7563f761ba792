// Stand-in for the meeting engine's green-room (backstage) manager (GRMgr).
package com.belrozo.videobox.confapp.gr;

public class GRMgr {
    private static final GRMgr instance = new GRMgr();
    private boolean initialized;
    private boolean inGR;

    public static GRMgr getInstance() {
        return instance;
    }

    public void nativeInit() {
        initialized = true;
    }

    public boolean isInGR() {
        return inGR;
    }

    void setInGR(boolean inGR) {
        this.inGR = inGR;
    }

    /** Asks the engine to take me out of the backstage. */
    public boolean leaveGR() {
        if (!inGR) {
            return false;
        }
        CmmGREventSink.getInstance().beginJoinOrLeave(false);
        return true;
    }
}
