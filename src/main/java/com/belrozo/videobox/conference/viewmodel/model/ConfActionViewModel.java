/*
 * Routes switch-call requests and incoming-call invitation events from UI commands to dialog live
 * data. It carries out a confirmed switch by leaving the current meeting and then posting the
 * target link with the name to join with. Invitation payloads are protobuf bytes parsed into
 * InvitationItem; a payload that fails to parse is only logged, so no dialog changes. Every post
 * goes through one helper, which skips slots that have no registered live data.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ui.SwitchCallData;
import com.belrozo.videobox.ptapp.PTAppProtos;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UICommand;

/**
 * Actions that lead out of the meeting: a link to another meeting handed in asks me to switch to it, and a call
 * invitation that arrives (PT event 0) asks me to answer until it is taken back (PT event 1); switching to another
 * meeting (call) by its link, once I confirm, leaves this meeting and joins that one (SWITCH_CALL).
 */
public class ConfActionViewModel extends BaseConfModel {
    public ConfActionViewModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfActionViewModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        if (type == ZmConfUICmdType.SWITCH_CALL_REQUEST) {
            // The request data is handed to the dialog unchanged, whatever its type, and the
            // command is consumed.
            post(ZmConfDialogLiveDataType.SHOW_SWITCH_CALL_DIALOG, data);
            return true;
        }
        if (type == ZmConfUICmdType.PT_COMMON_EVENT && data instanceof PtCommonEventParam) {
            PtCommonEventParam event = (PtCommonEventParam) data;
            try {
                // Event type 0 passes the whole parsed invitation to the show dialog, and type 1
                // passes only its meeting number to the hide dialog; any other event type posts
                // nothing.
                if (event.getEventType() == 0) {
                    post(ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG,
                            PTAppProtos.InvitationItem.parseFrom(event.getPayload()));
                } else if (event.getEventType() == 1) {
                    post(ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG,
                            PTAppProtos.InvitationItem.parseFrom(event.getPayload()).getMeetingNumber());
                }
            } catch (InvalidProtocolBufferException e) {
                ZMLog.e(getTag(), e, "parse InvitationItem failed");
            }
        }
        // The PT event goes on to the screen's other observers too.
        return false;
    }

    /**
     * The user confirmed the link's action (content: the name to join with). A link outside the app's own
     * domains is not followed.
     */
    public void handleUrlAction(@Nullable String content, @Nullable String url, boolean isSafeDomain) {
        ZMLog.i(getTag(), "handleUrlAction content=%s safe=%b", content, isSafeDomain);
        // A null or empty url, or isSafeDomain false, returns before leaving, so the current
        // meeting is kept.
        if (ZmStringUtils.isEmptyOrNull(url) || !isSafeDomain) {
            return;
        }
        // The leave is issued before the SWITCH_CALL post, so observers of that post act only
        // after this meeting has been asked to end.
        ConfInstManager.getInstance().getDefaultConfInst().leaveConference();
        post(LeaveLiveDataType.SWITCH_CALL, new SwitchCallData(url, content, null));
    }

    @SuppressWarnings("unchecked")
    private void post(@NonNull Enum<?> slot, @Nullable Object value) {
        ZmMutableLiveData<Object> liveData = getLiveData(slot);
        if (liveData != null) {
            liveData.setValue(value);
        }
    }
}
