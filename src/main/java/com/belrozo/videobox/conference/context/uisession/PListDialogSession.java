/*
 * Forwards panelist promotion results to an open promote-panelist dialog in the participant list
 * screen. The two command types from the constructor are registered in onAttachSession and removed
 * in onDetachActivity, and handleUICommand acts only when the attached activity is a
 * PListActivity. Each match pushes an EventAction with pushLater, and when it runs it finds
 * ZmPromotePanelistDialog in that activity's fragment manager; with no such dialog open the result
 * is dropped. Every command still goes to the superclass afterwards.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.NonNull;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.fragment.ZmPromotePanelistDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.UICommand;

public class PListDialogSession extends DialogSession {
    private static final String TAG = "ZMPListDialogSession";

    public PListDialogSession(@NonNull ConfUICmdManager uiCmdRegistry,
                               @NonNull ConfInnerMsgManager innerMsgRegistry) {
        super(uiCmdRegistry, innerMsgRegistry);
        // Only these two command types are routed here once onAttachSession passes the set to
        // uiCmdRegistry.
        uiCmdTypes.add(ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    @Override
    public void onAttachSession(ZMActivity activity, @NonNull ZmContextGroupSessionType sessionContextGroup) {
        // Registration follows the superclass attach; unlike the main dialog session, no inner
        // message types are registered.
        super.onAttachSession(activity, sessionContextGroup);

        if (this.uiCmdRegistry != null) {
            this.uiCmdRegistry.addConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands");
        }
    }

    @Override
    public void onDetachActivity(ZMActivity activity) {
        // Removes the same command set added on attach; a null registry is reported through
        // ZmExceptionDumpUtils.
        super.onDetachActivity(activity);

        if (this.uiCmdRegistry != null) {
            this.uiCmdRegistry.removeConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands");
        }
    }


    @SuppressWarnings("all")
    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> uiCommand) {
        ZMLog.d(TAG, "handleUICommand cmd=%s mActivity=" + this.activity, uiCommand.toString());
        if (!(activity instanceof PListActivity)) {
            return false;
        }

        ZmConfUICmdType cmdType = uiCommand.getCmdInfo().getType();
        T data = uiCommand.getData();

        if (cmdType == ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED) {
            // The payload must be a boxed Long user id; any other payload queues nothing.
            if (data instanceof Long) {
                final long userId = (long) data;
                // The id is copied into a final local so the callback can pass it to
                // onPromoteDeclined when the event runs later.
                this.activity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkPromotePanelistDeclined", new EventAction("sinkPromotePanelistDeclined") {
                    @Override
                    public void run(@NonNull IUIElement listener) {
                        // The listener is cast to PListActivity without a check, relying on the
                        // instanceof test at the top of this method.
                        final ZmPromotePanelistDialog dialog = ZmPromotePanelistDialog.find(((PListActivity) listener).getSupportFragmentManager());
                        if (dialog != null) {
                            dialog.onPromoteDeclined(userId);
                        }
                    }
                });
            }
        } else if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof ConfCmdStatus) {
                int statusCode = ((ConfCmdStatus) data).getCmd();
                // 121: promote result, 122: panelist demoted
                if (statusCode == 121) {
                    this.activity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkPromotePanelistResult", new EventAction("sinkPromotePanelistResult") {
                        @Override
                        public void run(@NonNull IUIElement listener) {
                            final ZmPromotePanelistDialog dialog = ZmPromotePanelistDialog.find(((PListActivity) listener).getSupportFragmentManager());
                            if (dialog != null) {
                                // The true flag marks code 121, the promotion result; the 122
                                // branch below passes false for a demotion.
                                dialog.onPromoteStatus((ConfCmdStatus) data, true);
                            }
                        }
                    });
                } else if (statusCode == 122) {
                    this.activity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkDePromotePanelist", new EventAction("sinkDePromotePanelist") {
                        @Override
                        public void run(@NonNull IUIElement listener) {
                            final ZmPromotePanelistDialog dialog = ZmPromotePanelistDialog.find(((PListActivity) listener).getSupportFragmentManager());
                            if (dialog != null) {
                                dialog.onPromoteStatus((ConfCmdStatus) data, false);
                            }
                        }
                    });
                }
            }
        }
        // Reached after queuing too, so the superclass sees the command, and other status codes
        // only reach it.
        return super.handleUICommand(uiCommand);
    }

}
