/*
 * Lists the chats the messenger last opened and rebuilds the whole list on each load.
 * onCreateView() makes the adapter and finds the empty-state view. onResume() registers the engine
 * listener and loads the chats, and onPause() removes the listener, so engine reports trigger no
 * reload while the screen is paused. loadChats() clears the adapter, adds one item for each
 * session it can find, and shows the empty text when nothing is visible.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.ChatSessionItem;
import us.zoom.videomeetings.R;

/**
 * The Chats screen: the chat engine's chats, in the list's order.
 */
public class MMChatsListFragment extends Fragment {
    /**
     * Both stay null until onCreateView() runs, and loadChats() does nothing until then.
     */
    @Nullable
    private MMChatsListAdapter adapter;
    @Nullable
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_chats_list_fragment, container, false);
        emptyView = view.findViewById(R.id.txtEmptyView);
        RecyclerView listView = view.findViewById(R.id.chatsListView);
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new MMChatsListAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        return view;
    }

    /** The engine's reports that change the chats shown while the list is open. */
    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener =
            new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
                @Override
                public void onIndicateMessageReceived(String sessionId, String messageId) {
                    // Each of these reports reloads every chat, not only the one it names.
                    loadChats();
                }

                @Override
                public void onGroupAction(int result, GroupAction action, String errorMessage) {
                    loadChats();
                }

                @Override
                public void onIndicateInfoUpdatedWithJID(String jid) {
                    loadChats();
                }
            };

    @Override
    public void onResume() {
        super.onResume();
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        // Loads on every resume, so changes made while the screen was paused appear when it comes
        // back.
        loadChats();
    }

    @Override
    public void onPause() {
        // Removed before super.onPause(), so no report reaches the list once the fragment starts
        // pausing.
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        super.onPause();
    }

    /** Fills the list with the chats the engine has now. */
    private void loadChats() {
        if (adapter == null || emptyView == null) {
            return;
        }
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        adapter.clearChannels();
        // Order follows lastOpenedSessionGetAll(); an id whose session can no longer be found is
        // skipped, not shown as an empty row.
        for (String sessionId : messenger.lastOpenedSessionGetAll()) {
            ZoomChatSession session = messenger.findSessionById(sessionId);
            if (session != null) {
                adapter.addOrUpdateChannel(ChatSessionItem.fromSession(session, messenger, requireContext()));
            }
        }
        // A single notify after all items are added, so the list redraws once per load.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getVisibleCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
