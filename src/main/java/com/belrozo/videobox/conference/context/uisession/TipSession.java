/*
 * Tip session that adds two tips to the invitation handling: one for a failed live-stream start
 * and one for a submitted poll vote. It subscribes to conference command status changes and to the
 * show-message-tip inner message through static sets shared by all instances. These subscriptions
 * are added after the superclass registers and removed after it unregisters. A status change with
 * command 53 queues an EventAction that reads the channel name from the default conference status
 * and shows a webinar or meeting message. An activity result with request code 1011 shows a tick
 * tip and sends an announcement inner message.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.content.Intent;

import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.ConfTipHelper;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.ConfAnnounceText;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.UICommand;
import us.zoom.videomeetings.R;

public class TipSession extends InvitationSession {
    private static final String TAG = "ZmTipSession";
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes;
    private static final HashSet<ZmConfUICmdType> uiCmdTypes;

    static {
        // Built once when the class loads, and only read afterwards by every TipSession.
        HashSet<ZmConfInnerMsgType> msgTypes = new HashSet<>();
        innerMsgTypes = msgTypes;
        msgTypes.add(ZmConfInnerMsgType.SHOW_MESSAGE_TIP);
        HashSet<ZmConfUICmdType> cmdTypes = new HashSet<>();
        uiCmdTypes = cmdTypes;
        cmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    public TipSession(ConfUICmdManager uiCmdHandler, ConfInnerMsgManager messageSender) {
        super(uiCmdHandler, messageSender);
    }

    private void showLiveStreamStartFailedTip(final int channelIndex) {
        ZMLog.i(TAG, "sinkLiveStreamStartTimeOut");
        if (this.mActivity == null) {
            return;
        }
        // getEventTaskManager can return null, and then no tip is queued at all.
        EventTaskManager eventTaskManager = this.mActivity.getEventTaskManager();
        if (eventTaskManager != null) {
            eventTaskManager.pushLater(new EventAction("sinkLiveStreamStartTimeOut") {
                @Override
                public void run(IUIElement element) {
                    // Starts empty so that a null or empty channel name is formatted into the
                    // message as an empty string.
                    String str = "";
                    if (element instanceof ZMActivity) {
                        ZMActivity activity = (ZMActivity) element;
                        IDefaultConfStatus status = ConfInstManager.getInstance().getDefaultConfStatus();
                        // With no default conference status, the action ends without showing
                        // anything.
                        if (status == null) {
                            return;
                        }
                        // channelIndex is the narrowed command value captured from
                        // handleUICommand.
                        String liveChannelsName = status.getLiveChannelsName(channelIndex);
                        if (!ZmStringUtils.isEmptyOrNull(liveChannelsName)) {
                            str = liveChannelsName;
                        }
                        // Webinars and meetings use different string resources, and both take the
                        // channel name as their format argument.
                        String message = MeetingUtil.isWebinar() ? activity.getString(R.string.zm_alert_live_streaming_failed, str) : activity.getString(R.string.zm_alert_live_streaming_meeting_failed_336019, str);
                        ConfTipHelper.showTip(activity.getSupportFragmentManager(), TipMessageType.TIP_LIVE_STREAM_START_FAIL.name(), null, message, 3000L);
                        return;
                    }
                    // Reached only when the element is not a ZMActivity.
                    ZmExceptionDumpUtils.throwNullPointException("ZmTipSession sinkLiveStreamStartTimeOut");
                }
            });
        }
    }

    @Override
    public void registerListeners(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        super.registerListeners(activity, sessionType);
        ConfUICmdManager uiCmdManager = this.mUICmdManager;
        if (uiCmdManager != null) {
            // Uses the class-level static sets, not instance fields. A null manager goes to
            // throwNullPointException, and the inner-message registration below is still
            // attempted.
            uiCmdManager.addConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands");
        }
        ConfInnerMsgManager innerMsgManager = this.mInnerMsgManager;
        if (innerMsgManager != null) {
            innerMsgManager.addConfInnerMsgTypes(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes");
        }
    }

    @Override
    public void unregisterListeners(ZMActivity activity) {
        // The superclass unregisters first, which also clears the invitation Handler's pending
        // callbacks.
        super.unregisterListeners(activity);
        ConfUICmdManager uiCmdManager = this.mUICmdManager;
        if (uiCmdManager != null) {
            uiCmdManager.removeConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands");
        }
        ConfInnerMsgManager innerMsgManager = this.mInnerMsgManager;
        if (innerMsgManager != null) {
            innerMsgManager.removeConfInnerMsgTypes(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfInnerMsgTypes");
        }
    }

    @Override
    public <T> boolean handleInnerMsg(ConfInnerMsg<T> innerMsg) {
        ZMLog.d(getClass().getName(), "handleInnerMsg cmd=%s mActivity=" + this.mActivity, innerMsg.toString());
        if (innerMsg.getType() == ZmConfInnerMsgType.SHOW_MESSAGE_TIP) {
            // The tip message is claimed only while an activity is attached; nothing is displayed
            // here. With no activity, false is returned without asking the superclass.
            return this.mActivity != null;
        }
        return super.handleInnerMsg(innerMsg);
    }

    @Override
    public <T> boolean handleUICommand(UICommand<T> uiCommand) {
        ZMLog.d(getClass().getName(), "handleUICommand cmd=%s", uiCommand.toString());
        ZmConfUICmdType type = uiCommand.getCmdInfo().getType();
        T data = uiCommand.getData();
        if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED && (data instanceof ConfCmdStatus)) {
            ConfCmdStatus cmdStatus = (ConfCmdStatus) data;
            // Only command 53 is consumed here: it returns true and skips the superclass. The
            // value is narrowed to int as the channel index, for example 2 gives channel 2. Other
            // status changes fall through.
            if (cmdStatus.getCmd() == 53) {
                showLiveStreamStartFailedTip((int) cmdStatus.getValue());
                return true;
            }
        }
        return super.handleUICommand(uiCommand);
    }

    @Override
    public boolean handleActivityResult(ZMActivity activity, int requestCode, int resultCode, Intent intent) {
        ZMActivity currentActivity = this.mActivity;
        // Checks the session's own activity, but the announcement below is sent with the activity
        // parameter.
        if (currentActivity == null) {
            return false;
        }
        // -1 is Activity.RESULT_OK. Request code 1011 is handled here, and everything else,
        // including the invitation code 3001, goes to the superclass.
        if (resultCode == -1 && requestCode == 1011) {
            ConfTipHelper.showTipWithRes(currentActivity, currentActivity.getSupportFragmentManager(), TipMessageType.TIP_VOTE_SUBMITTED.name(), -1, R.string.zm_msg_polling_submit_233656, R.drawable.zm_ic_tick, 0, 0, 3000L);
            // Besides the visual tip, the vote-submitted string is sent through the ConfContext
            // singleton as an ANNOUNCE_TEXT_IN_UI inner message.
            ConfContext.getInstance().sendInnerMsg(activity, new ConfInnerMsg(ZmConfInnerMsgType.ANNOUNCE_TEXT_IN_UI, new ConfAnnounceText(0, R.string.zm_polling_msg_vote_submited)));
            return true;
        }
        return super.handleActivityResult(activity, requestCode, resultCode, intent);
    }
}
