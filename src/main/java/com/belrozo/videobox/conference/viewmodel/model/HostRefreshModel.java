package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UserCmdEvent;

/**
 * The host's controls of the meeting screen (participants, waiting room, hands raised): they are refreshed,
 * for a host or co-host only, by a REFRESH_HOST_UI post when what they show changed; and the server's payment
 * reminder for the host.
 */
public class HostRefreshModel extends BaseConfModel {
    private int onHoldCount;
    private long payReminder;

    public HostRefreshModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmHostRefreshModel";
    }

    /** The users changed: the waiting-room count is read again and the host's controls refreshed. */
    public void refresh() {
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        onHoldCount = confInst.getClientOnHoldUserList().size();
        refreshHostUI();
    }

    public void refreshHostUI() {
        if (!MeetingUtil.isHostCoHost()) {
            return;
        }
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.REFRESH_HOST_UI);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }

    /**
     * The server reminds the meeting's payer (conference command 82): as host I am shown the reminder, which
     * the original host may send on to the payer.
     */
    public void onPayReminder(@NonNull Long value) {
        // The value is recorded before any check, so it is kept even when no dialog follows.
        payReminder = value;
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        ZMLog.i(getTag(), "onPayReminder value=%d", value);
        // The dialog needs both my own user and the conference context, and a co-host who is not
        // the host is not shown it.
        if (myself == null || !myself.isHost() || context == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_PAYER_REMINDER_DIALOG);
        if (liveData != null) {
            // The post carries the context's original-host answer instead of TRUE, so the dialog
            // gets that value with the signal.
            liveData.setValue(context.getOrginalHost());
        }
    }

    /** The host showed or hid profile pictures: the avatars of the scene and the host's controls follow. */
    public void onAvatarPermissionChanged() {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.UPDATE_ACTIVE_SCENE_AVATAR);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
        // The host's controls are refreshed after the avatar signal, and only for a host or
        // co-host.
        refreshHostUI();
    }

    /** A user was made co-host: the host's controls show it. */
    public void onUserAssignCohost(@NonNull UserCmdEvent event) {
        ZMLog.i(getTag(), "onUserAssignCohost %s", event);
        refreshHostUI();
    }
}
