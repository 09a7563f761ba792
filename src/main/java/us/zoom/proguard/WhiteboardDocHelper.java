package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;

/**
 * The cloud whiteboard document the meeting shows: the active source (document and who shares it), kept
 * while no annotation session is open, and the document the annotation session presents.
 */
public class WhiteboardDocHelper {
    @Nullable
    private static CmmCloudDocumentMgr.ActiveSourceInfo activeSource;
    @Nullable
    private static String activeDocId;
    private static long activeDocSender;

    /** No document is shown any more. */
    public static void reset() {
        activeSource = null;
        activeDocId = null;
        activeDocSender = 0;
    }

    public static void setActiveSource(@Nullable CmmCloudDocumentMgr.ActiveSourceInfo source) {
        activeSource = source;
        activeDocId = source == null ? null : source.getDocId();
        activeDocSender = source == null ? 0 : source.getShareSender();
    }

    /** The open annotation session presents this document, shared by this user. */
    public static void setActiveDoc(@Nullable String docId, long sender) {
        activeDocId = docId;
        activeDocSender = sender;
    }

    /** A whiteboard document is shown in the meeting. */
    public static boolean isShowing() {
        return activeDocId != null;
    }
}
