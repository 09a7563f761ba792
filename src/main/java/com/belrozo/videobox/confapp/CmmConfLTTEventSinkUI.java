/*
 * Forwards live-transcription callbacks to ConfStateManager's message dispatcher as
 * ZmConfNativeMsg items, each keyed with kind 1 and a transcription message type. Callers must run
 * initialize once to obtain the native handle, and finalize releases it when the object is
 * collected. Each dispatching callback catches every Throwable and passes it to the thread's
 * default uncaught-exception handler, so nothing is thrown back to the caller. sinkSub and the
 * non-1 statuses of onStatusUpdated are only logged.
 */
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.utils.LogUtil;

import us.zoom.androidlib.data.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.LTTMessageInfo;
import us.zoom.proguard.ZmConfNativeMsg;
import us.zoom.proguard.ZmConfNativeMsgKey;

/**
 * Singleton bridge that turns native live-transcription callbacks into native messages of
 * ConfStateManager's dispatcher; the native side is bound through the handle from nativeInit.
 */
public class CmmConfLTTEventSinkUI {
    private static final String TAG = "CmmConfLTTEventSinkUI";
    private ListenerList mListenerList = new ListenerList();
    /**
     * Zero means not initialized. initialize sets it from nativeInit, and finalize hands it to
     * nativeUninit.
     */
    private long mNativeHandle = 0;
    private static CmmConfLTTEventSinkUI INSTANCE;

    /**
     * Synchronized so that concurrent first calls cannot each build an instance; every later call
     * returns the same object.
     */
    public synchronized static CmmConfLTTEventSinkUI getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CmmConfLTTEventSinkUI();
        }
        return INSTANCE;
    }

    private boolean initialized() {
        return mNativeHandle != 0;
    }

    private CmmConfLTTEventSinkUI() {
    }

    @Override
    protected void finalize() throws Throwable {
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
        }
        super.finalize();
    }
    protected long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * Returns early once a nonzero handle exists. If nativeInit throws, the error is only logged
     * and the handle stays 0, so a later call tries again.
     */
    public void initialize() {
        ZMLog.i(TAG, "initialize"); //"initialize"
        if (initialized())
            return;
        try {
            mNativeHandle = nativeInit();
            ZMLog.d(TAG, "init: ");//"init: "
            LogUtil.log("init"); //"init"
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init CmmConfLTTEventSinkUI failed");
        }
    }

    /**
     * Received a multiple language transcription text message
     *
     * @param msgTxt serialized CCMessage
     * @param op     message operation
     */
    public void onLTTTextMessageReceived(byte[] msgTxt, int op){
        try {
            // Bytes that are not a valid CCMessage make parseFrom throw, and the catch below takes
            // the error instead of dispatching.
            ConfAppProtos.CCMessage message = ConfAppProtos.CCMessage.parseFrom(msgTxt);
            LTTMessageInfo messageTip = new LTTMessageInfo(op, message);
            ZMLog.i(TAG, "onLTTTextMessageReceived, content=%s,op=%d", message.getContent(), op); //"onLTTTextMessageReceived, content=%s,op=%d"
            // The parsed message and the raw op are wrapped together, so listeners receive both as
            // one LTTMessageInfo payload.
            ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(new ZmConfNativeMsg
                    (new ZmConfNativeMsgKey(1, ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_MESSAGE_RECEIVED), messageTip));
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    /**
     * When meeting speaking language updated
     *
     * @param newLanguage newLanguage
     * @param oldLanguage oldLanguage
     */
    public void onMeetingSpeakingLanguageUpdated(int newLanguage, int oldLanguage) {
        ZMLog.i(TAG, "onMeetingSpeakingLanguageUpdated, newLang=%d,oldLang=%d", newLanguage, oldLanguage); //"onMeetingSpeakingLanguageUpdated, newLang=%d,oldLang=%d"
        try {
            // Both language values are only logged here; the dispatched message carries a null
            // payload.
            ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(new ZmConfNativeMsg
                    (new ZmConfNativeMsgKey(1, ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_MEETING_SPEAKING_LANGUAGE_UPDATED), null));
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    /**
     * @param status - only status 1 is posted as an update.
     */
    public void onStatusUpdated(int status) {
        ZMLog.i(TAG, "onStatusUpdated, lttTextStatus = " + status); //"onStatusUpdated, lttTextStatus = "
        // Any status other than 1 is logged and dropped, so the payload dispatched is always the
        // Integer 1.
        if (status == 1) {
            try {
                ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(new ZmConfNativeMsg
                        (new ZmConfNativeMsgKey(1, ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_STATUS_UPDATED), status));
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    }

    /**
     * 订阅语言回调
     * */
    public void sinkSub(int lang, int src, boolean success) {
        ZMLog.i(TAG, "sinkSub, lang=%d,src=%d,success=%b",lang, src, success); //"sinkSub, lang=%d,src=%d,success=%b"
    }


    private native long nativeInit();
    private native void nativeUninit(long nativeHandle);
}
