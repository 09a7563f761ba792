/*
 * Shows a bottom sheet that previews a chat channel by its group id, with its title, description,
 * member count, a strip of member avatars and its latest messages, and lets the user join it.
 * showPreviewWithKey packs the id, optional name, request key and tracking location into
 * arguments. onViewCreated registers three listeners, sets the title from the public room search
 * data and asks the messenger for preview group info. That answer arrives through
 * messengerUIListener, fills the members, and then asks for thread preview data, which arrives
 * through threadDataUIListener and fills the recent messages. Joining posts a fragment result
 * under the request key, and onDestroyView posts an empty one if no join happened.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ThreadDataUI;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomPublicRoomSearchData;
import com.belrozo.videobox.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.MemberPreviewItem;
import us.zoom.proguard.MemberPreviewAdapter;
import us.zoom.videomeetings.R;

/**
 * Implements View.OnClickListener itself, so one onClick handles both the join and the close
 * button.
 */
public class ChannelPreviewSheetFragment extends ZMBaseBottomSheetFragment implements View.OnClickListener {

    private static final String TAG = "ZMChannelPreviewSheetFragment";

    private static final String GROUP_ID_KEY = "groupid";
    private static final String GROUP_NAME_KEY = "groupname";
    /**
     * Serves both as the argument key for the request key and as the name callers read; the
     * fragment result is posted under the value stored here, not under this constant.
     */
    public static final String REQ_KEY = "req_key";
    /**
     * Key of the Serializable MMZoomXMPPRoom in the join result Bundle.
     */
    public static final String ROOM_KEY = "room";
    public static final String EVENT_TRACK_LOC_KEY = "event_track_loc";

    /**
     * When the request key equals this value, joining works even if no public room matched, by
     * building a room that carries only the group id.
     */
    public static final String JOIN_FROM_CHAT = "join_from_chat";
    /**
     * Counts only messages that are found and not hidden, so fewer thread ids may be walked than
     * are returned.
     */
    private static final int MAX_RECENT_MESSAGES = 5;
    /**
     * Once this many avatars are listed, one extra overflow item carries the count of members not
     * shown.
     */
    private static final int MAX_MEMBER_PREVIEWS = 9;

    private LinearLayout channelPreviewInfoLayout;
    private LinearLayout channelPreviewContentLayout;
    private TextView contentErrorView;
    private ProgressBar contentProgressBar;
    /**
     * Set from the arguments; results for any other group id are dropped, and an empty id drops
     * all results.
     */
    private String groupId;
    private String groupName;
    private String requestKey;
    /**
     * Bundle.getInt returns 0 when the argument is absent.
     */
    private int eventTrackLoc;
    private TextView titleView;
    private TextView infoView;

    private TextView membersCountView;
    private Button joinButton;
    private Button closeButton;
    private RecyclerView membersRecyclerView;
    private MemberPreviewAdapter membersAdapter;
    private ListView recentMessagesListView;
    private TextView recentMessagesErrorView;
    private ProgressBar recentMessagesProgressBar;

    /**
     * Either the last matching room in the public room search data or a room built in
     * onJoinClicked; while null, joining just closes the sheet.
     */
    private MMZoomXMPPRoom previewRoom = null;
    /**
     * Set only after a join result is posted, so onDestroyView does not post an empty Bundle on
     * top of it.
     */
    private boolean joinResultSent = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnJoin) {
            onJoinClicked();
        } else if (id == R.id.btnClose) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listeners added in onViewCreated, so later callbacks cannot reach views that
        // are being torn down.
        ZoomMessengerUI.getInstance().removeListener(messengerUIListener);
        ThreadDataUI.getInstance().removeListener(threadDataUIListener);
        ZMBuddySyncInstance.getInsatance().removeListener(buddyListListener);

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            // Removes every preview group the messenger holds, not only the one for groupId.
            zoomMessenger.deleteAllPreviewGroups();
        }

        // A caller listening on requestKey sees an empty Bundle whenever the sheet closes without
        // a join; after a join its result stays the one under the key.
        if (requestKey != null && !joinResultSent) {
            // Always send a result so the caller gets a callback however the sheet is closed
            getParentFragmentManager().setFragmentResult(requestKey, new Bundle());
        }

        super.onDestroyView();
    }

    @Override
    protected View onGetContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.zm_channel_preview_bottom_sheet, container, false);
    }

    /**
     * Dismisses the sheet whenever the fragment pauses. Dismissal tears down the view, so
     * onDestroyView still posts the empty result to the caller.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.channel_preview_title);
        infoView = view.findViewById(R.id.channel_preview_info);
        channelPreviewInfoLayout = view.findViewById(R.id.channel_preview_info_linear);
        membersCountView = view.findViewById(R.id.channel_preview_members);
        joinButton = view.findViewById(R.id.btnJoin);
        closeButton = view.findViewById(R.id.btnClose);
        membersRecyclerView = view.findViewById(R.id.channel_preview_members_listview);
        recentMessagesListView = view.findViewById(R.id.channel_preview_recent_messages);
        recentMessagesErrorView = view.findViewById(R.id.channel_preview_recent_messages_error);
        recentMessagesProgressBar = view.findViewById(R.id.channel_preview_recent_messages_progress);
        channelPreviewContentLayout = view.findViewById(R.id.channel_preview_content_linear);
        contentErrorView = view.findViewById(R.id.channel_preview_content_error);
        contentProgressBar = view.findViewById(R.id.channel_preview_content_progress);

        if (joinButton != null) {
            joinButton.setOnClickListener(this);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        // Registered before the argument checks below, so the listeners exist even after an early
        // return; their handlers then drop every result because groupId is empty.
        ZoomMessengerUI.getInstance().addListener(messengerUIListener);
        ThreadDataUI.getInstance().addListener(threadDataUIListener);
        ZMBuddySyncInstance.getInsatance().addListener(buddyListListener);

        Bundle args = getArguments();
        // With no arguments or no group id, the title stays unset and nothing is fetched.
        if (args == null) return;
        groupId = args.getString(GROUP_ID_KEY, null);
        if (ZmStringUtils.isEmptyOrNull(groupId)) return;
        groupName = args.getString(GROUP_NAME_KEY, null);
        requestKey = args.getString(REQ_KEY, null);
        eventTrackLoc = args.getInt(EVENT_TRACK_LOC_KEY);

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) return;
        ZoomPublicRoomSearchData publicRoomSearchData = zoomMessenger.getPublicRoomSearchData();
        if (publicRoomSearchData == null) return;

        // No break here, so if several rooms share the jid, the last one found wins.
        for (int i = 0; i < publicRoomSearchData.getRoomCount(); ++i) {
            MMZoomXMPPRoom room = publicRoomSearchData.getZoomXMPPRoomAt(i);
            if (room != null && TextUtils.equals(room.getJid(), groupId)) {
                previewRoom = room;
            }
        }

        if (previewRoom != null) {
            // A room named "general" shows as "# general"; groupName is only the fallback title
            // when no room matched.
            String displayChannelName = "# " + previewRoom.getName();
            titleView.setText(displayChannelName);
        } else if (!ZmStringUtils.isEmptyOrNull(groupName)) {
            titleView.setText(groupName);
        }

        // Asynchronous: the answer comes back through messengerUIListener into onGroupInfoResult,
        // and the content progress bar stays until then.
        zoomMessenger.fetchPreviewGroupInfo(groupId);

    }

    private void notifyBuddyListChanged() {
        if (membersAdapter != null) {
            membersAdapter.notifyDataSetChanged();
        }
    }

    private void onJoinClicked() {
        // The placeholder room has only its jid set, so the caller gets no name or other room data
        // from it.
        if (JOIN_FROM_CHAT.equals(requestKey) && previewRoom == null) {
            previewRoom = new MMZoomXMPPRoom();
            previewRoom.setJid(groupId);

        }

        // A join result is sent only when a request key exists and a room is known; otherwise the
        // sheet just closes. The result Bundle carries the room under ROOM_KEY; onDestroyView then
        // sends no empty Bundle, which would replace it under the same key.
        if (!ZmStringUtils.isEmptyOrNull(requestKey) && previewRoom != null) {
            // Tracked only on the path that posts a join result, never when the sheet merely
            // closes.
            ZoomLogEventTracking.eventTrackPreviewJoinChannel(eventTrackLoc);
            Bundle data = new Bundle();
            data.putSerializable(ROOM_KEY, previewRoom);
            getParentFragmentManager().setFragmentResult(requestKey, data);
            joinResultSent = true;
            dismiss();
            return;
        }

        dismiss();
    }

    private void notifyBuddyInfoChanged() {
        if (membersAdapter != null) {
            membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the content from a successful preview answer. Admins are listed first and members
     * after them, stopping at MAX_MEMBER_PREVIEWS in total. Example: 3 admins, 20 listed members
     * and a total of 40 give 3 admins and 6 members, which is 9 items, plus an overflow item of
     * 31.
     */
    private void showGroupInfo(IMProtos.PrevewGroupInfo groupInfo) {
        if (getContext() == null) return;

        if (channelPreviewContentLayout != null) {
            channelPreviewContentLayout.setVisibility(View.VISIBLE);
        }

        String description = groupInfo.getDesc();
        // An empty or null description hides the whole info block instead of showing a blank line.
        if (TextUtils.isEmpty(description)) {
            if (channelPreviewInfoLayout != null) {
                channelPreviewInfoLayout.setVisibility(View.GONE);
            }
        } else {
            if (channelPreviewInfoLayout != null) {
                channelPreviewInfoLayout.setVisibility(View.VISIBLE);
            }
            if (infoView != null) {
                infoView.setText(description);
            }
        }

        long totalMemberCount = groupInfo.getTotalMemberCount();

        if (membersCountView != null) {
            // The member count comes from getTotalMemberCount, not from the size of the returned
            // lists, which may be shorter.
            String membersInfo = getString(R.string.zm_mm_lbl_group_members_count_108993, totalMemberCount);
            membersCountView.setText(membersInfo);
        }

        List<IMProtos.BuddyPreviewInfo> buddies = groupInfo.getMembersList();
        List<IMProtos.BuddyPreviewInfo> admins = groupInfo.getAdminsList();

        ArrayList<MemberPreviewItem> memberPreviewItems = new ArrayList<>();
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();

        if (!ZmCollectionsUtils.isListEmpty(admins)) {
            for (IMProtos.BuddyPreviewInfo buddy : admins) {
                memberPreviewItems.add(new MemberPreviewItem(buddy));
                if (zoomMessenger != null) {
                    // Asks for a fresh vCard for each member shown; buddyListListener redraws the
                    // adapter when buddy updates come in.
                    zoomMessenger.refreshBuddyVCard(buddy.getJid());
                }
                if (memberPreviewItems.size() >= MAX_MEMBER_PREVIEWS) {
                    break;
                }
            }
        }

        // Members are only walked if the admins left room under the cap.
        if (memberPreviewItems.size() < MAX_MEMBER_PREVIEWS && !ZmCollectionsUtils.isListEmpty(buddies)) {
            for (IMProtos.BuddyPreviewInfo buddy : buddies) {
                memberPreviewItems.add(new MemberPreviewItem(buddy));
                if (zoomMessenger != null) {
                    zoomMessenger.refreshBuddyVCard(buddy.getJid());
                }
                if (memberPreviewItems.size() >= MAX_MEMBER_PREVIEWS) {
                    break;
                }
            }
        }

        // The overflow item is added only when the cap was reached. If the lists held fewer than 9
        // entries while the total was higher, no overflow count appears; a total of 9 or fewer
        // adds none either.
        if (memberPreviewItems.size() >= MAX_MEMBER_PREVIEWS) {
            if (totalMemberCount > MAX_MEMBER_PREVIEWS) {
                memberPreviewItems.add(new MemberPreviewItem(totalMemberCount - MAX_MEMBER_PREVIEWS));
            }
        }

        // With no items, membersAdapter stays null, so the buddy notifications below do nothing.
        if (!ZmCollectionsUtils.isListEmpty(memberPreviewItems)) {
            if (membersRecyclerView != null) {
                membersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
                membersAdapter = new MemberPreviewAdapter(getContext());
                membersAdapter.addAll(memberPreviewItems);
                membersRecyclerView.setAdapter(membersAdapter);
            }
        }
    }

    /**
     * Handles thread preview data from the shared ThreadDataUI listener. It shows either an error
     * text or the message list, and always hides the progress bar first.
     */
    private void onThreadDataResult(IMProtos.ThreadDataResult threadDataResult) {
        if (threadDataResult == null) return;

        if (getContext() == null) return;

        if (TextUtils.isEmpty(groupId)) return;

        // The listener is process-wide, so answers for other channels also arrive here and are
        // dropped.
        if (!TextUtils.equals(groupId, threadDataResult.getChannelId())) return;

        if (recentMessagesProgressBar != null) {
            recentMessagesProgressBar.setVisibility(View.GONE);
        }

        // The no-permission case is checked before emptiness, so a denied preview shows the
        // permission text even if its id list is empty.
        if (threadDataResult.getPreviewNoPermission()) {
            if (recentMessagesErrorView != null) {
                recentMessagesErrorView.setVisibility(View.VISIBLE);
            }
            if (recentMessagesListView != null) {
                recentMessagesListView.setVisibility(View.GONE);
            }
            if (recentMessagesErrorView != null) {
                recentMessagesErrorView.setText(R.string.zm_mm_channel_previw_recent_message_no_premission_311630);
            }
            return;
        }

        if (ZmCollectionsUtils.isListEmpty(threadDataResult.getThreadIdsList())) {
            if (recentMessagesErrorView != null) {
                recentMessagesErrorView.setVisibility(View.VISIBLE);
            }
            if (recentMessagesListView != null) {
                recentMessagesListView.setVisibility(View.GONE);
            }
            if (recentMessagesErrorView != null) {
                recentMessagesErrorView.setText(R.string.zm_mm_channel_preview_recent_message_empty_311630);
            }
            return;
        }

        // Copied into a new list before being passed on as a List of thread ids.
        ArrayList<String> threadIds = new ArrayList<>(threadDataResult.getThreadIdsList());

        showRecentMessages(threadIds);
    }

    /**
     * Handles preview group info for groupId. A result of 0 counts as success; any other value
     * shows the content error and hides the join button.
     */
    private void onGroupInfoResult(IMProtos.PrevewGroupInfo groupInfo) {
        if (groupInfo == null) return;

        if (getContext() == null) return;

        if (TextUtils.isEmpty(groupId)) return;

        if (!TextUtils.equals(groupId, groupInfo.getGroupID())) return;

        if (contentProgressBar != null) {
            contentProgressBar.setVisibility(View.GONE);
        }

        // Recent messages are only requested after the group info has succeeded, so a failed
        // preview never shows its message list.
        if (groupInfo.getResult() == 0) {
            showGroupInfo(groupInfo);
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) return;
            ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
            if (threadDataProvider == null) return;
            // Asynchronous: the answer comes back through threadDataUIListener into
            // onThreadDataResult.
            threadDataProvider.getThreadPreviewData(groupId);

        } else {
            if (contentErrorView != null) {
                contentErrorView.setVisibility(View.VISIBLE);
            }
            if (joinButton != null) {
                joinButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Walks the ids from last to first and inserts each kept message at the front, so the list
     * keeps the original order while holding the last MAX_RECENT_MESSAGES visible ones. Example:
     * with ids a to h and none hidden, the loop stops after d and the list reads d, e, f, g, h.
     */
    private void showRecentMessages(List<String> threadIds) {
        if (getContext() == null) return;

        if (recentMessagesErrorView != null) {
            recentMessagesErrorView.setVisibility(View.GONE);
        }
        if (recentMessagesListView != null) {
            recentMessagesListView.setVisibility(View.VISIBLE);
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) return;
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) return;

        ArrayList<ZoomMessage> messages = new ArrayList<>();

        for (int i = threadIds.size() - 1; i >= 0; --i) {
            String threadId = threadIds.get(i);
            // Ids whose message cannot be found are skipped and do not count toward the cap.
            ZoomMessage message = threadDataProvider.getMessagePtr(groupId, threadId);
            if (message != null) {
                MMMessageItem messageItem = MMMessageItem.fromZoomMessage(message, groupId, zoomMessenger,
                        true, true, getContext(), null, null);
                if (messageItem != null) {
                    // Hidden messages are skipped, but the cap check still runs after them.
                    if (!messageItem.shouldHide()) {
                        messages.add(0, message);
                    }
                }
                if (messages.size() >= MAX_RECENT_MESSAGES) {
                    break;
                }
            }
        }

        if (recentMessagesListView != null) {
            // An empty result list still replaces the adapter, giving an empty, visible list.
            recentMessagesListView.setAdapter(new RecentMessageAdapter(getContext(), messages));
        }

    }

    /**
     * The same as showPreviewWithKey with no group name, so the title can only come from a
     * matching public room.
     */
    public static void showPreview(FragmentManager fragmentManager, String groupId, String requestKey,
                                   int eventTrackLoc) {
        showPreviewWithKey(fragmentManager, groupId, null, requestKey, eventTrackLoc);
    }

    public static void showPreviewWithKey(FragmentManager fragmentManager, String groupId, String groupName,
                                          String requestKey,
                                          int eventTrackLoc) {
        // The sheet is only shown, and the preview event only tracked, when shouldShow allows this
        // tag.
        if (!shouldShow(fragmentManager, TAG, null)) {
            return;
        }

        ZoomLogEventTracking.eventTrackPreviewChannel(eventTrackLoc);

        ChannelPreviewSheetFragment fragment = new ChannelPreviewSheetFragment();
        Bundle data = new Bundle();
        data.putString(GROUP_ID_KEY, groupId);
        // Stored only when non-empty; onViewCreated uses it as the title when no room matched.
        if (!ZmStringUtils.isEmptyOrNull(groupName)) {
            data.putString(GROUP_NAME_KEY, groupName);
        }
        data.putString(REQ_KEY, requestKey);
        data.putInt(EVENT_TRACK_LOC_KEY, eventTrackLoc);
        fragment.setArguments(data);
        // showNow commits at once, so the fragment is attached under TAG when this method returns.
        fragment.showNow(fragmentManager, TAG);
    }

    /**
     * Adapter for the recent-message list. It is an inner class, so getView uses the enclosing
     * fragment's groupId and context when it draws a row.
     */
    class RecentMessageAdapter extends BaseAdapter {

        private List<ZoomMessage> messages = new ArrayList<>();
        private LayoutInflater inflater;

        public RecentMessageAdapter(Context context, List<ZoomMessage> messages) {
            super();
            // Replaces the empty list from the field initializer with the list the caller passed.
            this.messages = messages;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id, as the list is fixed for this adapter's lifetime.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only the text is reset for each position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.zm_channel_preview_recent_message_item,
                        parent, false);
            }

            TextView messageTextView = convertView.findViewById(R.id.message);
            ZoomMessage message = (ZoomMessage) getItem(position);
            // The display text is built each time a row is drawn, against the current groupId and
            // fragment context.
            CharSequence messageText = ActivityUtil.buildMessageDisplayText(getContext(),
                    groupId, message, true, false);
            messageTextView.setText(messageText);

            return convertView;
        }
    }

    /**
     * Created when the fragment is constructed, so the same instance is added in onViewCreated and
     * removed in onDestroyView.
     */
    private ZoomMessengerUI.SimpleZoomMessengerUIListener messengerUIListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void notify_PreviewGroupInfoReceivedImpl(IMProtos.PrevewGroupInfo groupInfo) {
            onGroupInfoResult(groupInfo);
        }
    };

    /**
     * Sends every thread data answer to onThreadDataResult, which filters by channel id.
     */
    private ThreadDataUI.SimpleThreadDataUIListener threadDataUIListener = new ThreadDataUI.SimpleThreadDataUIListener() {
        @Override
        public void OnGetThreadData(IMProtos.ThreadDataResult response) {
            onThreadDataResult(response);
        }

    };

    /**
     * Both buddy callbacks only redraw the member strip; neither rebuilds the item list.
     */
    private ZMBuddySyncInstance.ZMBuddyListListener buddyListListener = new ZMBuddySyncInstance.ZMBuddyListListener() {
        @Override
        public void onBuddyInfoUpdate(List<String> buddyIds, List<String> otherIds) {
            notifyBuddyInfoChanged();
        }

        @Override
        public void onBuddyListUpdate() {
            notifyBuddyListChanged();
        }
    };

}
