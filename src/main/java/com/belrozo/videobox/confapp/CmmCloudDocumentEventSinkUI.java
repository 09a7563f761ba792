/*
 * Singleton that receives cloud-document events and turns them into ZmConfNativeMsg messages for
 * the ConfStateManager dispatcher. Each message is keyed with 1 and a message type. The native
 * handle comes from nativeInit. A value of 0 means setup has not succeeded, and in that case
 * getInstance tries again on its next call. sinkSearchCloudWhiteboard parses a protobuf search
 * result and looks up each returned document id through CmmCloudDocumentMgr.findCloudDocument.
 * Only the ids that resolve are sent on in a DASHBOARD_LIST message. Any failure while building or
 * sending a message goes to the default uncaught exception handler, so it never reaches the
 * caller.
 */
package com.belrozo.videobox.confapp;

import android.util.Pair;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;

import java.util.ArrayList;
import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ZmConfNativeMsg;
import us.zoom.proguard.ZmConfNativeMsgKey;

public class CmmCloudDocumentEventSinkUI {
    private static final String TAG = "CmmCloudDocumentEventSinkUI";
    private static CmmCloudDocumentEventSinkUI instance;

    private native long nativeInit();
    private native void nativeUninit(long handle);
    /**
     * Handle returned by nativeInit; 0 means setup has not succeeded yet, and finalize uses it to
     * release the native side.
     */
    private long mNativeHandle = 0;

    private CmmCloudDocumentEventSinkUI() {
        init();
    }

    /**
     * Synchronized, so threads racing on the first call share one instance and one init attempt at
     * a time.
     */
    public static synchronized CmmCloudDocumentEventSinkUI getInstance() {
        if (instance == null) {
            instance = new CmmCloudDocumentEventSinkUI();
        }

        // If nativeInit threw earlier, the handle is still 0, so each later getInstance call tries
        // setup again.
        if (!instance.initialized()) {
            instance.init();
        }
        return instance;
    }

    private void init() {
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init EventSinkUI failed");
        }
    }

    private boolean initialized() {
        return mNativeHandle != 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native side only if setup succeeded, when the garbage collector finalizes
        // the object.
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
        }

        super.finalize();
    }

    protected long getNativeHandle() {
        return mNativeHandle;
    }

    public void initialize() {
        ZMLog.i(TAG, "initialize");
        nativeInit();
    }

    public void notifyActiveSourceChanged(String docId, long nShareSender) {
        ZMLog.i(TAG, "notifyActiveSourceChanged, docId=%s,nShareSender=%d", docId, nShareSender);
        try {
            // The payload is an ActiveSourceInfo holding the document id and share sender, for
            // listeners of CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED.
            ZmConfNativeMsg msgEvent = new ZmConfNativeMsg(
                    new ZmConfNativeMsgKey(1,
                            ZmConfNativeMsgType.CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED),
                    new CmmCloudDocumentMgr.ActiveSourceInfo(docId, nShareSender)
            );
            ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(msgEvent);
        } catch (Throwable e) {
            // Any error goes to the process-wide uncaught handler instead of being thrown back to
            // whoever called this method.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    public void notifyPresenterChanged(String docId, long nShareSender) {
        ZMLog.i(TAG, "notifyPresenterChanged, docId=%s,nShareSender=%d", docId, nShareSender);
        try {
            // The payload is a Pair of the document id and the boxed long share sender.
            ZmConfNativeMsg msgEvent = new ZmConfNativeMsg(
                    new ZmConfNativeMsgKey(1,
                            ZmConfNativeMsgType.CLOUD_DOCUMENT_ON_PRESENTER_CHANGED), new Pair<>(docId, nShareSender));
            ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(msgEvent);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    public void notifyShareRoleChanged(String docId, int role) {
        ZMLog.i(TAG, "notifyShareRoleChanged, docId=%s,role=%d", docId, role);
    }

    public void notifyDocumentStatusChanged(String docId, int status) {
        ZMLog.i(TAG, "notifyDocumentStatusChanged, docId=%s,status=%d", docId, status);
        try {
            // The payload is a Pair of the document id and the boxed int status, sent as
            // DASHBOARD_UPDATE_DOC_STATUS.
            ZmConfNativeMsg msgEvent = new ZmConfNativeMsg(
                    new ZmConfNativeMsgKey(1,
                            ZmConfNativeMsgType.DASHBOARD_UPDATE_DOC_STATUS), new Pair<>(docId, status));
            ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(msgEvent);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    public void sinkSearchCloudWhiteboard(String reqId, int result, byte[] responseData) {
        ZMLog.i(TAG, "sinkSearchCloudWhiteboard, reqId=" + reqId + ";result=" + result);
        // With no response bytes, no DASHBOARD_LIST message is sent at all, whatever the result
        // code is.
        if (responseData == null) {
            return;
        }
        try {
            ConfAppProtos.CloudDocumentSearchResultItem docListItem;
            try {
                docListItem = ConfAppProtos.CloudDocumentSearchResultItem.parseFrom(responseData);
                if (docListItem == null) {
                    return;
                }
            } catch (InvalidProtocolBufferException e) {
                // Bytes that do not parse are dropped without logging, and no message is sent.
                return;
            }

            ZMLog.i(TAG, "sinkSearchCloudWhiteboard, pageSize=%d, pageNum=%d, totalRecords=%d",
                    docListItem.getPageSize(),
                    docListItem.getPageNumber(),
                    docListItem.getTotalRecords());

            IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
            CmmCloudDocumentMgr cloudDocMgr = confContext.getCloudDocumentMgr();
            // With no document manager in the meeting context, the result cannot be resolved and
            // is dropped.
            if (cloudDocMgr == null) {
                return;
            }

            List<ConfAppProtos.CloudDocumentItem> list = new ArrayList<>();
            // Document ids that findCloudDocument cannot resolve are skipped. For example, ids a,
            // b and c where b is unknown give a list of the items for a and c, so the list can be
            // shorter than the page.
            for (String s : docListItem.getDocListList()) {
                ConfAppProtos.CloudDocumentItem item = cloudDocMgr.findCloudDocument(s);
                if (item != null) {
                    list.add(item);
                }
            }

            // The payload is a Pair of the result code and the resolved items, with ids kept in
            // the order they came.
            ZmConfNativeMsg msgEvent = new ZmConfNativeMsg(
                    new ZmConfNativeMsgKey(1, ZmConfNativeMsgType.DASHBOARD_LIST), new Pair<>(result, list)
            );
            ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(msgEvent);

        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
