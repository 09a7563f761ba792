/*
 * Dialog session that, while attached, listens for two UI command types and forwards
 * promote-panelist events to the PromotePanelistFragment shown in a SimpleInMeetingActivity.
 * registerListeners and unregisterListeners add and remove this subscription after calling the
 * superclass. Each matching command becomes a named EventAction queued with pushLater, so the
 * fragment is reached when the action runs instead of inside the command callback. The command is
 * then passed to the superclass whatever happened.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.fragment.PromotePanelistFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.UICommand;

public class SimpleDialogSession extends DialogSession {
    private static final String TAG = "ZmConfSimpleDialogSession";

    public SimpleDialogSession(ConfUICmdManager uiCmdManager, ConfInnerMsgManager innerMsgManager) {
        super(uiCmdManager, innerMsgManager);
        this.uiCmdTypes.add(ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED);
        this.uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    @Override
    public void registerListeners(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        super.registerListeners(activity, sessionType);
        ConfUICmdManager uiCmdManager = this.mUICmdManager;
        if (uiCmdManager != null) {
            // Registers the set the constructor filled. A null manager is handed to
            // throwNullPointException with the call name instead of being skipped.
            uiCmdManager.addConfUICommands(this, this.uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands");
        }
    }

    @Override
    public void unregisterListeners(ZMActivity activity) {
        super.unregisterListeners(activity);
        ConfUICmdManager uiCmdManager = this.mUICmdManager;
        if (uiCmdManager != null) {
            uiCmdManager.removeConfUICommands(this, this.uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands");
        }
    }

    @Override
    public <T> boolean handleUICommand(UICommand<T> uiCommand) {
        // The format string holds %s for the command, and the activity is concatenated into it
        // directly.
        ZMLog.d(TAG, "handleUICommand cmd=%s mActivity=" + this.mActivity, uiCommand.toString());
        // Other activity types get false and never reach the superclass handler, because every
        // queued action casts its element to SimpleInMeetingActivity.
        if (!(this.mActivity instanceof SimpleInMeetingActivity)) {
            return false;
        }
        ZmConfUICmdType type = uiCommand.getCmdInfo().getType();
        T data = uiCommand.getData();
        if (type == ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED) {
            // A payload that is not a Long is ignored, and the command still goes on to the
            // superclass.
            if (data instanceof Long) {
                final long longValue = (Long) data;
                // The fragment is looked up when the action runs, not now, so it sees whichever
                // content fragment is current then. If that fragment is not a
                // PromotePanelistFragment, the event is dropped.
                this.mActivity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkPromotePanelistDeclined", new EventAction("sinkPromotePanelistDeclined") {
                    @Override
                    public void run(IUIElement element) {
                        Fragment fragment = ((SimpleInMeetingActivity) element).getContentFragment();
                        if (fragment instanceof PromotePanelistFragment) {
                            ((PromotePanelistFragment) fragment).onPromotePanelistDeclined(longValue);
                        }
                    }
                });
            }
        } else if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED && (data instanceof ConfCmdStatus)) {
            final ConfCmdStatus cmdStatus = (ConfCmdStatus) data;
            int cmd = cmdStatus.getCmd();
            // Command 121 routes its value to onPromotePanelistResult and command 122 to
            // onDePromotePanelist. Any other command code queues nothing.
            if (cmd == 121) {
                this.mActivity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkPromotePanelistResult", new EventAction("sinkPromotePanelistResult") {
                    @Override
                    public void run(IUIElement element) {
                        Fragment fragment = ((SimpleInMeetingActivity) element).getContentFragment();
                        if (fragment instanceof PromotePanelistFragment) {
                            ((PromotePanelistFragment) fragment).onPromotePanelistResult(cmdStatus.getValue());
                        }
                    }
                });
            } else if (cmd == 122) {
                this.mActivity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkDePromotePanelist", new EventAction("sinkDePromotePanelist") {
                    @Override
                    public void run(IUIElement element) {
                        Fragment fragment = ((SimpleInMeetingActivity) element).getContentFragment();
                        if (fragment instanceof PromotePanelistFragment) {
                            ((PromotePanelistFragment) fragment).onDePromotePanelist(cmdStatus.getValue());
                        }
                    }
                });
            }
        }
        // Reached for every command once a SimpleInMeetingActivity is attached, so the superclass
        // result is returned even when an action was queued.
        return super.handleUICommand(uiCommand);
    }
}
