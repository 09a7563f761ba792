/*
 * Tracks co-host assignments and my own role, and limits my sharing to what that role allows.
 * onUserStatusChanged keeps coHostIds in step with assign and revoke commands and posts a
 * CoHostChangeEvent on CO_HOST_CHANGE for each one, whether or not the set changed.
 * refreshCoHostState compares my role with the last values seen. On a change it posts an event
 * about me and runs stopShareIfNotAllowed, which onInfoBarrierChanged also runs before posting the
 * share permission. Every share start goes through startShare, which first checks
 * MeetingShareUtils.canSendSharing; that check depends on whether this model sits in the
 * picture-in-picture view model.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ZmConfPipViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;
import com.belrozo.videobox.share.ShareManager;
import com.belrozo.videobox.share.model.ShareContentViewType;
import com.belrozo.videobox.utils.meeting.MeetingShareUtils;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.HashSet;
import java.util.Set;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.CoHostChangeEvent;

/**
 * The co-hosts of the meeting and what my role allows me: who is co-host (user commands 50 assign and 51
 * revoke; each change is posted on CO_HOST_CHANGE), my own host and co-host role, and my shares, which stop
 * when I may no longer share.
 */
public class PipCoHostModel extends BaseConfModel {
    private static final int CMD_USER_ASSIGN_COHOST = 50;
    private static final int CMD_USER_REVOKE_COHOST = 51;
    /** The conference command whose slot carries whether I may share. */
    private static final int CMD_CONF_CAN_SEND_SHARING = 218;

    @NonNull
    private final Set<Long> coHostIds = new HashSet<>();
    /**
     * Last role read by refreshCoHostState; both flags start false, so a first read of host or
     * co-host counts as a change.
     */
    private boolean myHost;
    private boolean myCoHost;

    public PipCoHostModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmPipCoHostModel";
    }

    /** Takes the co-host commands; other models may take them too. */
    @Override
    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        if (cmd == CMD_USER_ASSIGN_COHOST || cmd == CMD_USER_REVOKE_COHOST) {
            boolean coHost = cmd == CMD_USER_ASSIGN_COHOST;
            // The set's add and remove give the changed flag, which is true only when membership
            // really changed; for example, revoking a user never assigned gives false.
            boolean changed = coHost ? coHostIds.add(userId) : coHostIds.remove(userId);
            // The user may no longer be in the instance; then the silent-mode flag is sent as
            // false.
            CmmUser user = ConfInstManager.getInstance().getConfInst(instType).getUserById(userId);
            postCoHostChange(new CoHostChangeEvent(instType, userId, coHost, changed,
                    MeetingUtil.isMyself(instType, userId), user != null && user.inSilentMode()));
        }
        // Always false, so the same commands still reach other models.
        return false;
    }

    /** Reads my role again; a change is posted, and shares I may no longer make stop. */
    public void refreshCoHostState() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        boolean host = myself != null && myself.isHost();
        boolean coHost = myself != null && myself.isCoHost();
        // While neither flag has changed, nothing is posted and shares are not checked.
        if (host == myHost && coHost == myCoHost) {
            return;
        }
        myHost = host;
        myCoHost = coHost;
        ZMLog.i(getTag(), "refreshCoHostState host=%b coHost=%b", host, coHost);
        // When myself cannot be read, the flags still drop to false and the share check runs, but
        // no event is posted.
        if (myself != null) {
            // The event always marks the change as real and as being about me.
            postCoHostChange(new CoHostChangeEvent(1, myself.getNodeId(), coHost, true, true, myself.inSilentMode()));
        }
        stopShareIfNotAllowed();
    }

    /** Put on hold, I stop sharing. */
    @Override
    public void onConfViewModeChanged(@NonNull ZmConfViewMode mode) {
        // Only SILENT_VIEW stops a running share; other modes leave it running.
        if (mode == ZmConfViewMode.SILENT_VIEW && ShareManager.getInstance().isSharing()) {
            stopShare();
        }
    }

    /** The meeting's information barrier changed: whether I may share is posted, and a forbidden share stops. */
    public void onInfoBarrierChanged() {
        // The stop check runs first, so a forbidden share has ended before observers learn the new
        // permission.
        boolean canShare = stopShareIfNotAllowed();
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getConfCmdLiveData(CMD_CONF_CAN_SEND_SHARING);
        if (liveData != null) {
            liveData.setValue(canShare);
        }
    }

    /** The meeting is shown in a picture-in-picture window (this one's, or the meeting screen put in one). */
    public boolean isInPipMode() {
        if (viewModel instanceof ZmConfPipViewModel) {
            return true;
        }
        // Otherwise the meeting activity, found by its class name among the live activities,
        // decides; with no such activity the answer is false.
        Activity activity = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
        return activity != null && activity.isInPictureInPictureMode();
    }

    /** What the screen shows of my share: the view of a web page I share, or nothing of its own. */
    @NonNull
    public ShareContentViewType getShareContentViewType() {
        // Any other share source, such as screen, file or image, gives None.
        return ShareManager.getInstance().getShareSource() == ShareManager.SHARE_SOURCE_WEBVIEW
                ? ShareContentViewType.WebView : ShareContentViewType.None;
    }

    public void startShareWebview(@NonNull String url) {
        startShare(ShareManager.SHARE_SOURCE_WEBVIEW, url);
    }

    public void startShareFile(@NonNull String path, boolean isImage) {
        // Images and other files use different share sources but pass the path the same way.
        startShare(isImage ? ShareManager.SHARE_SOURCE_IMAGE : ShareManager.SHARE_SOURCE_FILE, path);
    }

    /** Shares my screen; the intent is the system's grant to capture it. */
    public void startShareScreen(@NonNull Intent captureIntent) {
        startShare(ShareManager.SHARE_SOURCE_SCREEN, null);
    }

    public void stopShare() {
        ShareManager.getInstance().stopShare();
    }

    private void startShare(int source, @Nullable String target) {
        // A refused start is only logged; callers get no result back.
        if (!MeetingShareUtils.canSendSharing(viewModel instanceof ZmConfPipViewModel)) {
            ZMLog.w(getTag(), "startShare source=%d: sharing not allowed", source);
            return;
        }
        ShareManager.getInstance().startShare(source, target);
    }

    /** Returns whether I may share. */
    private boolean stopShareIfNotAllowed() {
        boolean canShare = MeetingShareUtils.canSendSharing(viewModel instanceof ZmConfPipViewModel);
        // Inside the picture-in-picture view model a running share is never stopped here, even
        // when sharing is not allowed; the permission is still returned.
        if (!canShare && !(viewModel instanceof ZmConfPipViewModel) && ShareManager.getInstance().isSharing()) {
            stopShare();
        }
        return canShare;
    }

    private void postCoHostChange(@NonNull CoHostChangeEvent event) {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<CoHostChangeEvent> liveData = getLiveData(ZmConfLiveDataType.CO_HOST_CHANGE);
        if (liveData != null) {
            liveData.setValue(event);
        }
    }

    /** The save-annotations step ended, saved or not: the prompt is not asked again for this share. */
    public void onSaveAnnotationsFinished() {
        ShareSessionMgr shareObj = ConfInstManager.getInstance().getCurrentConfInst().getShareObj();
        // Works on the current instance's share object, which may differ from the default instance
        // used for the role checks.
        shareObj.setPromptSaveAnnotationInBO(false);
    }
}
