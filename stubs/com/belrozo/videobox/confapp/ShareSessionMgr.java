// Stand-in for the meeting engine's share session (ShareSessionMgr): who presents, and whether the share carries
// the presenter's computer audio.
package com.belrozo.videobox.confapp;

public class ShareSessionMgr {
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
}
