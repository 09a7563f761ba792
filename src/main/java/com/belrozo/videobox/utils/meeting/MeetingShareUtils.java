package com.belrozo.videobox.utils.meeting;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.share.ShareManager;

/**
 * Whether I may share in the meeting, and how the toolbar looks over my share.
 */
public class MeetingShareUtils {
    /** The bit of the meeting's information-barrier policy that forbids sharing. */
    private static final long INFO_BARRIER_BLOCK_SHARE = 1L;
    /** The program's look: over a shared web page, the toolbar is black, apart from the page. */
    private static final boolean DARK_TOOLBAR_FOR_WEBVIEW = true;

    /**
     * True when I may start a share: not from the picture-in-picture window (it has no share controls), only
     * while connected and not on hold, not against the meeting's information barrier, and, when sharing is
     * left to hosts, only as host or co-host.
     */
    public static boolean canSendSharing(boolean isPip) {
        if (isPip) {
            return false;
        }
        // Only the default instance is read below. The myself null test comes first in the
        // condition, so inSilentMode is never called on a missing user.
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser myself = confInst.getMyself();
        if (myself == null || !confInst.isConfConnected() || myself.inSilentMode()
                || isShareBlocked(confInst.getConfStatus().getInfoBarrier())) {
            return false;
        }
        // With host-only sharing off, the first operand is true and any participant may share.
        // With it on, a participant who is neither host nor co-host gets false.
        return !ShareManager.getInstance().isHostOnlyShare() || myself.isHost() || myself.isCoHost();
    }

    /** True when the meeting's information-barrier policy forbids sharing. */
    public static boolean isShareBlocked(long infoBarrier) {
        // Only the lowest bit counts. A policy of 3 gives 3 & 1 = 1 and blocks sharing; a policy
        // of 2 gives 0 and does not.
        return (infoBarrier & INFO_BARRIER_BLOCK_SHARE) != 0;
    }

    /** Whether the toolbar turns black while I share a web page. */
    public static boolean isDarkToolbarForWebView() {
        return DARK_TOOLBAR_FOR_WEBVIEW;
    }
}
