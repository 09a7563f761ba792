/*
 * Base meeting screen that ties its lifecycle to shared singletons. On create it records its task
 * id and event tasks with the UI status manager, registers with the conference context as a normal
 * session, and tells the backstage state that the UI exists. Start and stop flip the background
 * flag, while activity results and picture-in-picture changes are passed on. During a backstage
 * move, the shared join-or-leave state is driven from here: recreation arms a timeout, start
 * resumes a move under way, and the engine's begin and end events are forwarded.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.module.ConfUIStatusMgr;
import com.belrozo.videobox.conference.ui.ZmBaseConfActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;

/**
 * The meeting screen: it registers itself as the meeting's UI, attaches its UI sessions for its life, hands them
 * its activity results, and takes part in moves into and out of the backstage, which recreate it.
 */
public class ConfActivity extends ZmBaseConfActivity implements ZmJoinOrLeaveGrState.IJoinOrLeaveGr, us.zoom.proguard.ConfActivityHost {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfUIStatusMgr.getInstance().setTaskId(getTaskId());
        ConfUIStatusMgr.getInstance().setEventTasks(getEventTaskManager());
        ConfContext.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_NORMAL);
        grState().onConfUICreated();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConfContext.getInstance().onActivityStart(this);
        ConfUIStatusMgr.getInstance().setInBackground(false);
        // A screen that starts mid-move tells the state it is back, taking the same path as a
        // begin event. With the state at None there is no move to resume.
        if (grState().getState() != ZmJoinOrLeaveGrState.State.None) {
            grState().onConfUIStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart clears this flag again, so it is true only between a stop and the next start.
        ConfUIStatusMgr.getInstance().setInBackground(true);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The platform calls this when the user leaves by choice, for example with Home, before
        // onPause. Nothing in this class clears the flag.
        ConfDataHelper.getInstance().setUserLeaveHint(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base handling runs first; the context then passes the result to the attached UI
        // sessions. Subclasses add their own handling after calling this.
        ConfContext.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        ConfUIStatusMgr.getInstance().onPipModeChanged(isInPictureInPictureMode, true);
    }

    @Override
    protected void onDestroy() {
        // These run before super.onDestroy, so the context and the backstage state let go of this
        // screen while it is still whole; they mirror the two registrations in onCreate.
        ConfContext.getInstance().onActivityDestroy(this);
        grState().onConfUIDestroyed();
        super.onDestroy();
    }

    /** The screen is recreated for a backstage move; if it is not back in time, the move goes on without it. */
    @Override
    public void onBeforeConfUIRecreate() {
        // onConfUICreateTimeOut runs on the main thread RECREATE_TIME_OUT milliseconds after this
        // call.
        new Handler(Looper.getMainLooper()).postDelayed(() -> grState().onConfUICreateTimeOut(),
                ZmJoinOrLeaveGrState.RECREATE_TIME_OUT);
    }

    /** The engine began (begin) or finished a move into or out of the backstage. */
    public void onJoinOrLeaveBackstage(boolean begin) {
        // true reports the UI as started for the move, the same call onStart makes mid-move; false
        // reports the end of the move, with this screen passed in.
        if (begin) {
            grState().onConfUIStarted(this);
        } else {
            grState().onConfUIReceiveJoinOrLeaveEnd(this);
        }
    }

    /**
     * Fetched from the event sink each time rather than cached, so every call reaches whatever
     * state object the sink holds at that moment.
     */
    private static ZmJoinOrLeaveGrState grState() {
        return CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo();
    }

    /** The toolbar's content, refreshed; the screens with a toolbar do it. */
    public void refreshToolbar() {
    }

    /** Shows the meeting toolbar, or hides it. */
    public void showToolbar(boolean show, boolean animate) {
        // The toolbar flag lives in the shared params view model. If no model is found for this
        // screen, the call changes nothing.
        ConfParamsModel model = (ConfParamsModel) ConfViewModelProvider.getInstance()
                .getViewModel(this, ConfParamsModel.class.getName());
        if (model != null) {
            model.setToolbarVisible(show);
        }
    }
}
