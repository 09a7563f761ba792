// Stand-in for the meeting engine's share session (ShareSessionMgr): who presents, and whether the share carries
// the presenter's computer audio.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

public class ShareSessionMgr extends ZmRenderSessionMgr {
    public ShareSessionMgr() {
        super(true);
    }

    /** The presenter's node id, 0 while nobody shares. */
    private long presenterUserId;
    private boolean sharingAudio;

    public boolean presenterIsSharingAudio() {
        return presenterUserId != 0 && sharingAudio;
    }

    /** A share began (presenterUserId, with or without audio) or ended (presenterUserId 0). */
    public void setSharingStatus(long presenterUserId, boolean withAudio) {
        this.presenterUserId = presenterUserId;
        this.sharingAudio = presenterUserId != 0 && withAudio;
    }

    /** Shows what this user shares in the render info. */
    public boolean viewShareContent(long renderInfo, long userId) {
        return renderer().show(renderInfo, this, userId);
    }

    /** Stops showing the share; clear also drops what was drawn. */
    public boolean stopViewShareContent(long renderInfo, boolean clear) {
        boolean stopped = renderer().stopShow(renderInfo, this);
        if (clear) {
            renderer().clear(renderInfo, this);
        }
        return stopped;
    }

    /** The part of the share the render info shows. */
    public void destAreaChanged(long renderInfo, int left, int top, int right, int bottom) {
        renderer().setDestArea(renderInfo, this, new android.graphics.Rect(left, top, right, bottom));
    }

    /** Annotation starts over the share shown in the render info (as the annotation engine would). */
    public void startAnnotation(long renderInfo) {
        renderer().setAnnotating(renderInfo, this, true);
    }

    public void stopAnnotation(long renderInfo) {
        renderer().setAnnotating(renderInfo, this, false);
    }

    /** The user who shares, 0 while nobody does. */
    public long getPresenterUserId() {
        return presenterUserId;
    }

    /** The active share's presenter; null while nobody shares. */
    @androidx.annotation.Nullable
    public ConfAppProtos.ActiveShareUserInfo getActiveShareUserInfo() {
        return presenterUserId == 0 ? null : new ConfAppProtos.ActiveShareUserInfo(presenterUserId);
    }

    /** What of the share is on my screen: 0 nothing, 2 my own screen share, 3 another user's share I view. */
    public int getVisibleShareStatus() {
        if (presenterUserId == 0) {
            return 0;
        }
        CmmUser myself = com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return myself != null && myself.getNodeId() == presenterUserId ? 2 : 3;
    }

    /** In a breakout room, a share of the main session arrived while I annotate: I am asked to save first. */
    private boolean promptSaveAnnotationInBO;

    public boolean needPromptSaveAnnotationInBOWhenRecvShareFromMasterRoom() {
        return promptSaveAnnotationInBO;
    }

    /** The engine: a share of the main session arrived in my breakout room while I annotate (or was handled). */
    public void setPromptSaveAnnotationInBO(boolean prompt) {
        promptSaveAnnotationInBO = prompt;
    }
}
