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

    // The webinar's backstage guidance, as its settings tell the engine: the guide sheet for panelists, shown
    // up to guidePromptLimit times, and the tips after a move into or out of the backstage.
    private boolean backstageGuideEnabled = true;
    private int guidePromptLimit = 1;
    private int guidePromptCount;
    private boolean joinWebinarTipEnabled = true;
    private boolean joinBackstageTipEnabled = true;

    public boolean needShowBackstageGuide() {
        return backstageGuideEnabled;
    }

    public boolean needPromptGreenRoomGuide() {
        return guidePromptCount < guidePromptLimit;
    }

    public void increaseGreenRoomGuidePromptCount() {
        guidePromptCount++;
    }

    /** After a move into the backstage: the tip telling how to go (back) to the webinar. */
    public boolean needShowJoinWebinarTip() {
        return joinWebinarTipEnabled;
    }

    /** After a move out of the backstage: the tip telling how to go to the backstage. */
    public boolean needShowJoinBackstageTip() {
        return joinBackstageTipEnabled;
    }

    public void setBackstageGuidance(boolean guideEnabled, int guidePromptLimit, boolean joinWebinarTip,
            boolean joinBackstageTip) {
        backstageGuideEnabled = guideEnabled;
        this.guidePromptLimit = guidePromptLimit;
        joinWebinarTipEnabled = joinWebinarTip;
        joinBackstageTipEnabled = joinBackstageTip;
        guidePromptCount = 0;
    }

    /** The webinar has a backstage (green room) for its panelists. */
    private boolean grEnabled;

    public boolean isGREnable() {
        return grEnabled;
    }

    public void setGREnable(boolean enabled) {
        grEnabled = enabled;
    }

    // What the host lets me do through the backstage entrance, and where the host moved the other panelists.
    private boolean joinViaEntranceAllowed = true;
    private boolean leaveViaEntranceAllowed = true;
    private boolean othersInGR;

    public void setEntrancePermission(boolean canJoin, boolean canLeave) {
        joinViaEntranceAllowed = canJoin;
        leaveViaEntranceAllowed = canLeave;
    }

    /** I may go from the webinar into its backstage myself. */
    public boolean canIJoinViaEntrance() {
        return grEnabled && !inGR && joinViaEntranceAllowed;
    }

    /** I may go from the backstage to the webinar myself. */
    public boolean canILeaveViaEntrance() {
        return inGR && leaveViaEntranceAllowed;
    }

    /** Asks the engine to move me into the backstage. */
    public boolean joinGR() {
        if (!canIJoinViaEntrance()) {
            return false;
        }
        CmmGREventSink.getInstance().beginJoinOrLeave(true);
        return true;
    }

    /** The host moves all other panelists into the backstage, and me too when includeMe. */
    public boolean moveAllEnterGR(boolean includeMe) {
        return moveAll(true, includeMe);
    }

    /** The host moves all other panelists from the backstage to the webinar, and me too when includeMe. */
    public boolean moveAllLeaveGR(boolean includeMe) {
        return moveAll(false, includeMe);
    }

    public boolean areOthersInGR() {
        return othersInGR;
    }

    private boolean moveAll(boolean toGR, boolean includeMe) {
        if (!grEnabled) {
            return false;
        }
        othersInGR = toGR;
        if (includeMe && inGR != toGR) {
            CmmGREventSink.getInstance().beginJoinOrLeave(toGR);
        }
        return true;
    }

    /** A panelist in the backstage has a node id there and another in the webinar: backstage id to webinar id. */
    private final java.util.Map<Long, Long> grUserToWebinarUser = new java.util.HashMap<>();

    /** The engine's entry: the backstage user with this node id is this user in the webinar. */
    public void setWebinarUserOfGRUser(long grUserId, long webinarUserId) {
        grUserToWebinarUser.put(grUserId, webinarUserId);
    }

    /** The webinar user a backstage user is; a user the engine has no mapping for keeps the node id. */
    public long transformGRUserToWebinarUser(long grUserId) {
        Long webinarUserId = grUserToWebinarUser.get(grUserId);
        return webinarUserId == null ? grUserId : webinarUserId;
    }
}
