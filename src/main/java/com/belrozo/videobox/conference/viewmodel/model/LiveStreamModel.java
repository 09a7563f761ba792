/*
 * Posts live-stream notices to the meeting screen's dialog slots. onUserStatusChanged opens the
 * LiveStreamDialog fragment on SHOW_DIALOG_FRAGMENT when user command 1 concerns me. It always
 * returns false, so the event still reaches other models. showLiveStreamTip checks the default
 * conference context and posts a timed tip tagged TIP_TAG on SHOW_NORMAL_MESSAGE_TIP only for a
 * webinar that needs no live-stream disclaimer; a false return leaves the notice to the caller.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ui.ConfPopupOptions;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.DialogFragmentInfo;

/**
 * The live stream of the meeting as the meeting screen tells it: in a webinar whose account asks no agreement,
 * a tip says the webinar is streamed live; otherwise the caller shows the disclaimer. A new host sees the
 * streams.
 */
public class LiveStreamModel extends BaseConfModel {
    /**
     * Tag given to every tip this model posts; it is public so other code can refer to the same
     * tip.
     */
    public static final String TIP_TAG = "LiveStreamTip";

    public LiveStreamModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmLiveStreamModel";
    }

    /** The host role came to me (user command 1): I am shown the meeting's live streams, which I may stop. */
    @Override
    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        // Commands about other users, and other commands about me, post nothing.
        if (cmd == 1 && MeetingUtil.isMyself(instType, userId)) {
            @SuppressWarnings("unchecked")
            ZmMutableLiveData<DialogFragmentInfo> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT);
            if (liveData != null) {
                liveData.setValue(new DialogFragmentInfo(ZmDialogFragmentType.LiveStreamDialog, null));
            }
        }
        return false;
    }

    /**
     * Shows the tip with this text for duration ms when it stands for the disclaimer (a webinar that needs no
     * agreement); false when it was not shown.
     */
    public boolean showLiveStreamTip(@StringRes int strRes, long duration) {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // Returns false before posting when there is no context, when the meeting is not a
        // webinar, or when the disclaimer must be prompted.
        if (context == null || !context.isWebinar() || context.needPromptLiveStreamDisclaimer()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<ConfPopupOptions> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_NORMAL_MESSAGE_TIP);
        // A missing slot also gives false, so the caller sees the tip as not shown.
        if (liveData == null) {
            return false;
        }
        ConfPopupOptions options = new ConfPopupOptions(TIP_TAG);
        // The string resource is resolved against the application instance here, so the posted
        // options carry ready text rather than a resource id.
        options.setMessage(VideoBoxApplication.getNonNullInstance().getString(strRes));
        options.setDuration(duration);
        liveData.setValue(options);
        return true;
    }
}
