/*
 * Retries opening a whiteboard for a given conference instance, or gives up. Both open calls take
 * the share mode from ConfModuleProvider and return false when that instance has no document
 * manager or the request fails. onFailDialogCancelled can stop my share and then always resets
 * WhiteboardDocHelper.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.conference.module.ConfModuleProvider;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * Opening a whiteboard again after it failed to open, in the share mode chosen, or giving up.
 */
public class WhiteboardShareHelper {
    /** A new whiteboard with this name ("" for the default one), shared. */
    public static boolean openWhiteboardDoc(@NonNull String docName, int confInstType) {
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr(confInstType);
        return mgr != null && mgr.newCloudWhiteboard(docName, ConfModuleProvider.getInstance().getShareMode());
    }

    /** This whiteboard, shared. */
    public static boolean openWhiteboardDocById(@NonNull String docId, int confInstType) {
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr(confInstType);
        return mgr != null && mgr.startShareCloudWhiteboard(docId, ConfModuleProvider.getInstance().getShareMode());
    }

    /** The user gave up opening: with stopShare the whiteboard I share stops too; nothing is shown any more. */
    public static void onFailDialogCancelled(boolean stopShare) {
        // Uses the current instance's type rather than one passed in, unlike the open calls.
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType());
        if (stopShare && mgr != null && mgr.isPresentingWhiteboard()) {
            mgr.stopShareCloudWhiteboard();
        }
        // Runs in every case, so the shown document and the annotation session are dropped even
        // when the share is not stopped.
        WhiteboardDocHelper.reset();
    }

    @Nullable
    private static CmmCloudDocumentMgr getCloudDocumentMgr(int confInstType) {
        return ConfInstManager.getInstance().getConfInst(confInstType).getCloudDocumentMgr();
    }
}
