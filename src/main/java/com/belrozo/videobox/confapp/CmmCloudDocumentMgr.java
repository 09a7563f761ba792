/*
 * Cloud whiteboard manager that logs around the inherited ...Impl calls and keeps two pieces of
 * state. The first is the document currently active as the share source. The second is the handle
 * of the whiteboard render view, where 0 means no view. createWhiteboardView or setDisplayWnd
 * creates the render handle, and later calls use it: setAndroidJni, subCloudWhiteboardContent,
 * unSubCloudWhiteboardContent and resetCloudWhiteboardContent. destroyWhiteboardView releases it
 * and sets it back to 0. Document lookups return protobuf CloudDocumentItem objects parsed from
 * the bytes that findCloudDocumentImpl returns.
 */
package com.belrozo.videobox.confapp;

import android.content.Context;

import com.belrozo.annotate.AnnoDataMgr;
import com.belrozo.annotate.AnnoViewMgr;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.videobox.VideoBoxApplication;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public class CmmCloudDocumentMgr extends CmmCloudDocumentNative {
    private static final String TAG = "ZmCloudDocumentMgr";

    /**
     * Set from outside through setCurActiveSource and cleared by stopShareCloudWhiteboard; null
     * means no document is active.
     */
    private ActiveSourceInfo mCurActiveSource;
    /**
     * Handle of the current render view, or 0 when there is none. Only createWhiteboardView and
     * destroyWhiteboardView change it.
     */
    private long mRenderHandle;

    public boolean stopShareCloudWhiteboard() {
        // With no active source, there is no document id to stop, so this returns false without
        // calling the stop code.
        if (mCurActiveSource == null) {
            return false;
        }
        return stopShareCloudWhiteboard(mCurActiveSource.mDocId);
    }

    private boolean stopShareCloudWhiteboard(String docId) {
        ZMLog.i(TAG, "stopShareCloudWhiteboard, docId=" + docId);
        boolean ret = stopShareCloudWhiteboardImpl(docId);
        ZMLog.i(TAG, "stopShareCloudWhiteboard, result=" + ret);
        // Cleared whether or not the stop succeeded, so a failed stop still forgets the active
        // document.
        mCurActiveSource = null;
        return ret;
    }

    public boolean startShareCloudWhiteboard(String docId, int showType) {
        ZMLog.i(TAG, "startShareCloudWhiteboard, docId=%s, privilege=%d", docId, showType);
        boolean ret = startShareCloudWhiteboardImpl(docId, showType);
        ZMLog.i(TAG, "startShareCloudWhiteboard, result=" + ret);
        return ret;
    }

    public boolean stopAllCloudWhiteboard() {
        boolean ret = stopAllCloudWhiteboardImpl();
        ZMLog.i(TAG, "stopAllCloudWhiteboard, result=" + ret);
        return ret;
    }

    public boolean isSharingDoc() {
        ZMLog.i(TAG, "isSharingDoc, mCurShareDocId=" + mCurActiveSource);
        boolean ret = isSharingDocImpl();
        ZMLog.i(TAG, "isSharingDoc, result=" + ret);
        return ret;
    }

    /**
     * Returns null when there are no bytes for the id or when they do not parse as a
     * CloudDocumentItem; a parse error is swallowed without logging.
     */
    public ConfAppProtos.CloudDocumentItem findCloudDocument(String docId) {
        ZMLog.i(TAG, "findCloudDocument, docId=" + docId);
        byte[] data = findCloudDocumentImpl(docId);
        if (data == null) {
            return null;
        }
        try {
            return ConfAppProtos.CloudDocumentItem.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {

        }
        return null;
    }

    public boolean isPresentingWhiteboard() {
        ZMLog.i(TAG, "isPresentingWhiteboard");
        boolean ret = isPresentingWhiteboardImpl();
        ZMLog.i(TAG, "isPresentingWhiteboard, result=" + ret);
        return ret;
    }

    public boolean isCloudWhiteboardEnabled() {
        ZMLog.i(TAG, "isCloudWhiteboardEnabled");
        boolean ret = isCloudWhiteboardEnabledImpl();
        ZMLog.i(TAG, "isCloudWhiteboardEnabled, result=" + ret);
        return ret;
    }

    /**
     * Immutable pair of a document id and its share sender. CmmCloudDocumentEventSinkUI uses it as
     * a message payload, and toString is used in the log lines.
     */
    public static class ActiveSourceInfo {
        private final String mDocId;
        private final long mShareSender;

        public ActiveSourceInfo(String docId, long shareSender) {
            mDocId = docId;
            mShareSender = shareSender;
        }

        public String getDocId() {
            return mDocId;
        }

        public long getShareSender() {
            return mShareSender;
        }

        @Override
        public String toString() {
            return "ActiveSourceInfo{" +
                    "mDocId='" + mDocId + '\'' +
                    ", mShareSender=" + mShareSender +
                    '}';
        }
    }

    public ActiveSourceInfo getCurActiveSource() {
        return mCurActiveSource;
    }

    /**
     * Replaces the active source outright; passing null clears it the same way a stop does.
     */
    public void setCurActiveSource(ActiveSourceInfo curActiveSource) {
        ZMLog.i(TAG, "setCurShareDocId, curShareDocId=" + curActiveSource);
        mCurActiveSource = curActiveSource;
    }

    public boolean resetCloudWhiteboardContent() {
        ZMLog.i(TAG, "resetCloudWhiteboardContent");
        // Uses the current render handle as it stands, which is 0 when no view has been created.
        boolean ret = resetCloudWhiteboardContentImpl(mRenderHandle);
        ZMLog.i(TAG, "resetCloudWhiteboardContent, result=" + ret);
        return ret;
    }

    public boolean unSubCloudWhiteboardContent(String docId) {
        ZMLog.i(TAG, "unSubCloudWhiteboardContent, docId=%s", docId);
        // A null or empty id is turned down before any call, and the result is false.
        if (ZmStringUtils.isEmptyOrNull(docId)) {
            return false;
        }
        boolean ret = unSubCloudWhiteboardContentImpl(mRenderHandle, docId);
        ZMLog.i(TAG, "unSubCloudWhiteboardContent, result=" + ret);
        return ret;
    }

    public boolean subCloudWhiteboardContent(String docId) {
        ZMLog.i(TAG, "subCloudWhiteboardContent, mCurShareDocId=%s, docId=%s", mCurActiveSource, docId);
        if (ZmStringUtils.isEmptyOrNull(docId)) {
            return false;
        }
        boolean ret = subCloudWhiteboardContentImpl(mRenderHandle, docId);
        ZMLog.i(TAG, "subCloudWhiteboardContent, result=" + ret);
        return ret;
    }

    public long createWhiteboardView(int left, int top, int right, int bottom) {
        ZMLog.i(TAG, "createWhiteboardView[%d,%d,%d,%d]", left, top, right, bottom);
        // The view is sized from the rectangle but drawn from its own origin. For example, (10,
        // 20, 410, 320) gives width 400 and height 300, passed as both sizes with zero offsets.
        int width = right - left;
        int height = bottom - top;
        long handle = createWhiteboardViewImpl(false, 0,
                width,
                height,
                0,
                0,
                width,
                height,
                0);

        ZMLog.i(TAG, "createWhiteboardView, renderHandle=" + handle);

        // Destroys any earlier handle before keeping the new one.
        if (mRenderHandle != 0 && mRenderHandle != handle) {
            // A handle equal to the new one is kept rather than destroyed. If the new handle is 0,
            // the old view is still destroyed and mRenderHandle becomes 0.
            destroyWhiteboardViewImpl(mRenderHandle);
        }
        mRenderHandle = handle;
        return handle;
    }

    public boolean setDisplayWnd(int left, int top, int right, int bottom) {
        ZMLog.i(TAG, "setDisplayWnd, left=%d, top=%d, right=%d, bottom=%d", left, top, right, bottom);

        // Each call rebuilds the view for the new rectangle, so an earlier handle that differs is
        // destroyed first.
        createWhiteboardView(left, top, right, bottom);

        long handle = mRenderHandle;
        // No render view exists, so there is no window to attach it to and the method returns
        // false.
        if (handle == 0) {
            return false;
        }
        boolean ret = setDisplayWndImpl(handle, handle,
                left,
                top,
                right,
                bottom);

        ZMLog.i(TAG, "setDisplayWnd, result=" + ret);

        return true;
    }

    public void destroyWhiteboardView() {
        ZMLog.i(TAG, "destroyWhiteboardView");
        if (mRenderHandle != 0) {
            destroyWhiteboardViewImpl(mRenderHandle);
        }
        // Reset even when it was already 0, so later calls see that no view exists.
        mRenderHandle = 0;
    }

    private void setAndroidJni(long renderHandle, long winHandle , long feedbackHandle, long contentHandle, long uiHandle, long statusBarHeight, boolean isShowTitle, boolean isDynamicPreviewMode) {
        ZMLog.i(TAG, "setAndroidJni");
        setAndroidJniImpl(renderHandle, winHandle, feedbackHandle, contentHandle, uiHandle, statusBarHeight, isShowTitle, isDynamicPreviewMode);
    }

    /**
     * Connects the render view to the annotation engine's window and event sinks, and switches the
     * tool to the pen. mRenderHandle is passed as it stands, so before createWhiteboardView it is
     * 0. Without a ZmAnnotationMgr, nothing is done.
     */
    public void setAndroidJni() {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        // The pen is set in the data manager and, when one exists, announced to the view manager,
        // so both agree on the tool.
        annotationMgr.getAnnoDataMgr().setCurToolType(AnnoToolType.ANNO_TOOL_TYPE_PEN);
        AnnoViewMgr annoViewMgr = annotationMgr.getAnnoViewMgr();
        if (annoViewMgr != null) {
            annoViewMgr.onToolChanged(AnnoToolType.ANNO_TOOL_TYPE_PEN);
        }
        // Native handles of the annotation window and its three event sinks, passed along so the
        // render side can talk to them.
        long winHandle = annotationMgr.getAnnoWindow().getNativeHandle();
        long feedbackHandle = annotationMgr.getFeedbackRenderEventSink().getNativeHandle();
        long contentHandle = annotationMgr.getContentRenderEventSink().getNativeHandle();
        long uiHandle = annotationMgr.getUIControllerEventSink().getNativeHandle();
        Context ctx = VideoBoxApplication.getNonNullInstance();
        // Status bar height taken from the application context, passed as a long together with
        // false for both the title flag and the dynamic preview flag.
        int statusBarHeight = ZmStatusBarUtils.getStatusBarHeight(ctx);
        setAndroidJni(mRenderHandle, winHandle, feedbackHandle, contentHandle, uiHandle, statusBarHeight, false, false);
    }

    /**
     * Only starts the search. The boolean says whether the request was accepted; the search
     * results themselves arrive as a byte array through
     * CmmCloudDocumentEventSinkUI.sinkSearchCloudWhiteboard.
     */
    public boolean searchCloudWhiteboard(int pageSize, int pageNumber, int sortKey, boolean sortAsc, String query) {
        ZMLog.i(TAG, "searchCloudWhiteboard, pageSize=%d,pageNumber=%d,sortBy=%d,sortAsc=%b,searchKey=%s",
                pageSize, pageNumber, sortKey, sortAsc, query);

        boolean ret = searchCloudWhiteboardImpl(pageSize, pageNumber, sortKey, sortAsc, query);
        ZMLog.i(TAG, "searchCloudWhiteboard, result=" + ret);
        return ret;
    }

    public boolean newCloudWhiteboard(String docName, int showType) {
        ZMLog.i(TAG, "newCloudWhiteboard, docName=" + docName + ", privilege=" + showType);
        boolean ret = newCloudWhiteboardImpl(docName, showType);
        ZMLog.i(TAG, "newCloudWhiteboard, result=" + ret);
        return ret;
    }
}
