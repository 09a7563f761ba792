/*
 * Answers chat questions and starts chat requests for deep links. Each call fetches the messenger
 * again through PTApp.getInstance().getZoomMessenger(), and a missing messenger or empty id gives
 * a fixed answer: FALSE, null, no action, or TRUE for isMemberTerminated. The four asynchronous
 * methods start a request, then register a listener on the matching UI singleton. That listener
 * filters replies by session, thread, room or request id and removes itself once a reply matches.
 * Early failures are posted to the main looper so the callback runs after the call returns.
 * Callbacks are held through weak or soft references and are skipped once collected.
 */
package com.belrozo.videobox.deeplink;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.listener.CallbackResult;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ThreadDataUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.ZoomPublicRoomSearchUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomPublicRoomSearchData;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.IChatInfoRepository;
import us.zoom.proguard.ResultCallback;
import us.zoom.proguard.ThreadMessageInfo;

public class ChatInfoRepositoryImpl implements IChatInfoRepository {
    public static final String TAG = "ChatInfoRepositoryImpl";

    /**
     * A missing messenger gives FALSE. Otherwise the answer is TRUE only when imChatGetOption()
     * returns exactly 1.
     */
    @Override
    public Boolean isChatAllowed() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return Boolean.FALSE;
        }
        return zoomMessenger.imChatGetOption() == 1;
    }

    /**
     * The same-org check comes before the buddy lookup, so a same-org user with no buddy record
     * still counts. Other users need a buddy record, must be in the contact list, and must not be
     * pending. For example, a user from another org who is listed but pending gives FALSE.
     */
    @Override
    public Boolean isContact(String contactJid) {
        if (ZmStringUtils.isEmptyOrNull(contactJid)) {
            return Boolean.FALSE;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return Boolean.FALSE;
        }
        if (zoomMessenger.isRealSameOrg(contactJid)) {
            return Boolean.TRUE;
        }
        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(contactJid);
        if (buddy == null) {
            return Boolean.FALSE;
        }
        return zoomMessenger.isMyContact(contactJid) && !buddy.isPending();
    }

    /**
     * Returns a buddy only for an existing session whose isGroup() is false; group and unknown
     * sessions give null.
     */
    @Override
    public ZoomBuddy getSessionBuddy(String sessionId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null || ZmStringUtils.isEmptyOrNull(sessionId)) {
            return null;
        }
        ZoomChatSession sessionById = zoomMessenger.getSessionById(sessionId);
        if (sessionById == null || sessionById.isGroup()) {
            return null;
        }
        return sessionById.getSessionBuddy();
    }

    /**
     * TRUE only when all three checks fail: no session exists for the id, isMyFriend is false, and
     * the id is not in the same org. Empty ids and a missing messenger give FALSE.
     */
    @Override
    public Boolean isStranger(String sessionId) {
        if (ZmStringUtils.isEmptyOrNull(sessionId)) {
            return Boolean.FALSE;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return Boolean.FALSE;
        }
        if (zoomMessenger.findSessionById(sessionId) != null) {
            return Boolean.FALSE;
        }
        if (zoomMessenger.isMyFriend(sessionId)) {
            return Boolean.FALSE;
        }
        return !zoomMessenger.isRealSameOrg(sessionId);
    }

    /**
     * Unlike the other checks, missing input or a missing messenger gives TRUE here, so callers
     * treat an unknown member as terminated.
     */
    @Override
    public Boolean isMemberTerminated(String sessionId) {
        if (ZmStringUtils.isEmptyOrNull(sessionId)) {
            return Boolean.TRUE;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return Boolean.TRUE;
        }
        return zoomMessenger.isTerminatedMember(sessionId);
    }

    /**
     * An unknown session, or one the messenger cannot find, is reported as not a group.
     */
    @Override
    public Boolean isGroupSession(String sessionId) {
        if (ZmStringUtils.isEmptyOrNull(sessionId)) {
            return Boolean.FALSE;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.getSessionById(sessionId);
        if (session != null) {
            return session.isGroup();
        }
        return Boolean.FALSE;
    }

    /**
     * Only null is rejected here, so an empty id still reaches findSessionById; a missing
     * messenger or session makes this a no-op.
     */
    @Override
    public void clearChatMessages(String sessionId) {
        if (sessionId == null) return;
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) return;
        ZoomChatSession session = zoomMessenger.findSessionById(sessionId);
        if (session == null) return;
        session.clearAllMessages();
    }

    @Override
    public Boolean isSameOrg(String contactId) {
        if (ZmStringUtils.isEmptyOrNull(contactId)) {
            return Boolean.FALSE;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return Boolean.FALSE;
        }
        return zoomMessenger.isRealSameOrg(contactId);
    }

    /**
     * Reports TRUE once the thread's message can be read through getMessagePtr after the thread
     * data reply. The callback is never invoked synchronously. Invalid input makes this return
     * without registering a listener and posts ERROR instead.
     */
    @Override
    public void requestThreadData(String sessionId, String threadId, Long timeStamp, ResultCallback<Boolean> callback) {
        if (callback == null) return;
        // Only the weak reference is captured by the posted runnables and the listener, so if the
        // caller drops the callback, each delivery finds null and skips it.
        WeakReference<ResultCallback<Boolean>> weakReference = new WeakReference<>(callback);
        if (ZmStringUtils.isEmptyOrNull(sessionId) || ZmStringUtils.isEmptyOrNull(threadId) || timeStamp == null || timeStamp == 0) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ResultCallback<Boolean> booleanCallback = weakReference.get();
                if (booleanCallback != null) {
                    // the callback fail
                    booleanCallback.onResult(Boolean.FALSE, CallbackResult.ERROR);
                }
            });
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        ThreadDataProvider provider = zoomMessenger == null ? null : zoomMessenger.getThreadDataProvider();
        // Only the null check uses this return value; the actual data arrives later through
        // OnGetThreadData.
        IMProtos.ThreadDataResult response = provider == null ? null : provider.getThreadData(sessionId, 1, threadId, timeStamp, 1);
        // The failure is posted and no listener is registered, so no later reply can answer twice.
        if (response == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ResultCallback<Boolean> booleanCallback = weakReference.get();
                if (booleanCallback != null) {
                    // the callback fail
                    booleanCallback.onResult(Boolean.FALSE, CallbackResult.ERROR);
                }
            });
            return;
        }
        ThreadDataUI.SimpleThreadDataUIListener listener = new ThreadDataUI.SimpleThreadDataUIListener() {
            @Override
            public void OnGetThreadData(IMProtos.ThreadDataResult dataResult) {
                super.OnGetThreadData(dataResult);
                ResultCallback<Boolean> booleanCallback = weakReference.get();
                if (booleanCallback == null || dataResult == null) {
                    return;
                }
                // Replies for another channel or start thread are ignored, and the listener stays
                // registered for the matching one.
                if (!ZmStringUtils.isSameString(dataResult.getChannelId(), sessionId) || !ZmStringUtils.isSameString(dataResult.getStartThread(), threadId)) {
                    return;
                }
                // Removed before the callback runs, so a second matching reply cannot answer
                // again.
                ThreadDataUI.getInstance().removeListener(this);
                ZoomMessage message = provider == null ? null : provider.getMessagePtr(sessionId, threadId);
                if (message == null) {
                    // the callback fail
                    booleanCallback.onResult(Boolean.FALSE, CallbackResult.ERROR);
                } else {
                    // the callback success
                    booleanCallback.onResult(Boolean.TRUE, CallbackResult.SUCCESS);
                }
            }
        };
        ThreadDataUI.getInstance().addListener(listener);
    }

    /**
     * Reports the room id back with SUCCESS or ERROR. If the id is empty or the callback is null,
     * it returns without calling back.
     */
    @Override
    public void joinPublicRoom(String roomId, ResultCallback<String> callback) {
        if (ZmStringUtils.isEmptyOrNull(roomId) || callback == null) return;
        WeakReference<ResultCallback<String>> weakReference = new WeakReference<>(callback);
        // Both outcomes for this room remove the listener. A forbidden join reports ERROR, and
        // onJoinRoom reports SUCCESS when errorCode is 0.
        ZoomPublicRoomSearchUI.SimpleZoomPublicRoomSearchUIListener listener = new ZoomPublicRoomSearchUI.SimpleZoomPublicRoomSearchUIListener() {
            @Override
            public void onForbidJoinRoom(String s, int inviteType) {
                super.onForbidJoinRoom(s, inviteType);
                if (!ZmStringUtils.isSameString(s, roomId)) return;
                ZoomPublicRoomSearchUI.getInstance().removeListener(this);
                ResultCallback<String> stringCallback = weakReference.get();
                if (stringCallback != null) {
                    stringCallback.onResult(roomId, CallbackResult.ERROR);
                }
            }

            @Override
            public void onJoinRoom(String s, int errorCode) {
                super.onJoinRoom(s, errorCode);
                if (!ZmStringUtils.isSameString(s, roomId)) return;
                ZoomPublicRoomSearchUI.getInstance().removeListener(this);
                ResultCallback<String> stringCallback = weakReference.get();
                if (stringCallback != null) {
                    stringCallback.onResult(roomId, errorCode == 0 ? CallbackResult.SUCCESS : CallbackResult.ERROR);
                }
            }
        };
        // The listener is registered before joinRoom so that a reply delivered during or right
        // after the join request is not missed.
        ZoomPublicRoomSearchUI.getInstance().addListener(listener);
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        ZoomPublicRoomSearchData searchData = zoomMessenger == null ? null : zoomMessenger.getPublicRoomSearchData();
        // On this failure path the listener is removed before ERROR is posted, so no later event
        // for the room can call back a second time.
        if (searchData == null) {
            ZoomPublicRoomSearchUI.getInstance().removeListener(listener);
            new Handler(Looper.getMainLooper()).post(() -> {
                ResultCallback<String> stringCallback = weakReference.get();
                if (stringCallback != null) {
                    stringCallback.onResult(roomId, CallbackResult.ERROR);
                }
            });
            return;
        }
        boolean success = searchData.joinRoom(roomId);
        // A false return from joinRoom is handled like missing search data: the listener is
        // removed and ERROR is posted with the room id.
        if (!success) {
            ZoomPublicRoomSearchUI.getInstance().removeListener(listener);
            new Handler(Looper.getMainLooper()).post(() -> {
                ResultCallback<String> stringCallback = weakReference.get();
                if (stringCallback != null) {
                    stringCallback.onResult(roomId, CallbackResult.ERROR);
                }
            });
        }
    }

    /**
     * Tries the already loaded message first and posts SUCCESS without a request when it exists.
     * Otherwise it requests the thread data and waits for the matching reply. Invalid input or a
     * missing provider returns without invoking the callback at all.
     */
    @Override
    public void fetchMessage(String sessionId, String threadId, Long timeStamp, ResultCallback<ThreadMessageInfo> callback) {
        if (ZmStringUtils.isEmptyOrNull(sessionId) || ZmStringUtils.isEmptyOrNull(threadId) || timeStamp == null || timeStamp == 0 || callback == null) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        ThreadDataProvider provider = zoomMessenger == null ? null : zoomMessenger.getThreadDataProvider();
        if (provider == null) {
            return;
        }
        // A soft reference, so the callback survives until memory is short.
        SoftReference<ResultCallback<ThreadMessageInfo>> softReference = new SoftReference<>(callback);
        ZoomMessage message = provider.getMessagePtr(sessionId, threadId);
        if (message != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ResultCallback<ThreadMessageInfo> finalCallback = softReference.get();
                if (finalCallback != null) {
                    // ThreadMessageInfo is built from the captured message when the posted
                    // runnable runs on the main thread, not at the time of the lookup.
                    finalCallback.onResult(new ThreadMessageInfo(message.getThreadID(), message.getMessageID(), message.getThreadTime(), message.getServerSideTime()), CallbackResult.SUCCESS);
                }
            });
            return;
        }

        // requestResult supplies the request id used to match the async reply. If it is null,
        // the failure is posted and no listener is registered.
        IMProtos.ThreadDataResult requestResult = provider.getThreadData(sessionId, 1, threadId, timeStamp, 1);
        if (requestResult == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ResultCallback<ThreadMessageInfo> finalCallback = softReference.get();
                if (finalCallback != null) {
                    finalCallback.onResult(null, CallbackResult.ERROR);
                }
            });
            return;
        }
        ThreadDataUI.getInstance().addListener(new ThreadDataUI.SimpleThreadDataUIListener() {
            @Override
            public void OnGetThreadData(IMProtos.ThreadDataResult dataResult) {
                super.OnGetThreadData(dataResult);
                ResultCallback<ThreadMessageInfo> finalCallback = softReference.get();
                if (dataResult == null || finalCallback == null || requestResult == null) {
                    return;
                }
                // A reply must carry the same request id as this call's request before thread and
                // channel are compared. A reply to another caller's request for the same thread is
                // ignored.
                if (!ZmStringUtils.isSameString(dataResult.getXmsReqId(), requestResult.getXmsReqId())) {
                    return;
                }
                if (!ZmStringUtils.isSameString(dataResult.getStartThread(), threadId) || !ZmStringUtils.isSameString(dataResult.getChannelId(), sessionId)) {
                    return;
                }
                // Removed only after all three ids match, then the message is looked up again
                // because the reply itself is not turned into ThreadMessageInfo.
                ThreadDataUI.getInstance().removeListener(this);
                ZoomMessage message = provider.getMessagePtr(sessionId, threadId);
                if (message == null) {
                    finalCallback.onResult(null, CallbackResult.ERROR);
                } else {
                    finalCallback.onResult(new ThreadMessageInfo(message.getThreadID(), message.getMessageID(), message.getThreadTime(), message.getServerSideTime()), CallbackResult.SUCCESS);
                }
            }
        });
    }

    /**
     * Delivers the group name with SUCCESS, or null with ERROR when the reply's result is
     * non-zero. If fetchPreviewGroupInfo returns an empty or null request id, no listener is added
     * and the callback is never invoked.
     */
    @Override
    public void fetchPreviewGroupName(String sessionId, ResultCallback<String> callback) {
        if (ZmStringUtils.isEmptyOrNull(sessionId) || callback == null) return;
        WeakReference<ResultCallback<String>> weakReference = new WeakReference<>(callback);
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        String reqId = zoomMessenger == null ? null : zoomMessenger.fetchPreviewGroupInfo(sessionId);
        if (ZmStringUtils.isEmptyOrNull(reqId)) {
            return;
        }
        String finalReqId = reqId;
        ZoomMessengerUI.getInstance().addListener(new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
            @Override
            public void notify_PreviewGroupInfoReceivedImpl(IMProtos.PrevewGroupInfo prevewGroupInfo) {
                super.notify_PreviewGroupInfoReceivedImpl(prevewGroupInfo);
                // Replies are matched only by the request id returned from fetchPreviewGroupInfo.
                if (!ZmStringUtils.isSameString(finalReqId, prevewGroupInfo.getReqID())) {
                    return;
                }
                // The listener is removed before the weak reference is checked, so it is
                // unregistered even when the callback has already been collected.
                ZoomMessengerUI.getInstance().removeListener(this);
                ResultCallback<String> stringCallback = weakReference.get();
                if (stringCallback == null) return;
                if (prevewGroupInfo.getResult() != 0) {
                    stringCallback.onResult(null, CallbackResult.ERROR);
                } else {
                    stringCallback.onResult(prevewGroupInfo.getGroupName(), CallbackResult.SUCCESS);
                }
            }
        });
    }
}
