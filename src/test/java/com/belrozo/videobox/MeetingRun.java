/*
 * Helper shared by the meeting tests. It sets activities up through Robolectric controllers and
 * records each one in controllers so that closeScreens() can take them all down. startMeeting()
 * taps the home screen's button and opens the activity that tap launches. openStarted() checks the
 * last started intent against the expected class before opening it. finish() must run after every
 * test: it closes the screens, reports the end of the meeting to the dispatcher, the engine and
 * AudioStatusMgr, then idles so their posted work runs.
 */
package com.belrozo.videobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.AudioStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfMessageDispatcher;
import com.belrozo.videobox.conference.state.ConfStateManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * Runs the program as a user does in the tests: home, "New meeting", the meeting screen; the screens it opens are
 * closed again by finish().
 */
class MeetingRun {
    /**
     * Every controller open() set up, in opening order. The list is never cleared, so one
     * MeetingRun serves a single test.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The meeting screen's controller, set by startMeeting().
     */
    ActivityController<ConfActivityNormal> conf;

    /** Home, then "New meeting": the meeting screen as the program opens it. */
    ConfActivityNormal startMeeting() {
        ActivityController<IMActivity> home = open(Robolectric.buildActivity(IMActivity.class));
        home.get().findViewById(R.id.btnNewMeeting).performClick();
        conf = open(Robolectric.buildActivity(ConfActivityNormal.class, shadowOf(home.get()).getNextStartedActivity()));
        // The home screen is paused and stopped but not destroyed, as it would sit behind the
        // meeting screen; closeScreens() destroys it later.
        home.pause().stop();
        idle();
        return conf.get();
    }

    /** Opens the screen the activity started last, as Android would. */
    <A extends Activity> A openStarted(android.content.ContextWrapper from, Class<A> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or another activity was; in the first case the message
        // shows null.
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("not started: " + cls.getName() + ", but " + next);
        }
        return open(Robolectric.buildActivity(cls, next)).get();
    }

    /** Sets the screen up as Android would; closed again by closeScreens() or finish(). */
    <A extends Activity> ActivityController<A> open(ActivityController<A> controller) {
        // Recorded before setup(), so a screen whose setup throws is still closed by
        // closeScreens().
        controllers.add(controller);
        controller.setup();
        idle();
        return controller;
    }

    private static Lifecycle.State lifecycle(ActivityController<?> controller) {
        return ((ComponentActivity) controller.get()).getLifecycle().getCurrentState();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static IDefaultConfInst engine() {
        return ConfInstManager.getInstance().getDefaultConfInst();
    }

    static ConfMessageDispatcher dispatcher() {
        return ConfStateManager.getInstance().getMessageDispatcher();
    }

    /** Closes every screen opened and ends what is left of the meeting. */
    void finish() {
        closeScreens();
        dispatcher().onConfModuleStatus(23, true);
        engine().cleanupConf();
        AudioStatusMgr.getInstance().onConfLeaveComplete();
        // Runs the work the calls above posted to the main looper.
        idle();
    }

    /** Closes every screen opened, in the order they were opened. */
    void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            // The state is read once, and every step is checked against it. A resumed screen gets
            // pause, stop and destroy; a created but stopped one gets only destroy. A destroyed
            // screen is below CREATED and is skipped, so calling closeScreens() twice does no
            // harm.
            Lifecycle.State state = lifecycle(controller);
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                controller.stop();
            }
            if (state.isAtLeast(Lifecycle.State.CREATED)) {
                controller.destroy();
            }
        }
    }
}
