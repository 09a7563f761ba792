/*
 * Shows one thread of a chat. showThread builds a fresh adapter and fills it with the head message
 * at once. It then registers one listener on the ThreadDataUI singleton and asks the thread data
 * provider for the replies. Results arrive later through that listener, which drops any that
 * belong to another chat, another thread or an adapter that has since been replaced. It turns the
 * reply ids into visible items and appends them. The listener is swapped on every showThread and
 * removed when the view leaves the window.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ThreadDataUI;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a thread's messages: its head message, then its replies, failed sends last.
 */
public class MMThreadsRecyclerView extends RecyclerView {
    /** What the rows of the list tell the thread's screen. */
    public interface ThreadsListener extends AbsMessageView.OnShowContextMenuListener,
            AbsMessageView.OnClickMessageListener,
            AbsMessageView.OnClickStatusImageListener,
            AbsMessageView.OnClickAvatarListener,
            AbsMessageView.OnClickCancelListenter,
            AbsMessageView.OnLongClickAvatarListener,
            AbsMessageView.OnClickAddonListener,
            AbsMessageView.OnClickMeetingNOListener,
            AbsMessageView.OnClickDeepLinkListener,
            AbsMessageView.OnClickActionListener,
            AbsMessageView.OnClickActionMoreListener,
            AbsMessageView.OnClickLinkPreviewListener,
            AbsMessageView.OnClickGiphyBtnListener,
            AbsMessageView.OnClickTemplateActionMoreListener,
            AbsMessageView.OnClickTemplateListener,
            AbsMessageView.OnClickReactionLabelListener {
        /** The tip row was tapped. */
        void onClickTipView();

        /** A row now shows this message. */
        void onMessageBound(@NonNull MMMessageItem item);
    }

    /**
     * The adapter of the thread shown last; the data callback compares its own adapter against
     * this field to drop results for an earlier thread.
     */
    @Nullable
    private MessageListAdapter adapter;
    /**
     * The single listener this view keeps registered with ThreadDataUI; null before the first
     * showThread and after detaching.
     */
    @Nullable
    private ThreadDataUI.IThreadDataUIListener threadDataListener;

    public MMThreadsRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MMThreadsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Shows the thread started by the message threadId in the chat: its head message at once, then its replies as
     * the engine loads them; the rows tell the listener what the user does.
     */
    public void showThread(@NonNull final String sessionId, @NonNull final String threadId,
            @Nullable ThreadsListener listener) {
        final ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        final MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
        ZoomChatSession session = messenger.findSessionById(sessionId);
        // A chat the messenger cannot find is treated as a channel and then has no contact.
        final boolean isChannel = session == null || session.isGroup();
        final IMAddrBookItem contact = session == null ? null : IMAddrBookItem.fromZoomBuddy(session.getSessionBuddy());
        // Each call gets a new adapter, so no rows of an earlier thread carry over.
        final MessageListAdapter threadAdapter = new MessageListAdapter(getContext());
        adapter = threadAdapter;
        threadAdapter.setItemClickListener(listener);
        threadAdapter.bindSession(sessionId, contact, isChannel, threadId);
        final ThreadDataProvider provider = messenger.getThreadDataProvider();
        // The head message is fetched synchronously so it shows before any reply arrives.
        ZoomMessage head = provider.getMessagePtr(sessionId, threadId);
        threadAdapter.setSelfItem(MMMessageItem.fromZoomMessage(head, sessionId, messenger, isChannel, true,
                getContext(), contact, fileContentMgr));
        setAdapter(threadAdapter);
        threadAdapter.notifyDataSetChanged();
        // Removing the earlier listener keeps one per view; without this, every thread shown
        // before would keep a live listener on the singleton.
        if (threadDataListener != null) {
            ThreadDataUI.getInstance().removeListener(threadDataListener);
        }
        threadDataListener = new ThreadDataUI.SimpleThreadDataUIListener() {
            @Override
            public void OnGetThreadData(IMProtos.ThreadDataResult result) {
                // Example: after switching from thread T1 to T2 in the same chat, a late result
                // for T1 fails the threadId test; a result caught by an older adapter's listener
                // fails the adapter test.
                if (adapter != threadAdapter || !sessionId.equals(result.getChannelId())
                        || !threadId.equals(result.getStartThread())) {
                    return;
                }
                List<MMMessageItem> replies = new ArrayList<>();
                // Only ids that resolve to a reply (isComment) and yield an item that is not
                // hidden are kept, so a result with no such ids adds nothing.
                for (String id : result.getThreadIdsList()) {
                    ZoomMessage message = provider.getMessagePtr(sessionId, id);
                    if (message != null && message.isComment()) {
                        MMMessageItem item = MMMessageItem.fromZoomMessage(message, sessionId, messenger, isChannel,
                                true, getContext(), contact, fileContentMgr);
                        if (item != null && !item.shouldHide()) {
                            replies.add(item);
                        }
                    }
                }
                threadAdapter.addMessages(replies, 2);
                // The whole list is rebound after the append, not just the new rows.
                threadAdapter.notifyDataSetChanged();
            }
        };
        // The listener is registered before the request below so that a result delivered at once
        // is not missed.
        ThreadDataUI.getInstance().addListener(threadDataListener);
        // The request is anchored at the head's server time, or at 0 when the head was not found.
        provider.getThreadData(sessionId, 2, threadId, head == null ? 0L : head.getServerSideTime(), 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After detaching no more results reach this view; showThread must run again to receive
        // replies.
        if (threadDataListener != null) {
            ThreadDataUI.getInstance().removeListener(threadDataListener);
            threadDataListener = null;
        }
        super.onDetachedFromWindow();
    }
}
