/*
 * Shows a meeting card from the user's own self-chat session as a bottom sheet, plus a line saying
 * where the card was posted. showDialog puts the message ID into the arguments, and
 * onActivityCreated reads it back. onStart then dismisses if the ID is empty. Otherwise it
 * registers a messenger listener, fills the views through updateContent and marks the meeting card
 * as notified. onStop removes the listener. While the sheet is started, JID updates that match a
 * card participant trigger another updateContent. The View button opens the self chat and closes
 * the sheet.
 */
package com.belrozo.videobox.view.mm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class MMMeeting2ChatBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String TAG = "MMMeeting2ChatBottomSheet";

    /**
     * Argument key shared by showDialog, which writes the message ID, and onActivityCreated, which
     * reads it.
     */
    private static final String MESSAGE_ID_ARG = "ARGS_MESSAGEID";

    @Nullable
    private MMMeetingCardInfoView meetingCardInfoView;

    @Nullable
    private Button viewButton;
    @Nullable
    private Button cancelButton;
    @Nullable
    private TextView popDescription;
    @Nullable
    private String messageId;

    /**
     * Cached by updateContent so refreshOnJidUpdate can check the card's participants; while it is
     * null, JID updates are ignored.
     */
    @Nullable
    private MMMessageItem.MeetingCardSummaryInfo summaryInfo;

    /**
     * Only receives updates between onStart, which adds it, and onStop, which removes it.
     */
    private final ZoomMessengerUI.IZoomMessengerUIListener messengerUIListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onIndicateInfoUpdatedWithJID(String jid) {
            refreshOnJidUpdate(jid);
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new BottomSheetDialog(requireActivity(), R.style.ZMDialog_Material_Transparent);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_meeting2chat_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        meetingCardInfoView = view.findViewById(R.id.panelMeetingInfo);
        viewButton = view.findViewById(R.id.btnView);
        popDescription = view.findViewById(R.id.txtPopDes);

        if (viewButton != null) {
            viewButton.setOnClickListener(this);
        }
        cancelButton = view.findViewById(R.id.btnCancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (meetingCardInfoView != null) {
            // Links in the card are made non-clickable here, so the sheet's buttons are the only
            // actions.
            meetingCardInfoView.setLinkClickable(false);
        }
    }

    /**
     * Looks up the message in the session whose ID is the user's own JID. If any step in that
     * chain is missing, it returns and leaves whatever the views already show.
     */
    private void updateContent() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomBuddy buddy = zoomMessenger.getMyself();
        if (buddy == null) {
            return;
        }
        ZoomChatSession sessionById = zoomMessenger.getSessionById(buddy.getJid());
        if (sessionById == null) {
            return;
        }

        ZoomMessage messageById = sessionById.getMessageById(messageId);
        if (messageById == null) {
            return;
        }
        // The field is overwritten even when the message has no summary. A null result therefore
        // leaves the card view unchanged but stops later participant refreshes.
        summaryInfo = messageById.getMeetingCardSummaryInfo();
        if (summaryInfo != null && meetingCardInfoView != null) {
            meetingCardInfoView.setMeetingCardInfo(summaryInfo, messageById.getMeetingCardState());
            meetingCardInfoView.updateView();
        }
        if (popDescription != null) {
            String description;
            // chat type 1: group chat, 2: channel
            if (messageById.getMeetCardChatType() == 1) {
                description = getString(R.string.zm_lbl_meeting2chat_pop_post_group_chat_283901);
            } else {
                // Chat type 2 only gives the starting guess; a group found by lookup below can
                // override it.
                boolean isChannel = messageById.getMeetCardChatType() == 2;
                String groupDisplayName = "";
                String targetId = null;
                // The target is taken in fallback order: the post's session ID, then the summary's
                // group ID, then its peer JID. For example, an empty session ID and group ID "g1"
                // give "g1".
                MMMessageItem.MeetingCardPostInfo postInfo = messageById.getMeetingCardPostInfo();
                if (postInfo != null) {
                    targetId = postInfo.sessionId;
                }
                if (ZmStringUtils.isEmptyOrNull(targetId) && summaryInfo != null) {
                    targetId = summaryInfo.groupId;
                }
                if (ZmStringUtils.isEmptyOrNull(targetId) && summaryInfo != null) {
                    targetId = summaryInfo.peerJid;
                }
                if (!ZmStringUtils.isEmptyOrNull(targetId)) {
                    // A matching group supplies both the name and the channel flag through isRoom.
                    // Otherwise a matching buddy supplies the name and always selects the
                    // non-channel text.
                    ZoomGroup room = zoomMessenger.getGroupById(targetId);
                    if (room != null) {
                        groupDisplayName = room.getGroupDisplayName(getContext());
                        isChannel = room.isRoom();
                    } else {
                        ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(targetId);
                        if (zoomBuddy != null) {
                            groupDisplayName = BuddyNameUtil.getBuddyDisplayName(zoomBuddy, null);
                            isChannel = false;
                        }
                    }
                }
                // When neither lookup produced a name, the display name stored in the card summary
                // is used.
                if (ZmStringUtils.isEmptyOrNull(groupDisplayName)) {
                    MMMessageItem.MeetingCardSummaryInfo summaryInfo = messageById.getMeetingCardSummaryInfo();
                    if (summaryInfo != null) {
                        groupDisplayName = summaryInfo.displayName;
                    }
                }
                if (isChannel) {
                    description = getString(R.string.zm_lbl_meeting2chat_pop_post_channel_283901, groupDisplayName);
                } else {
                    description = getString(R.string.zm_lbl_meeting2chat_pop_post_muc_283901, groupDisplayName);
                }
            }
            popDescription.setText(description);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // This runs before onStart, which relies on messageId already being set.
            messageId = arguments.getString(MESSAGE_ID_ARG);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ID is checked before the listener is added, so an empty ID dismisses the sheet
        // without ever registering it.
        if (ZmStringUtils.isEmptyOrNull(messageId)) {
            ZMLog.w(TAG, "onStart messageId null ");
            dismiss();
            return;
        }
        ZoomMessengerUI.getInstance().addListener(messengerUIListener);
        updateContent();

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        // The card is marked as notified after the content is filled, each time the sheet starts
        // with a valid ID. This is skipped when no messenger is available.
        zoomMessenger.setMeetingCardNewNotified(true);
    }

    @Override
    public void onStop() {
        // The listener is removed before the superclass stops, so no refresh reaches views that
        // are stopping.
        ZoomMessengerUI.getInstance().removeListener(messengerUIListener);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnView) {
            startChat();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    /**
     * Show dialog
     */
    public static void showDialog(@NonNull FragmentManager fragmentManager, String messageId) {
        // Returns without creating a fragment when ZMDialogFragment.shouldShow rejects this TAG
        // for the manager.
        if (!ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        MMMeeting2ChatBottomSheet fragment = new MMMeeting2ChatBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_ID_ARG, messageId);
        fragment.setArguments(bundle);

        // showNow commits the fragment transaction immediately rather than queuing it.
        fragment.showNow(fragmentManager, TAG);
    }

    /**
     * Rebuilds the content only when the updated JID belongs to a participant listed in the cached
     * summary. For example, an update for a JID not in that list does nothing.
     */
    private void refreshOnJidUpdate(String jid) {
        if (ZmStringUtils.isEmptyOrNull(jid) || summaryInfo == null) {
            return;
        }
        if (ZmCollectionsUtils.isCollectionEmpty(summaryInfo.participants)) {
            return;
        }
        for (MMMessageItem.MeetingCardParticipant participant : summaryInfo.participants) {
            if (ZmStringUtils.isSameString(jid, participant.jid)) {
                updateContent();
                return;
            }
        }
    }

    private void startChat() {
        FragmentActivity activity = getActivity();
        // Needs a ZMActivity because MMChatActivity.show takes one; in any other host the click
        // does nothing and the sheet stays open.
        if (!(activity instanceof ZMActivity)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomBuddy buddy = zoomMessenger.getMyself();
        if (buddy == null) {
            return;
        }
        // Opens the chat with the user's own buddy, the same self session the card was read from.
        // The sheet is dismissed only on this path.
        MMChatActivity.show((ZMActivity) activity, buddy);
        dismiss();
    }
}
