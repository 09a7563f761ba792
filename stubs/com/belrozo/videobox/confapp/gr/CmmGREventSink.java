// Stand-in for the meeting engine's green-room event sink (CmmGREventSink): holds the program's move state
// (ZmJoinOrLeaveGrState) and reports the engine's moves into and out of the backstage to it and to the
// program's dispatcher.
package com.belrozo.videobox.confapp.gr;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.data.BeginJoinOrLeaveInfo;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;

import us.zoom.proguard.MoveGrResultInfo;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

public class CmmGREventSink {
    private static final CmmGREventSink instance = new CmmGREventSink();
    @NonNull
    private final ZmJoinOrLeaveGrState joinOrLeaveGrState = new ZmJoinOrLeaveGrState();
    private boolean initialized;
    private boolean grJoinInBack;

    public static CmmGREventSink getInstance() {
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    @NonNull
    public ZmJoinOrLeaveGrState getJoinOrLeaveGrStateInfo() {
        return joinOrLeaveGrState;
    }

    /** True while a move into the backstage started with the meeting screen in the background. */
    public boolean isGRJoinInBack() {
        return grJoinInBack;
    }

    public void goConfForGRjoin(Activity activity) {
        grJoinInBack = false;
        joinOrLeaveGrState.onConfUIStarted(activity);
    }

    /** The engine begins moving me into (join) or out of the backstage. */
    public void beginJoinOrLeave(boolean join) {
        joinOrLeaveGrState.setJoinBackStage(join);
        joinOrLeaveGrState.setBeginJoinOrLeaveInfo(new BeginJoinOrLeaveInfo(join));
        joinOrLeaveGrState.setState(ZmJoinOrLeaveGrState.State.BeginJoinOrleave);
        dispatch(ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE, new BeginJoinOrLeaveInfo(join));
    }

    /** The engine finished the move begun last. */
    public void endJoinOrLeave(boolean success) {
        endJoinOrLeave(success, 0);
    }

    /** The engine finished the move begun last, with its result code (a failure's reason). */
    public void endJoinOrLeave(boolean success, int resultCode) {
        boolean join = joinOrLeaveGrState.isJoinBackStage();
        if (success) {
            GRMgr.getInstance().setInGR(join);
        }
        MoveGrResultInfo result = new MoveGrResultInfo(success, join, resultCode);
        joinOrLeaveGrState.setMoveGrResultInfo(result);
        joinOrLeaveGrState.setState(success ? ZmJoinOrLeaveGrState.State.JoinOrleavedSucess
                : ZmJoinOrLeaveGrState.State.JoinOrleavedFailed);
        dispatch(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT, result);
    }

    private static void dispatch(@NonNull ZmConfUICmdType type, @NonNull Object data) {
        ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(new UICommand<>(
                new ZmConfUICmdKey(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType(), type), data));
    }
}
