// Stand-in for the chat engine's message types (IMProtos): plain holders of the facts the engine hands over, with the
// getters the program reads.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IMProtos {

    /** A person shown in a channel preview. */
    public static class BuddyPreviewInfo {
        private final String jid;
        private final String name;

        public BuddyPreviewInfo(String jid, String name) {
            this.jid = jid;
            this.name = name;
        }

        public String getJid() {
            return jid;
        }

        public String getName() {
            return name;
        }
    }

    /** An information-barrier label level. */
    public static class ChatClassificationInfo {
        private final String id;
        private final String name;
        private final String description;
        private final String color;

        public ChatClassificationInfo(String id, String name, String description, String color) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.color = color;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getColor() {
            return color;
        }
    }

    /** One file found by a file search, with the words it matched. */
    public static class FileFilterSearchResult {
        private final String fileId;
        private final List<String> matchInfos;

        public FileFilterSearchResult(String fileId, List<String> matchInfos) {
            this.fileId = fileId;
            this.matchInfos = matchInfos;
        }

        public String getFileId() {
            return fileId;
        }

        /**
         * Gives the list passed to the constructor, uncopied and changeable, unlike a built
         * protobuf message, whose repeated-field lists cannot be changed.
         */
        public List<String> getMatchInfosList() {
            return matchInfos;
        }
    }

    /** A page of file search results. */
    public static class FileFilterSearchResults {
        private final List<FileFilterSearchResult> results;
        private final String searchAfter;

        public FileFilterSearchResults(List<FileFilterSearchResult> results, String searchAfter) {
            this.results = results;
            this.searchAfter = searchAfter;
        }

        public List<FileFilterSearchResult> getSearchResultList() {
            return results;
        }

        public String getSearchAfter() {
            return searchAfter;
        }

        public int getTotalSize() {
            return results.size();
        }
    }

    /** What a local contact search looks for. */
    public static class LocalSearchContactFilter {
        private String keyWord = "";
        private int maxCount;
        private boolean needSearchBuddy;
        private boolean needSearchChannel;
        private String myNoteL10N = "";
        private boolean needMatchChannelMember;

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getKeyWord() {
            return keyWord;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public boolean getNeedSearchBuddy() {
            return needSearchBuddy;
        }

        public boolean getNeedSearchChannel() {
            return needSearchChannel;
        }

        public static class Builder {
            private final LocalSearchContactFilter filter = new LocalSearchContactFilter();

            public Builder setKeyWord(String keyWord) {
                filter.keyWord = keyWord;
                return this;
            }

            public Builder setMaxCount(int maxCount) {
                filter.maxCount = maxCount;
                return this;
            }

            public Builder setNeedSearchBuddy(boolean value) {
                filter.needSearchBuddy = value;
                return this;
            }

            public Builder setNeedSearchChannel(boolean value) {
                filter.needSearchChannel = value;
                return this;
            }

            public Builder setMyNoteL10N(String value) {
                filter.myNoteL10N = value;
                return this;
            }

            public Builder setNeedMatchChannelMember(boolean value) {
                filter.needMatchChannelMember = value;
                return this;
            }

            /**
             * Hands back the builder's own filter, so setters called after build still change that
             * filter, unlike a protobuf builder, whose later calls leave an already built message
             * as it was.
             */
            public LocalSearchContactFilter build() {
                return filter;
            }
        }
    }

    /** How long chat history is kept on the device. */
    public static class LocalStorageTimeInterval {
        private final int year;
        private final int month;
        private final int day;

        public LocalStorageTimeInterval(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }

    /** A message as the engine describes it elsewhere (its id). */
    public static class MessageInfo {
        private final String guid;

        public MessageInfo(String guid) {
            this.guid = guid;
        }

        public String getGuid() {
            return guid;
        }
    }

    /** The names the engine gives for a group chat's members, how many they are and how many more it has. */
    public static class MucNameList {
        private final List<String> members;
        private final int countOther;

        public MucNameList(@NonNull List<String> members, int countOther) {
            this.members = new ArrayList<>(members);
            this.countOther = countOther;
        }

        /**
         * The list copied in the constructor, but callers can still change it, unlike the
         * unmodifiable list of a built protobuf message.
         */
        public List<String> getMembersList() {
            return members;
        }

        public int getMembersCount() {
            return members.size();
        }

        public int getCountOther() {
            return countOther;
        }
    }

    /** The message pinned in a chat, and who pinned it. */
    public static class PinMessageInfo {
        private final MessageInfo message;
        private final String pinner;

        public PinMessageInfo(MessageInfo message, String pinner) {
            this.message = message;
            this.pinner = pinner;
        }

        public MessageInfo getMessage() {
            return message;
        }

        public String getPinner() {
            return pinner;
        }
    }

    /** The answer to a channel preview request; result 0 when the channel was found. */
    public static class PrevewGroupInfo {
        private final String reqId;
        private final String groupId;
        private final int result;
        private final String groupName;
        private final String desc;
        private final List<BuddyPreviewInfo> members;
        private final List<BuddyPreviewInfo> admins;
        private final long totalMemberCount;

        public PrevewGroupInfo(String reqId, String groupId, int result, String groupName, String desc,
                               @NonNull List<BuddyPreviewInfo> members, @NonNull List<BuddyPreviewInfo> admins,
                               long totalMemberCount) {
            this.reqId = reqId;
            this.groupId = groupId;
            this.result = result;
            this.groupName = groupName;
            this.desc = desc;
            this.members = members;
            this.admins = admins;
            this.totalMemberCount = totalMemberCount;
        }

        public String getReqID() {
            return reqId;
        }

        public String getGroupID() {
            return groupId;
        }

        public int getResult() {
            return result;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * The caller's list as passed, with no copy, so changes on either side show in both,
         * unlike a built protobuf message.
         */
        public List<BuddyPreviewInfo> getMembersList() {
            return members;
        }

        public List<BuddyPreviewInfo> getAdminsList() {
            return admins;
        }

        public long getTotalMemberCount() {
            return totalMemberCount;
        }
    }

    /** A slash command a chat robot offers. */
    public static class RobotCommand implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String jid;
        private final String command;
        private final String shortDescription;

        public RobotCommand(String jid, String command, String shortDescription) {
            this.jid = jid;
            this.command = command;
            this.shortDescription = shortDescription;
        }

        public String getJid() {
            return jid;
        }

        public String getCommand() {
            return command;
        }

        public String getShortDescription() {
            return shortDescription;
        }
    }

    /** The answer to a request for a channel's threads. */
    public static class ThreadDataResult {
        private final String xmsReqId;
        private final String channelId;
        private final String startThread;
        private final List<String> threadIds;
        private final boolean previewNoPermission;

        public ThreadDataResult(String xmsReqId, String channelId, @Nullable String startThread,
                                @NonNull List<String> threadIds, boolean previewNoPermission) {
            this.xmsReqId = xmsReqId;
            this.channelId = channelId;
            this.startThread = startThread;
            this.threadIds = new ArrayList<>(threadIds);
            this.previewNoPermission = previewNoPermission;
        }

        public String getXmsReqId() {
            return xmsReqId;
        }

        public String getChannelId() {
            return channelId;
        }

        /**
         * Null when the result was made with no start thread, as the preview answer is; a protobuf
         * string getter gives an empty string for an unset field instead.
         */
        public String getStartThread() {
            return startThread;
        }

        public List<String> getThreadIdsList() {
            return threadIds;
        }

        public boolean getPreviewNoPermission() {
            return previewNoPermission;
        }
    }

    /** A group chat's or channel's settings. */
    public static class zGroupProperty {
        private final String name;
        private final boolean isPublic;
        private final boolean isMuc;
        private final boolean isRestrictSameOrg;
        private final boolean isNewMemberCanSeeMessageHistory;
        private final boolean isExternalUsersCanAddExternalUsers;
        private final int announceType;
        private final List<String> announcers;

        public zGroupProperty(String name, boolean isPublic, boolean isMuc, boolean isRestrictSameOrg,
                              boolean isNewMemberCanSeeMessageHistory, boolean isExternalUsersCanAddExternalUsers,
                              int announceType, @NonNull List<String> announcers) {
            this.name = name;
            this.isPublic = isPublic;
            this.isMuc = isMuc;
            this.isRestrictSameOrg = isRestrictSameOrg;
            this.isNewMemberCanSeeMessageHistory = isNewMemberCanSeeMessageHistory;
            this.isExternalUsersCanAddExternalUsers = isExternalUsersCanAddExternalUsers;
            this.announceType = announceType;
            this.announcers = new ArrayList<>(announcers);
        }

        public String getName() {
            return name;
        }

        public boolean getIsPublic() {
            return isPublic;
        }

        public boolean getIsMuc() {
            return isMuc;
        }

        public boolean getIsRestrictSameOrg() {
            return isRestrictSameOrg;
        }

        public boolean getIsNewMemberCanSeeMessageHistory() {
            return isNewMemberCanSeeMessageHistory;
        }

        public boolean getIsExternalUsersCanAddExternalUsers() {
            return isExternalUsersCanAddExternalUsers;
        }

        public int getAnnounceType() {
            return announceType;
        }

        public List<String> getAnnouncersList() {
            return announcers;
        }
    }
}
