/*
 * Most engine callbacks run in a fixed order: the status managers first, then the UI command path
 * or the view models, then the SDK event handler. dispatchUICmd is the one way a UI command goes
 * out. It also feeds ConfUICommandRegistry every command and tells the conference activity of
 * backstage moves. View models are fetched from ConfViewModelProvider on each call, so one created
 * later receives only later callbacks.
 */
package com.belrozo.videobox.conference.state;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.proguard.BreakoutHelper;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfUICommandRegistry;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.UserEvent;
import us.zoom.proguard.WhiteboardDocHelper;
import us.zoom.proguard.ZmConfNativeMsg;
import us.zoom.proguard.ZmConfUICmdKey;

/**
 * Where the engine's callbacks enter the program (the on... entries), handed to the status managers, and where
 * UI commands, user events and view-mode changes go out to the UI sessions and to the conference activities'
 * view models.
 */
public class ConfMessageDispatcher {
    /** The state of a conference module changed (13: the meeting's modules are ready, 23: released). */
    public void onConfModuleStatus(int moduleId, boolean idle) {
        // The status managers handle the module status before the UI hears of it, so a view model
        // reacting to the command sees that handling already done.
        ConfStatusMgr.getInstance().handleConfModuleStatus(moduleId, idle);
        // The view models hear it too (13: the meeting is ready), as a status of the meeting's own instance.
        dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1, ZmConfUICmdType.CONF_STATUS_CHANGED), moduleId));
        if (moduleId == 23) {
            // The meeting's modules are released: no whiteboard is shown any more.
            WhiteboardDocHelper.reset();
        }
    }

    /** A conference status command: the status managers take it, then the UI sessions. */
    public void onConfStatusChanged(int confInstType, int cmd, long value) {
        // One ConfCmdStatus object is shared by the status managers and the UI command, so both
        // see the same instance type, command and value.
        ConfCmdStatus status = new ConfCmdStatus(confInstType, cmd, value);
        ConfStatusMgr.getInstance().handleConfStatusCmd(confInstType, status);
        dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(confInstType, ZmConfUICmdType.CONF_CMD_STATUS_CHANGED), status));
        // The SDK handler receives only the command and the value, after the program's own
        // handlers.
        SDKConfUIEventHandler.getInstance().onConfStatusChanged2(cmd, value);
    }

    /** A conference event (1: my leave is complete, its value the leave reason). */
    public void onConfEvent(int confInstType, int cmd, long value, boolean modulesReady) {
        // Only the status managers receive conference events; no UI command is sent from here.
        ConfStatusMgr.getInstance().handleConfEvent(new ConfCmdStatus(confInstType, cmd, value), modulesReady);
    }

    /** Users joined (type 0) or left (type 1), or another user event. */
    public void onUserEvent(int confInstType, int type, long userId, int count, boolean modulesReady) {
        ConfStatusMgr.getInstance().dispatchConfEvent(confInstType, type, userId, count, modulesReady);
        // The count goes only to the status managers. The view models get a one-element list
        // holding this user with 0 as its second field, and the SDK handler gets zeros for its
        // last two arguments.
        List<UserEvent> events = Collections.singletonList(new UserEvent(userId, 0));
        for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
            viewModel.onUserEvents(confInstType, false, type, events);
        }
        SDKConfUIEventHandler.getInstance().onUserEvent(type, userId, 0, 0);
    }

    /** A user command about one user (1: the host changed, 26: the host asks to start my video, ...). */
    public void onUserStatusChanged(int confInstType, int cmd, long userId, int userAction) {
        for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
            viewModel.onUserStatusChanged(confInstType, cmd, userId, userAction);
        }
        BreakoutHelper.onUserStatusChanged(cmd, userId);
        SDKConfUIEventHandler.getInstance().onUserStatusChanged(cmd, userId, userAction);
    }

    /** A user command about several users at once (5: their video status, 10: their audio status, ...). */
    public void onUsersStatusChanged(int confInstType, boolean isLargeGroup, int cmd, @NonNull List<Long> userIds) {
        for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
            viewModel.onUsersStatusChanged(confInstType, isLargeGroup, cmd, userIds);
        }
    }

    /** The meeting screen's view mode changed: the UI sessions and the view models are told. */
    public void onConfViewModeChanged(@NonNull ZmConfViewMode mode) {
        // The activity is found by its class name among live activities. When none is alive, or it
        // is not a ZMActivity, only the view models hear of the change.
        Activity activity = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
        if (activity instanceof ZMActivity) {
            ConfContext.getInstance().sendInnerMsg((ZMActivity) activity, new ConfInnerMsg<>(ZmConfInnerMsgType.MODE_VIEW_CHANGED, mode));
        }
        for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
            viewModel.onConfViewModeChanged(mode);
        }
    }

    /** The meeting failed with the engine's code (16 my sign-in expired, 62 my real name is to be confirmed, ...). */
    public void onConfFail(long ret) {
        // Every view model receives the failure code; nothing here decides which codes need a
        // screen.
        for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
            viewModel.onConfFail(ret);
        }
    }

    public void onConfUserChanged(int confInstType, int dispatchId, long userId) {
        ConfStatusMgr.getInstance().onConfUserChanged(confInstType, dispatchId, userId);
    }

    public <T> void dispatchUICmd(@NonNull UICommand<T> cmd) {
        // A command a UI session takes (a dialog it shows) is its own; the view models get the others, so that
        // a user sees each dialog once.
        if (!ConfContext.getInstance().getUICmdManager().dispatchUICommand(cmd)) {
            for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
                viewModel.handleUICommand(cmd);
            }
        }
        // The registry receives every command, whether a UI session took it or not.
        ConfUICommandRegistry.dispatchUICommand(cmd);
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        // Both backstage types reach the activity, with true for the begin and false for the
        // result; other types stop here.
        if (type == ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE || type == ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT) {
            Activity activity = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
            // If no conference activity is alive, or it is of another class, the activity is not
            // told, but the command has already gone out above.
            if (activity instanceof ConfActivity) {
                ((ConfActivity) activity).onJoinOrLeaveBackstage(type == ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE);
            }
        }
    }

    /** A change of the meeting's native state, passed on to the UI as the UI command of the same name. */
    public void dispatchNativeMsg(@NonNull ZmConfNativeMsg msg) {
        ZmConfNativeMsgType type = msg.getKey().getType();
        // Only these native types have a UI command of the same name, and any other type is
        // dropped here. Adding one to this list needs a ZmConfUICmdType constant spelled the same,
        // or valueOf throws IllegalArgumentException.
        if (type == ZmConfNativeMsgType.MY_AUDIO_SOURCE_TYPE_CHANGED
                || type == ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_MESSAGE_RECEIVED
                || type == ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_MEETING_SPEAKING_LANGUAGE_UPDATED
                || type == ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_STATUS_UPDATED
                || type == ZmConfNativeMsgType.CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED
                || type == ZmConfNativeMsgType.DASHBOARD_LIST
                || type == ZmConfNativeMsgType.DASHBOARD_UPDATE_DOC_STATUS
                || type == ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG
                || type == ZmConfNativeMsgType.UPDATE_SAVE_ANNOTATIONS_DIALOG) {
            // The instance type and data pass through unchanged; only the type is translated.
            // Example: native DASHBOARD_LIST for instance 1 becomes a UI command keyed (1,
            // DASHBOARD_LIST) with the same Pair payload.
            dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(msg.getKey().getConfInstType(),
                    ZmConfUICmdType.valueOf(type.name())), msg.getData()));
        }
    }
}
