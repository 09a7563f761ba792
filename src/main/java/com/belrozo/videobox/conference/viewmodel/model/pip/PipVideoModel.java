/*
 * Tracks the talking user and the user of the active video, and adds an automatic start of my
 * video on top of PipStateModel. Active-video events from the deck are first checked against
 * AttendeeVideoModel's video order, then pass through onActiveVideo. onActiveVideo posts
 * ACTIVE_VIDEO_CHANGED only when the user differs from the last one. onVideoAutoStart defers its
 * check to a handler and ends in muteVideo, which is the parent's setEnabled, so the privilege
 * check and the success-only state updates there still apply.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UserCmdEvent;

/**
 * My video and the meeting's active video: who talks, whose video is the active one (posted as
 * ACTIVE_VIDEO_CHANGED), starting my video when the meeting starts it for me, and muting it.
 */
public class PipVideoModel extends PipStateModel {
    /**
     * Last user id given to onTalkingVideo, replaced on every call.
     */
    private long talkingUserId;
    /**
     * Starts at 0 and holds the last user onActiveVideo took; it is compared with each new event
     * to drop repeats.
     */
    private long activeUserId;

    public PipVideoModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmPipVideoModel";
    }

    /** The user now talking (the active speaker). */
    public void onTalkingVideo(@NonNull UserCmdEvent event) {
        talkingUserId = event.getUserId();
    }

    /**
     * The active video of the deck changed. Returns false when its user has no place in the video list yet
     * (the list is to be refreshed), true when it was taken.
     */
    public boolean onActiveVideoForDeck(@NonNull UserCmdEvent event) {
        // Without a view model or a registered AttendeeVideoModel, the event counts as not placed
        // and false is returned.
        AttendeeVideoModel videoModel = viewModel == null ? null
                : (AttendeeVideoModel) viewModel.getModel(AttendeeVideoModel.class.getName());
        if (videoModel == null || !videoModel.getVideoOrder().contains(event.getUserId())) {
            return false;
        }
        // The repeat check in onActiveVideo still applies, so true can come back even when nothing
        // is posted.
        onActiveVideo(event);
        return true;
    }

    /** The meeting's active video is now this user's. */
    public void onActiveVideo(@NonNull UserCmdEvent event) {
        // A repeat of the same user posts nothing, so observers see each change once. An event for
        // user 0 before any other change is dropped as well, because the field starts at 0.
        if (event.getUserId() == activeUserId) {
            return;
        }
        // Stored before the post, so even when the live data is missing, a later event for the
        // same user counts as a repeat.
        activeUserId = event.getUserId();
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<UserCmdEvent> liveData = getLiveData(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED);
        if (liveData != null) {
            liveData.setValue(event);
        }
    }

    public long getActiveUserId() {
        return activeUserId;
    }

    /**
     * The meeting starts participants' video when they join: mine is started on the handler's thread, unless
     * it already runs or I am on hold.
     */
    public void onVideoAutoStart(@NonNull Handler handler) {
        // The checks run when the handler runs the task, on its thread, so they read the state at
        // that time and not at the call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
                VideoSessionMgr videoMgr = confInst.getVideoObj();
                CmmUser myself = confInst.getMyself();
                // A null myself, a user in silent mode, or video that already runs each skips the
                // start.
                if (myself != null && !myself.inSilentMode() && !videoMgr.isVideoStarted()) {
                    muteVideo(false);
                }
            }
        });
    }

    /** True stops my video, false starts it. */
    public void muteVideo(boolean mute) {
        // Goes through setEnabled, so a start still needs the send privilege and changes state
        // only on success.
        setEnabled(mute);
    }
}
