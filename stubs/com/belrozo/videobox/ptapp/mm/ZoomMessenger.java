// Stand-in for the chat engine (ZoomMessenger): the emoji package version its server announces, and its downloads of
// files by URL (fetched on a thread of their own, the end told to ZoomMessengerUI on the main thread); the signed-in
// user, the buddies (contacts, same organization, deactivated), the groups and channels on the server (those joined,
// those fetched for a preview), the chats, and the thread loader and channel directory.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ZoomMessenger {
    /** The robots' buddy group type. */
    private static final int BUDDY_GROUP_ROBOTS = 61;
    /** A group change refused: the user is not the group's admin. */
    public static final int GROUP_ACTION_NOT_ADMIN = 4;

    @Nullable
    private String emojiVersion;
    /** 1 when the account may chat. */
    private int imChatOption = 1;
    @Nullable
    private ZoomBuddy myself;
    @NonNull
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    @NonNull
    private final Set<String> contacts = new HashSet<>();
    @NonNull
    private final Set<String> sameOrg = new HashSet<>();
    /** Every group on the server by id; the user is in the joined ones. */
    @NonNull
    private final Map<String, ZoomGroup> groups = new HashMap<>();
    @NonNull
    private final Set<String> joined = new HashSet<>();
    /** Groups fetched for a preview, known until the previews are deleted. */
    @NonNull
    private final Set<String> previewed = new HashSet<>();
    @NonNull
    private final Map<String, ZoomChatSession> sessions = new LinkedHashMap<>();
    @NonNull
    private final Set<String> starred = new LinkedHashSet<>();
    /** Starred messages, as "session id/server time". */
    @NonNull
    private final Set<String> starredMessages = new HashSet<>();
    @NonNull
    private final Map<String, List<String>> sendFailed = new HashMap<>();
    @Nullable
    private IMProtos.RobotCommand lastUsedRobotCommand;
    @Nullable
    private IMProtos.LocalStorageTimeInterval localStorageTimeInterval;
    private boolean allowExternalInPublicRoom = true;
    private boolean meetingCardNewNotified;
    private int previewRequests;
    @NonNull
    private final ThreadDataProvider threadDataProvider = new ThreadDataProvider(this);
    @NonNull
    private final ZoomPublicRoomSearchData publicRoomSearchData = new ZoomPublicRoomSearchData(this);

    /** The user signed in as this buddy. */
    public void setMyself(@Nullable ZoomBuddy myself) {
        this.myself = myself;
    }

    @Nullable
    public ZoomBuddy getMyself() {
        return myself;
    }

    /** The engine knows this person: one of the user's contacts or not, of the user's organization or not. */
    public void addBuddy(@NonNull ZoomBuddy buddy, boolean contact, boolean ofSameOrg) {
        buddies.put(buddy.getJid(), buddy);
        if (contact) {
            contacts.add(buddy.getJid());
        }
        if (ofSameOrg) {
            sameOrg.add(buddy.getJid());
        }
    }

    /** A group on the server; joined when the user is in it. */
    public void addGroup(@NonNull ZoomGroup group, boolean isJoined) {
        groups.put(group.getGroupID(), group);
        if (isJoined) {
            joined.add(group.getGroupID());
            addSession(new ZoomChatSession(group.getGroupID()));
        }
    }

    /** A chat of the user's (a 1:1 chat or a joined group). */
    public void addSession(@NonNull ZoomChatSession session) {
        sessions.put(session.getSessionId(), session);
        if (session.isGroup()) {
            joined.add(session.getSessionId());
        }
    }

    /**
     * The engine's entry: a message comes into a chat (a new chat with its first one), unread there when someone else
     * sent it; the engine reports it.
     */
    public void receiveMessage(@NonNull ZoomChatSession session, @NonNull ZoomMessage message) {
        session.addMessage(message);
        if (myself == null || !myself.getJid().equals(message.getSenderID())) {
            session.setUnreadCount(session.getUnreadMessageCount() + 1, session.getUnreadMessageCountMentionMe());
        }
        if (findSessionById(session.getSessionId()) == null) {
            addSession(session);
        }
        ZoomMessengerUI.getInstance().onIndicateMessageReceived(session.getSessionId(), message.getMessageID());
    }

    /** The account's chat option: 1 lets it chat. */
    public void setImChatOption(int option) {
        imChatOption = option;
    }

    public int imChatGetOption() {
        return imChatOption;
    }

    @Nullable
    public ZoomBuddy getBuddyWithJID(String jid) {
        return jid == null ? null : buddies.get(jid);
    }

    public boolean isMyContact(String jid) {
        return contacts.contains(jid);
    }

    /** The user's contacts (jids), in the order the engine got them. */
    @NonNull
    public List<String> getMyContactJids() {
        List<String> jids = new ArrayList<>(buddies.keySet());
        jids.retainAll(contacts);
        return jids;
    }

    /** A contact who accepted the request. */
    public boolean isMyFriend(String jid) {
        ZoomBuddy buddy = getBuddyWithJID(jid);
        return buddy != null && contacts.contains(jid) && !buddy.isPending();
    }

    public boolean isRealSameOrg(String jid) {
        return sameOrg.contains(jid);
    }

    /** A known person whose account was deactivated or deleted. */
    public boolean isTerminatedMember(String jid) {
        ZoomBuddy buddy = getBuddyWithJID(jid);
        return buddy != null && buddy.getAccountStatus() != 0;
    }

    /** A joined group, or one fetched for a preview that is still kept. */
    @Nullable
    public ZoomGroup getGroupById(String groupId) {
        if (groupId == null || !(joined.contains(groupId) || previewed.contains(groupId))) {
            return null;
        }
        return groups.get(groupId);
    }

    /** One of the user's chats; null for one not opened. */
    @Nullable
    public ZoomChatSession findSessionById(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** One of the user's chats, opened first with a known buddy when there is none yet. */
    @Nullable
    public ZoomChatSession getSessionById(String sessionId) {
        ZoomChatSession session = findSessionById(sessionId);
        ZoomBuddy buddy = getBuddyWithJID(sessionId);
        if (session == null && buddy != null) {
            session = new ZoomChatSession(buddy);
            addSession(session);
        }
        return session;
    }

    /** The chats' ids, the latest added first. */
    @NonNull
    public List<String> lastOpenedSessionGetAll() {
        List<String> ids = new ArrayList<>(sessions.keySet());
        Collections.reverse(ids);
        return ids;
    }

    @NonNull
    public List<String> starSessionGetAll() {
        return new ArrayList<>(starred);
    }

    public boolean isStarMessage(String sessionId, long serverTime) {
        return starredMessages.contains(sessionId + "/" + serverTime);
    }

    /** The message could not be sent. */
    public void markSendFailed(@NonNull String sessionId, @NonNull String messageId) {
        List<String> ids = sendFailed.get(sessionId);
        if (ids == null) {
            ids = new ArrayList<>();
            sendFailed.put(sessionId, ids);
        }
        ids.add(messageId);
    }

    @NonNull
    public List<String> getSendFailedMessages(String sessionId) {
        List<String> ids = sendFailed.get(sessionId);
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    /** The robots among a group chat's members; null for a chat that is no joined group. */
    @Nullable
    public List<String> getAllRobotBuddies(String sessionId) {
        ZoomGroup group = getGroupById(sessionId);
        if (group == null) {
            return null;
        }
        List<String> robots = new ArrayList<>();
        for (ZoomBuddy member : group.getMembers()) {
            if (member.isRobot()) {
                robots.add(member.getJid());
            }
        }
        return robots;
    }

    /** The buddies of a kind; only the robots (61) are known here. */
    @Nullable
    public ZoomBuddyGroup getBuddyGroupByType(int type) {
        if (type != BUDDY_GROUP_ROBOTS) {
            return null;
        }
        List<ZoomBuddy> robots = new ArrayList<>();
        for (ZoomBuddy buddy : buddies.values()) {
            if (buddy.isRobot()) {
                robots.add(buddy);
            }
        }
        return new ZoomBuddyGroup(robots);
    }

    public void setLastUsedRobotCommand(@Nullable IMProtos.RobotCommand command) {
        lastUsedRobotCommand = command;
    }

    @Nullable
    public IMProtos.RobotCommand getLastUsedRobotCommand() {
        return lastUsedRobotCommand;
    }

    /** History is kept on the device this long; null keeps it all. */
    @Nullable
    public IMProtos.LocalStorageTimeInterval getLocalStorageTimeInterval() {
        return localStorageTimeInterval;
    }

    public boolean isAllowAddExternalContactToPublicRoom() {
        return allowExternalInPublicRoom;
    }

    public void setMeetingCardNewNotified(boolean notified) {
        meetingCardNewNotified = notified;
    }

    public boolean isMeetingCardNewNotified() {
        return meetingCardNewNotified;
    }

    @NonNull
    public ThreadDataProvider getThreadDataProvider() {
        return threadDataProvider;
    }

    @NonNull
    public ZoomPublicRoomSearchData getPublicRoomSearchData() {
        return publicRoomSearchData;
    }

    /**
     * Asks the server for a group's preview; the request id at once, the answer later on ZoomMessengerUI (result 0
     * with its name, description, members and admins, 1 for a group the server does not hold). A group found is kept
     * for getGroupById until the previews are deleted.
     */
    @Nullable
    public String fetchPreviewGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        String reqId = "group-preview-" + (++previewRequests);
        new Handler(Looper.getMainLooper()).post(() -> {
            ZoomGroup group = groups.get(groupId);
            List<IMProtos.BuddyPreviewInfo> members = new ArrayList<>();
            List<IMProtos.BuddyPreviewInfo> admins = new ArrayList<>();
            if (group == null) {
                ZoomMessengerUI.getInstance().notify_PreviewGroupInfoReceived(
                        new IMProtos.PrevewGroupInfo(reqId, groupId, 1, null, null, members, admins, 0));
                return;
            }
            previewed.add(groupId);
            for (ZoomBuddy member : group.getMembers()) {
                IMProtos.BuddyPreviewInfo info = new IMProtos.BuddyPreviewInfo(member.getJid(), member.getScreenName());
                (group.isAdmin(member.getJid()) ? admins : members).add(info);
            }
            ZoomMessengerUI.getInstance().notify_PreviewGroupInfoReceived(new IMProtos.PrevewGroupInfo(reqId, groupId, 0,
                    group.getGroupName(), group.getGroupDesc(), members, admins, group.getMembers().size()));
        });
        return reqId;
    }

    /**
     * Asks to change a joined group's settings; false at once for a group the user is not in. The end is told to
     * ZoomMessengerUI on the main thread: result 0 with the change made; nothing changed and result
     * MakeGroupError_DuplicateName when another group has the new name, GROUP_ACTION_NOT_ADMIN when the user is not
     * the group's admin.
     */
    public boolean modifyGroupProperty(String groupId, String name, String desc, String classificationId,
                                       boolean isPublic, boolean isRestrictSameOrg, boolean newMemberCanSeeHistory,
                                       boolean isMuc, boolean externalCanAddExternal, int announceType,
                                       List<String> announcers) {
        ZoomGroup group = groupId == null || !joined.contains(groupId) ? null : groups.get(groupId);
        if (group == null) {
            return false;
        }
        int result = 0;
        for (ZoomGroup other : groups.values()) {
            if (other != group && name != null && name.equals(other.getGroupName())) {
                result = MakeGroupError.MakeGroupError_DuplicateName;
            }
        }
        if (myself == null || !group.isAdmin(myself.getJid())) {
            result = GROUP_ACTION_NOT_ADMIN;
        }
        if (result == 0) {
            group.setProperty(new IMProtos.zGroupProperty(name, isPublic, isMuc, isRestrictSameOrg,
                    newMemberCanSeeHistory, externalCanAddExternal, announceType,
                    announcers == null ? new ArrayList<>() : announcers), desc, classificationId);
        }
        int end = result;
        new Handler(Looper.getMainLooper()).post(() ->
                ZoomMessengerUI.getInstance().onGroupAction(end, new GroupAction(groupId), null));
        return true;
    }

    /** Forgets every group fetched for a preview. */
    public void deleteAllPreviewGroups() {
        previewed.clear();
    }

    /**
     * Asks for a buddy's card again; a known buddy's update is told to ZMBuddySyncInstance and ZoomMessengerUI on the
     * main thread.
     */
    public boolean refreshBuddyVCard(String jid) {
        if (getBuddyWithJID(jid) == null) {
            return false;
        }
        List<String> ids = new ArrayList<>();
        ids.add(jid);
        new Handler(Looper.getMainLooper()).post(() -> {
            ZMBuddySyncInstance.getInsatance().onBuddyInfoUpdate(ids, new ArrayList<>());
            ZoomMessengerUI.getInstance().onIndicateInfoUpdatedWithJID(jid);
        });
        return true;
    }

    /** Ids of buddies and joined groups whose name holds the key word (any case), at most max. */
    @NonNull
    List<String> searchLocal(String keyWord, boolean searchBuddies, boolean searchChannels, int max) {
        String key = keyWord == null ? "" : keyWord.toLowerCase(Locale.ROOT);
        List<String> ids = new ArrayList<>();
        if (searchBuddies) {
            for (ZoomBuddy buddy : buddies.values()) {
                if (buddy.getScreenName() != null && buddy.getScreenName().toLowerCase(Locale.ROOT).contains(key)) {
                    ids.add(buddy.getJid());
                }
            }
        }
        if (searchChannels) {
            for (String groupId : joined) {
                ZoomGroup group = groups.get(groupId);
                String name = group == null ? null : group.getGroupName();
                if (name != null && name.toLowerCase(Locale.ROOT).contains(key)) {
                    ids.add(groupId);
                }
            }
        }
        return ids.size() > max ? new ArrayList<>(ids.subList(0, max)) : ids;
    }

    /** The server announced this version of the emoji package. */
    public void setEmojiVersion(@Nullable String version) {
        emojiVersion = version;
    }

    /** {"emojione": {"version": ..}}, null before the server announced one. */
    @Nullable
    public String emojiVersionGetJsonStr() {
        if (emojiVersion == null) {
            return null;
        }
        try {
            return new JSONObject().put("emojione", new JSONObject().put("version", emojiVersion)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Starts fetching the URL into the file; the answer (the URL) comes back with the end of the download, result 0
     * when the file is there, 1 when not. The third argument is not used here.
     */
    @Nullable
    public String downloadFileByUrl(@Nullable String url, @NonNull String path, boolean unused) {
        if (url == null) {
            return null;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int result = fetch(url, path) ? 0 : 1;
            main.post(() -> ZoomMessengerUI.getInstance().Indicate_DownloadFileByUrl(url, result));
        }, "ZoomMessenger-download").start();
        return url;
    }

    private static boolean fetch(@NonNull String url, @NonNull String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException | ClassCastException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
