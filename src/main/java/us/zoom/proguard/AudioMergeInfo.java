/*
 * Immutable event with no logic beyond its getters; the actor and the affected user are both node
 * ids.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A host or co-host merged a phone participant's audio with a user's video (or separated them again): who did
 * it, whose audio, and which way.
 */
public class AudioMergeInfo {
    private final long userNodeId;
    private final long peerNodeId;
    private final boolean merge;

    /**
     * @param userNodeId the host or co-host who did it
     * @param peerNodeId the user whose audio was merged or separated
     * @param merge      true merged, false separated
     */
    public AudioMergeInfo(long userNodeId, long peerNodeId, boolean merge) {
        this.userNodeId = userNodeId;
        this.peerNodeId = peerNodeId;
        this.merge = merge;
    }

    public long getUserNodeId() {
        return userNodeId;
    }

    public long getPeerNodeId() {
        return peerNodeId;
    }

    public boolean isMerge() {
        return merge;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists all three fields for logging, e.g. AudioMergeInfo{userNodeId=5, peerNodeId=7,
        // merge=false} for a separation.
        return "AudioMergeInfo{userNodeId=" + userNodeId + ", peerNodeId=" + peerNodeId + ", merge=" + merge + '}';
    }
}
