// Stand-in for the meeting engine's conf-app manager (CmmConfAppMgr): the meeting's apps with real-time access,
// their users, icons and learn-more links, fetched from the server on request; its replies reach the program
// through ConfAppEventSink and, for the meeting screen, as UI commands through ConfStateManager's dispatcher.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.ConfAppEventSink;
import us.zoom.proguard.ConfAppLinkResult;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

public class CmmConfAppMgr {
    @NonNull
    private final List<ConfAppItemHelper> helpers = new ArrayList<>();
    @NonNull
    private final List<String> learnMoreRequests = new ArrayList<>();
    @NonNull
    private String descriptionTitle = "";
    @NonNull
    private String descriptionSummary = "";
    private boolean listRequested;
    private boolean listLoaded;

    /** Whether the app list of the running meeting has been fetched and can be shown. */
    public static boolean prepareForAnalysis(boolean forUi) {
        CmmConfAppMgr mgr = ConfInstManager.getInstance().getDefaultConfInst().getConfAppMgr();
        return mgr != null && mgr.listLoaded;
    }

    /** Asks the server for the app list; false when it is already here (nothing to wait for). */
    public boolean requestConfAppList() {
        if (listLoaded) {
            return false;
        }
        listRequested = true;
        return true;
    }

    public boolean isConfAppListRequested() {
        return listRequested;
    }

    @NonNull
    public List<ConfAppItemHelper> getConfAppItemHelpers(boolean forUi) {
        return listLoaded ? new ArrayList<>(helpers) : new ArrayList<>();
    }

    @NonNull
    public String getConfAppDescriptionTitle() {
        return descriptionTitle;
    }

    @NonNull
    public String getConfAppDescriptionSummary() {
        return descriptionSummary;
    }

    public void requestConfAppLearnMoreLink(@NonNull String appId) {
        learnMoreRequests.add(appId);
    }

    /** The apps whose learn-more link was asked for and has not come yet. */
    @NonNull
    public List<String> getLearnMoreRequests() {
        return Collections.unmodifiableList(learnMoreRequests);
    }

    /** Server side: an app with access to the meeting, used by these users. */
    public void addApp(@NonNull String id, @NonNull String name, @NonNull String learnMoreLink, boolean audio,
            boolean video, boolean chat, boolean files, @NonNull String... userNames) {
        List<UserInfo> users = new ArrayList<>();
        for (String userName : userNames) {
            users.add(new UserInfo(userName));
        }
        helpers.add(new ConfAppItemHelper(new ConfAppProtos.ConfAppItem(id, name, learnMoreLink),
                audio, video, chat, files, users));
    }

    /** Server side: the notice shown above the app list. */
    public void setDescription(@NonNull String title, @NonNull String summary) {
        descriptionTitle = title;
        descriptionSummary = summary;
    }

    /** The server answered the list request (or failed to). */
    public void replyConfAppList(boolean success) {
        listRequested = false;
        listLoaded = success;
        ConfAppEventSink.getInstance().onConfAppListReady(success);
    }

    /** An app's icon was downloaded to this file. */
    public void replyIconDownloaded(@NonNull String appId, @NonNull String localPath) {
        ConfAppEventSink.getInstance().onAppIconDownloaded(true, appId, localPath);
        sendUICmd(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED, new ConfAppLinkResult(true, appId, localPath, ""));
    }

    /** The server sent an app's learn-more link (empty when it has none). */
    public void replyLearnMoreLink(@NonNull String appId, @NonNull String link) {
        learnMoreRequests.remove(appId);
        for (ConfAppItemHelper helper : helpers) {
            if (helper.item.getId().equals(appId)) {
                helper.item.setLearnMoreLink(link);
            }
        }
        boolean success = !link.isEmpty();
        ConfAppEventSink.getInstance().onLearnMoreLinkReady(success, appId, link);
        sendUICmd(ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK, new ConfAppLinkResult(success, appId, "", link));
    }

    private static void sendUICmd(@NonNull ZmConfUICmdType type, @NonNull ConfAppLinkResult data) {
        int confInstType = ConfInstManager.getInstance().getDefaultConfInst().getConfinstType();
        ConfStateManager.getInstance().getMessageDispatcher()
                .dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(confInstType, type), data));
    }

    /** One app of the list, as the UI shows it. */
    public static class ConfAppItemHelper {
        @NonNull
        private final ConfAppProtos.ConfAppItem item;
        private final boolean audio;
        private final boolean video;
        private final boolean chat;
        private final boolean files;
        @NonNull
        private final List<UserInfo> users;
        @Nullable
        private String iconLocalPath;
        private boolean loadingLearnMoreLink;

        ConfAppItemHelper(@NonNull ConfAppProtos.ConfAppItem item, boolean audio, boolean video, boolean chat,
                boolean files, @NonNull List<UserInfo> users) {
            this.item = item;
            this.audio = audio;
            this.video = video;
            this.chat = chat;
            this.files = files;
            this.users = users;
        }

        @NonNull
        public ConfAppProtos.ConfAppItem getConfAppItem() {
            return item;
        }

        @NonNull
        public List<UserInfo> getUserInfos() {
            return new ArrayList<>(users);
        }

        public void setIconLocalPath(@Nullable String iconLocalPath) {
            this.iconLocalPath = iconLocalPath;
        }

        @NonNull
        public AvatarView.AvatarParamsBuilder getAvatarParamsBuilder() {
            return new AvatarView.AvatarParamsBuilder().setPath(iconLocalPath).setName(item.getName(), item.getId());
        }

        /** The names of the users who use the app. */
        @NonNull
        public CharSequence getUsedByInfo() {
            List<String> names = new ArrayList<>();
            for (UserInfo user : users) {
                names.add(user.getDisplayName());
            }
            return String.join(", ", names);
        }

        public boolean isLoadingLearnMoreLink() {
            return loadingLearnMoreLink;
        }

        public void setLoadingLearnMoreLink(boolean loadingLearnMoreLink) {
            this.loadingLearnMoreLink = loadingLearnMoreLink;
        }

        public boolean isSupportAudio() {
            return audio;
        }

        public boolean isSupportVideo() {
            return video;
        }

        public boolean isSupportChat() {
            return chat;
        }

        public boolean isSupportFiles() {
            return files;
        }

        /** Several users use the app: its used-by line opens their list (with one, it opens learn more). */
        public boolean needShowUserList() {
            return users.size() > 1;
        }
    }

    /** A meeting user who uses an app. */
    public static class UserInfo {
        @NonNull
        private final String displayName;

        UserInfo(@NonNull String displayName) {
            this.displayName = displayName;
        }

        @NonNull
        public String getDisplayName() {
            return displayName;
        }

        @NonNull
        public AvatarView.AvatarParamsBuilder getAvatarParamsBuilder() {
            return new AvatarView.AvatarParamsBuilder().setName(displayName, displayName);
        }
    }
}
