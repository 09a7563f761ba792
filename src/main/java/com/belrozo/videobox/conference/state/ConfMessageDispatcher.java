package com.belrozo.videobox.conference.state;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.ConfStatusMgr;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfNativeMsg;
import us.zoom.proguard.ZmConfUICmdKey;

/**
 * Where the engine's callbacks enter the program (the on... entries), handed to the status managers, and where
 * UI commands go out to the UI sessions and the meeting screen.
 */
public class ConfMessageDispatcher {
    /** The state of a conference module changed (13: the meeting's modules are ready, 23: released). */
    public void onConfModuleStatus(int moduleId, boolean idle) {
        ConfStatusMgr.getInstance().handleConfModuleStatus(moduleId, idle);
    }

    /** A conference status command: the status managers take it, then the UI sessions. */
    public void onConfStatusChanged(int confInstType, int cmd, long value) {
        ConfCmdStatus status = new ConfCmdStatus(confInstType, cmd, value);
        ConfStatusMgr.getInstance().handleConfStatusCmd(confInstType, status);
        dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(confInstType, ZmConfUICmdType.CONF_CMD_STATUS_CHANGED), status));
    }

    /** A conference event (1: my leave is complete, its value the leave reason). */
    public void onConfEvent(int confInstType, int cmd, long value, boolean modulesReady) {
        ConfStatusMgr.getInstance().handleConfEvent(new ConfCmdStatus(confInstType, cmd, value), modulesReady);
    }

    /** Users joined (type 0) or left (type 1), or another user event. */
    public void onUserEvent(int confInstType, int type, long userId, int count, boolean modulesReady) {
        ConfStatusMgr.getInstance().dispatchConfEvent(confInstType, type, userId, count, modulesReady);
    }

    public void onConfUserChanged(int confInstType, int dispatchId, long userId) {
        ConfStatusMgr.getInstance().onConfUserChanged(confInstType, dispatchId, userId);
    }

    public <T> void dispatchUICmd(@NonNull UICommand<T> cmd) {
        ConfContext.getInstance().getUICmdManager().dispatchUICommand(cmd);
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        if (type == ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE || type == ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT) {
            Activity activity = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
            if (activity instanceof ConfActivity) {
                ((ConfActivity) activity).onJoinOrLeaveBackstage(type == ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE);
            }
        }
    }

    /** A change of the meeting's native state, passed on to the UI as the UI command of the same name. */
    public void dispatchNativeMsg(@NonNull ZmConfNativeMsg msg) {
        if (msg.getKey().getType() == ZmConfNativeMsgType.MY_AUDIO_SOURCE_TYPE_CHANGED) {
            dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(msg.getKey().getConfInstType(),
                    ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED), msg.getData()));
        }
    }
}
