/*
 * Static state for the meeting's cloud whiteboard, shared by every caller. setActiveSource or
 * setActiveDoc record which document the meeting shows and who shares it. setActiveDoc and
 * prepareDocumentView subscribe my view to that document's content, and subscribedDocId holds at
 * most one subscription at a time. The share requests remember the last document asked for, while
 * stopAnnotation and reset drop the subscription and release the annotation manager. Every engine
 * call goes through the current conference instance's document manager and is skipped when that
 * manager is null.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.ZmAnnoListener;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * The cloud whiteboard document the meeting shows: the active source (document and who shares it), the
 * document the annotation session presents, the last one asked to be shared, and the annotation session that
 * shows the document in my whiteboard view.
 */
public class WhiteboardDocHelper {
    /**
     * Set only by setActiveSource and reset; setActiveDoc changes the id and sender below without
     * touching it.
     */
    @Nullable
    private static CmmCloudDocumentMgr.ActiveSourceInfo activeSource;
    @Nullable
    private static String activeDocId;
    /**
     * 0 after reset or after a null source is set.
     */
    private static long activeDocSender;
    /** The document last asked to be shared ("" for a new one), for a retry. */
    @NonNull
    private static String lastDocId = "";
    /** The document whose content my view shows; null when none. */
    @Nullable
    private static String subscribedDocId;
    /** The connection to the whiteboard service was lost since the content was last shown. */
    private static boolean connectionError;

    /** No document is shown any more: the annotation session closes. */
    public static void reset() {
        // Stopping first drops the subscription while subscribedDocId still names it.
        stopAnnotation();
        activeSource = null;
        activeDocId = null;
        activeDocSender = 0;
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr();
        if (mgr != null) {
            // The manager's own active source is cleared as well, so the two agree.
            mgr.setCurActiveSource(null);
        }
    }

    public static void setActiveSource(@Nullable CmmCloudDocumentMgr.ActiveSourceInfo source) {
        activeSource = source;
        // A null source clears the id and the sender too, so isShowing() turns false.
        activeDocId = source == null ? null : source.getDocId();
        activeDocSender = source == null ? 0 : source.getShareSender();
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr();
        if (mgr != null) {
            mgr.setCurActiveSource(source);
        }
    }

    @Nullable
    public static CmmCloudDocumentMgr.ActiveSourceInfo getActiveSourceInfo() {
        return activeSource;
    }

    /** The open annotation session presents this document, shared by this user: my view shows its content. */
    public static void setActiveDoc(@Nullable String docId, long sender) {
        activeDocId = docId;
        activeDocSender = sender;
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr();
        // Resubscribes only for a new, non-null id. For example, with A subscribed, (B, 7) drops A
        // and subscribes B, while a later (B, 9) only changes the sender. A null id keeps the
        // current subscription.
        if (mgr != null && docId != null && !docId.equals(subscribedDocId)) {
            if (subscribedDocId != null) {
                mgr.unSubCloudWhiteboardContent(subscribedDocId);
            }
            subscribe(mgr, docId);
        }
    }

    /** A whiteboard document is shown in the meeting. */
    public static boolean isShowing() {
        return activeDocId != null;
    }

    /** This document, shared by this user, is the one the meeting shows. */
    public static boolean isActiveDocument(@Nullable String docId, long sender) {
        // The sender must match too: A shared by 7 is not the active document when A is recorded
        // as shared by 9.
        return activeDocId != null && activeDocId.equals(docId) && activeDocSender == sender;
    }

    /** This document, shared by this user, is the one the meeting shows, and my view shows its content. */
    public static boolean isDocumentShared(@Nullable String docId, long sender) {
        // activeDocId is non-null here, because isActiveDocument returned true.
        return isActiveDocument(docId, sender) && activeDocId.equals(subscribedDocId);
    }

    @NonNull
    public static String getLastDocId() {
        return lastDocId;
    }

    public static void setConnectionError(boolean error) {
        connectionError = error;
    }

    /** Asks to share this whiteboard with the meeting in this mode (1 everyone edits, 3 view only). */
    public static boolean shareDoc(@NonNull String docId, int shareMode) {
        // Recorded before the request, so it holds even when the manager is missing or the request
        // fails.
        lastDocId = docId;
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr();
        return mgr != null && mgr.startShareCloudWhiteboard(docId, shareMode);
    }

    /** Asks to make a new whiteboard with this name ("" for the default one) and share it. */
    public static boolean shareNewDoc(@NonNull String docName, int shareMode) {
        // Set to "" so that the last request is marked as a new whiteboard.
        lastDocId = "";
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr();
        return mgr != null && mgr.newCloudWhiteboard(docName, shareMode);
    }

    /**
     * Opens the annotation session on the view model with the listener and places the whiteboard view at these
     * bounds; the active document's content is shown in it when there is one. False when it cannot be opened.
     */
    public static boolean prepareDocumentView(@Nullable ZmAnnoViewModel viewModel, @Nullable ZmAnnoListener listener,
            int left, int top, int right, int bottom) {
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr();
        if (mgr == null || viewModel == null) {
            return false;
        }
        // The annotation manager is set up before the view is placed and released again if placing
        // fails, so a failed call leaves no session open.
        ZmAnnotationMgr.init(VideoBoxApplication.getNonNullInstance(), viewModel, listener);
        if (!mgr.setDisplayWnd(left, top, right, bottom)) {
            ZmAnnotationMgr.release();
            return false;
        }
        mgr.setAndroidJni();
        if (activeDocId != null) {
            // A failed subscription still returns true here; startCloudDocument checks for it.
            subscribe(mgr, activeDocId);
        }
        return true;
    }

    /** As prepareDocumentView, for the active document: false when there is none or its content is not shown. */
    public static boolean startCloudDocument(@Nullable ZmAnnoViewModel viewModel, @Nullable ZmAnnoListener listener,
            int left, int top, int right, int bottom) {
        if (activeDocId == null || !prepareDocumentView(viewModel, listener, left, top, right, bottom)) {
            return false;
        }
        // True only when the subscription took; for example, a view that was prepared but whose
        // subscription was refused gives false.
        return activeDocId.equals(subscribedDocId);
    }

    /** Closes the annotation session: my view no longer shows the document's content. */
    public static void stopAnnotation() {
        CmmCloudDocumentMgr mgr = getCloudDocumentMgr();
        if (mgr != null) {
            if (subscribedDocId != null) {
                mgr.unSubCloudWhiteboardContent(subscribedDocId);
            }
            // The view is destroyed only after the content is unsubscribed.
            mgr.destroyWhiteboardView();
        }
        // Cleared even when there is no manager, so later checks see no content shown.
        subscribedDocId = null;
        ZmAnnotationMgr.release();
    }

    private static void subscribe(@NonNull CmmCloudDocumentMgr mgr, @NonNull String docId) {
        boolean shown = mgr.subCloudWhiteboardContent(docId);
        // A refusal leaves nothing subscribed, and only a success clears the connection error.
        subscribedDocId = shown ? docId : null;
        if (shown) {
            connectionError = false;
        }
    }

    @Nullable
    private static CmmCloudDocumentMgr getCloudDocumentMgr() {
        // Follows whatever instance is current at each call, while the static state above is not
        // tied to any instance.
        return ConfInstManager.getInstance().getCurrentConfInst().getCloudDocumentMgr();
    }
}
