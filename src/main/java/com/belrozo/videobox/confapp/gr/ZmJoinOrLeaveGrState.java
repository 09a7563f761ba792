/*
 * Tracks one join-or-leave transition and steps the conference activity through it. Two pieces of
 * state work together: mState, set from outside through setState, follows the transition's
 * progress, while mUIState is a bit set of what the UI has done. The lifecycle callbacks advance
 * those bits, launching GreenRoomTransformActivity and recreating the conference activity. After
 * each change the listener is told to hide the transition UI when needHideJoinOrLeavingUI holds.
 * When a recreate completes, the stored result is dispatched once and both states return to None.
 */
package com.belrozo.videobox.confapp.gr;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.GreenRoomTransformActivity;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.helper.ConfUiState;
import com.belrozo.videobox.conference.model.data.BeginJoinOrLeaveInfo;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.ConfUIStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.MoveGrResultInfo;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

public class ZmJoinOrLeaveGrState {
    private static final String TAG = "ZmJoinOrLeaveGrState";

    public static final long RECREATE_TIME_OUT = 3000L;

    private boolean isJoinBackStage;
    private State mState = State.None;
    public interface IJoinOrLeaveGr{
        void onBeforeConfUIRecreate();
    }
    public enum State {
        None,
        BeginJoinOrleave,
        JoinOrleavedSucess,
        JoinOrleavedFailed
    }

    /**
     * Flags combined into mUIState with |=; None is 0 and the others are 1, 2, 4, 8 and 16, so
     * several can be set at once, e.g. Showing plus Recreating gives 3.
     */
    public static class UIState {
        private static final int None = 0;
        private static final int ShowingBeginJoinOrleave = 1;
        private static final int Recreating = 1 << 1;
        private static final int Recreated = 1 << 2;
        private static final int RecreateTimeOut = 1 << 3;
        private static final int NOT_KEEP = 1 << 4;
    }

    /**
     * Reset to None by reset, by the failed-state paths, and by onConfUIStarted once a recreate
     * has finished.
     */
    private int mUIState = UIState.None;

    /**
     * Set when onConfUIStarted retries a recreate after a timeout, so the next timeout counts as
     * Recreated instead of another timeout.
     */
    private boolean mTryRecreateInTimeout = false;

    /**
     * Its reported flag makes checkGrResult dispatch at most once until reset clears it.
     */
    @NonNull
    private MoveGrResultInfo mMoveGrResultInfo = new MoveGrResultInfo();

    @Nullable
    private BeginJoinOrLeaveInfo mBeginJoinOrLeaveInfo = null;

    public interface IJoingOrLeaveStateListener{
        void onHideJoinOrLeavingUI();
    }
    @Nullable
    private IJoingOrLeaveStateListener mJoingOrLeaveStateListener = null;

    /**
     * The listener is only ever told to hide, and only when needHideJoinOrLeavingUI holds, so it
     * can receive repeated calls.
     */
    private void onStateOrUIStateChanged(){
        ZMLog.d(TAG, "onStateOrUIStateChanged state=%s mJoingOrLeaveStateListener="+mJoingOrLeaveStateListener, toString());
        if(mJoingOrLeaveStateListener!= null && needHideJoinOrLeavingUI()){
            mJoingOrLeaveStateListener.onHideJoinOrLeavingUI();
        }
    }
    /**
     * An activity not implementing IJoinOrLeaveGr gets no warning before recreation, and the
     * mismatch goes to ZmExceptionDumpUtils; setRecreating(true) is reached only if recreate()
     * returns normally.
     */
    private void recreate(Activity activity){
        if(activity instanceof IJoinOrLeaveGr){
            ((IJoinOrLeaveGr)activity).onBeforeConfUIRecreate();
        }else {
            ZmExceptionDumpUtils.throwRuntimeException(new ClassCastException("recreate activity="+activity));
        }
        ZMLog.d(TAG, "recreate start state=%s activity="+activity, toString());
        try {
            activity.recreate();
            ConfUiState.setRecreating(true);
        }catch (Exception e){
            ZmExceptionDumpUtils.throwThrowable(e);
        }
        ZMLog.d(TAG, "recreate end state=%s activity="+activity, toString());
    }
    /**
     * The reported flag is set before dispatching, so a second call before reset sends nothing.
     * The key pairs the current conference instance type with ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT.
     */
    public void checkGrResult(){
        if(mMoveGrResultInfo.isReported()){
            return;
        }
        mMoveGrResultInfo.setReported(true);
        ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(
                new UICommand<>(new ZmConfUICmdKey(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType(),
                        ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT), mMoveGrResultInfo)
        );
    }
    public BeginJoinOrLeaveInfo getBeginJoinOrLeaveInfo() {
        return mBeginJoinOrLeaveInfo;
    }

    public State getState() {
        return mState;
    }

    public boolean isJoinBackStage() {
        return isJoinBackStage;
    }

    public boolean isNoneUIState(){
        return mUIState == UIState.None;
    }
    /**
     * True with nothing in progress, after failure, once a recreate has finished or timed out, or
     * after success without a conference activity (NOT_KEEP). Example: success with mUIState 3
     * gives false; after Recreated is added (7) it gives true.
     */
    public boolean needHideJoinOrLeavingUI(){
        boolean need = mState == State.JoinOrleavedFailed || mState == State.None
                || ((mUIState & UIState.RecreateTimeOut) == UIState.RecreateTimeOut)
                || ((mUIState & UIState.Recreated) == UIState.Recreated )
                || (mState == State.JoinOrleavedSucess && ((mUIState & UIState.NOT_KEEP) == UIState.NOT_KEEP));
        return need;
    }
    /**
     * Only acts after success. A timeout following a retry counts as a finished recreate;
     * otherwise RecreateTimeOut lets the listener hide the UI and makes the next onConfUIStarted
     * retry.
     */
    public void onConfUICreateTimeOut(){
        ZMLog.d(TAG, "onConfUICreateTimeOut ="+toString());
        if(mState == State.JoinOrleavedSucess){
            if(mTryRecreateInTimeout){
                mTryRecreateInTimeout = false;
                mUIState |= UIState.Recreated;
                onStateOrUIStateChanged();
            }else {
                mUIState |= UIState.RecreateTimeOut;
                onStateOrUIStateChanged();
            }
        }
    }

    public void onConfUICreated(){
        ZMLog.d(TAG, "onConfUICreated ="+toString());
        if(mState == State.JoinOrleavedSucess){
            mTryRecreateInTimeout = false;
            mUIState |= UIState.Recreated;
            onStateOrUIStateChanged();
        }
    }

    /**
     * Recreating keeps onConfUIStarted from starting another recreate; the listener is not told,
     * because that bit alone does not change needHideJoinOrLeavingUI.
     */
    public void onConfUIDestroyed(){
        ZMLog.d(TAG, "onConfUIDestroyed ="+toString());
        if(mState == State.JoinOrleavedSucess){
            mTryRecreateInTimeout = false;
            mUIState |= UIState.Recreating;
        }
    }
    /**
     * An active activity gets the full onConfUIStarted handling. Otherwise, after success, a
     * recreate starts only if this object showed the transition screen and none is under way; the
     * GreenRoomTransformActivity lookup only decides between that and a log line.
     */
    public void onConfUIReceiveJoinOrLeaveEnd(ZMActivity curActivity){
        if(curActivity.isActive()){
            onConfUIStarted(curActivity);
        }else {
            if(mState == State.JoinOrleavedSucess ){
                if((ZmActivityLifecycleMgr.getInstance().getActivity(GreenRoomTransformActivity.class.getName()) != null
                        || ((mUIState & UIState.ShowingBeginJoinOrleave) == UIState.ShowingBeginJoinOrleave))
                ){
                    if((mUIState & UIState.ShowingBeginJoinOrleave) == UIState.ShowingBeginJoinOrleave
                            && (mUIState & UIState.Recreating ) != UIState.Recreating){
                        mUIState |= UIState.Recreating;
                        recreate(curActivity);
                    }
                }else {
                    ZMLog.d(TAG, "onConfUIReceiveJoinOrLeaveEnd GreenRoomTransformActivity is not show ="+toString());
                }
            }else if(mState == State.JoinOrleavedFailed){
                mState = State.None;
                mUIState = UIState.None;
                onStateOrUIStateChanged();
            }
        }
    }


    public void onConfUIStarted(Activity activity){
        ZMLog.d(TAG, "onConfUIStarted ="+toString());
        if(mState == State.None){
            ConfUIStatusMgr.getInstance().setEventTasks(null);
            return;
        }else if(mState == State.BeginJoinOrleave){
            // The Showing bit set here stops later starts from launching the transition screen
            // again.
            if(mUIState == UIState.None){
                mUIState |= UIState.ShowingBeginJoinOrleave;
                if(mBeginJoinOrLeaveInfo != null){
                    GreenRoomTransformActivity.start(activity, mBeginJoinOrLeaveInfo);
                }else {
                    ZmExceptionDumpUtils.throwRuntimeException(new IllegalStateException("JoinOrLeaveGrStateInfo=" + toString()));
                }

            }
        }else if(mState == State.JoinOrleavedSucess){
            // After success, the transition screen is launched if it was never shown, and the bit
            // is set even when there is no begin info to launch with.
            if((mUIState & UIState.ShowingBeginJoinOrleave) == 0){
                if(mBeginJoinOrLeaveInfo != null){
                    GreenRoomTransformActivity.start(activity, mBeginJoinOrLeaveInfo);
                }
                mUIState |= UIState.ShowingBeginJoinOrleave;
            }
            // The Recreating bit, also set by setState and onConfUIDestroyed, limits this to one
            // recreate per attempt.
            if((mUIState & UIState.Recreating) == 0){
                mUIState |= UIState.Recreating;
                recreate(activity);
            }

            // Trace: the first start after success moves mUIState from 0 to 3 and recreates;
            // onConfUICreated makes it 7; the next start lands here and closes the flow. After a
            // timeout a recreate is forced even with Recreating set.
            if((mUIState & UIState.Recreated) == UIState.Recreated){
                ConfUIStatusMgr.getInstance().setEventTasks(null);
                checkGrResult();
                mUIState = UIState.None;
                mState = State.None;
                onStateOrUIStateChanged();
            }else if(((mUIState & UIState.RecreateTimeOut) == UIState.RecreateTimeOut)){
                mUIState |= UIState.Recreating;
                mTryRecreateInTimeout = true;
                recreate(activity);
            }
        }else if(mState == State.JoinOrleavedFailed){
            mState = State.None;
            mUIState = UIState.None;
            onStateOrUIStateChanged();
        }
    }
    /**
     * Also clears the result's reported flag and the begin info, so the next transition can
     * dispatch its own result.
     */
    public void reset(){
        ZMLog.d(TAG, "reset ="+toString());
        mTryRecreateInTimeout = false;
        mState = State.None;
        mUIState = UIState.None;
        mMoveGrResultInfo.reset();
        mBeginJoinOrLeaveInfo = null;
        onStateOrUIStateChanged();
    }
    public void setBeginJoinOrLeaveInfo(BeginJoinOrLeaveInfo beginJoinOrLeaveInfo) {
        this.mBeginJoinOrLeaveInfo = beginJoinOrLeaveInfo;
    }

    public void setJoinBackStage(boolean joinBackStage) {
        isJoinBackStage = joinBackStage;
    }

    public void setJoingOrLeaveStateListener(@Nullable IJoingOrLeaveStateListener joingOrLeaveStateListener) {
        this.mJoingOrLeaveStateListener = joingOrLeaveStateListener;
    }

    /**
     * The argument goes through copyFrom on the field's own instance; the field is never
     * reassigned after its initializer.
     */
    public void setMoveGrResultInfo(@NonNull MoveGrResultInfo moveGrResultInfo) {
        this.mMoveGrResultInfo.copyFrom(moveGrResultInfo);
    }

    /**
     * UI bits are not cleared here. Success with no conference activity found sets Recreating and
     * NOT_KEEP (18), so onConfUIStarted skips its first recreate and the listener is asked to hide
     * at once.
     */
    public void setState(State state) {
        ZMLog.i(TAG, "setState mState =%s, state=%s", mState.name(), state.name());
        mState = state;
        if(mState == State.JoinOrleavedSucess){
            Activity activity = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
            ZMLog.i(TAG, "setState activity=%s"+activity);
            if(activity == null){
                mUIState |= UIState.Recreating | UIState.NOT_KEEP;
            }
        }else if(mState == State.JoinOrleavedFailed
                || mState == State.BeginJoinOrleave){
            ConfUIStatusMgr.getInstance().setEventTasks(null);
        }
        onStateOrUIStateChanged();
    }

    /**
     * When there is no begin info, its part of the text is left empty.
     */
    @Override
    public String toString() {
        return "JoinOrLeaveGrStateInfo{" +
                "isJoinBackStage=" + isJoinBackStage +
                ", mState=" + mState.name() +
                ", mUIState=" + mUIState +
                ", mMoveGrResultInfo=" + mMoveGrResultInfo.toString() +
                ", mTryRecreateInTimeout=" + mTryRecreateInTimeout +
                ", mBeginJoinOrLeaveInfo=" + (mBeginJoinOrLeaveInfo == null ? "" : mBeginJoinOrLeaveInfo.toString())+
                '}';
    }
}
