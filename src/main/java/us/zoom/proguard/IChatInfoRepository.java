/*
 * Answers the chat questions a deep link asks. The Boolean methods answer at once, while the four
 * methods that take a ResultCallback deliver their answer later through it. Because the answers
 * are boxed Booleans, each of them may be null.
 */
package us.zoom.proguard;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

/**
 * The chat facts a deep link needs: who may chat with whom, and the threads, channels and groups it points to.
 * Asynchronous answers come back on the main thread.
 */
public interface IChatInfoRepository {
    Boolean isChatAllowed();

    Boolean isContact(String contactJid);

    ZoomBuddy getSessionBuddy(String sessionId);

    Boolean isStranger(String sessionId);

    Boolean isMemberTerminated(String sessionId);

    Boolean isGroupSession(String sessionId);

    /**
     * The only method here that changes chat state instead of answering a question.
     */
    void clearChatMessages(String sessionId);

    Boolean isSameOrg(String contactId);

    void requestThreadData(String sessionId, String threadId, Long timeStamp, ResultCallback<Boolean> callback);

    void joinPublicRoom(String roomId, ResultCallback<String> callback);

    void fetchMessage(String sessionId, String threadId, Long timeStamp, ResultCallback<ThreadMessageInfo> callback);

    void fetchPreviewGroupName(String sessionId, ResultCallback<String> callback);
}
