/*
 * Robolectric test of moving into the backstage while a meeting is being recorded. It begins a
 * join-or-leave on the shared CmmGREventSink and expects a cover activity titled for the move. It
 * then ends the move and checks four things: the conference activity was replaced by a new
 * instance, the cover is finishing, the sink's state is back to None, and the recording reminder
 * shows once the new screen is resumed. tearDown resets the sink because it is a process-wide
 * instance that the next test would otherwise inherit.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.dialog.RecordingReminderDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.videomeetings.R;

/** Moving into the backstage covers the meeting screen, recreates it and reports the result to it. */
@RunWith(RobolectricTestRunner.class)
public class BackstageMoveTest {
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // The state reset comes before run.finish so the singleton sink holds no half-done move
        // whatever the test's outcome.
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().reset();
        run.finish();
    }

    @Test
    public void movingIntoTheBackstageRecreatesTheMeetingScreen() {
        ConfActivityNormal conf = run.startMeeting();
        // Recording is switched on first; the final assertion needs a reason for the recreated
        // screen to show RecordingReminderDialog.
        engine().getConfContext().getRecordMgr().setRecording(true);

        CmmGREventSink.getInstance().beginJoinOrLeave(true);
        GreenRoomTransformActivity cover = run.openStarted(conf, GreenRoomTransformActivity.class);
        assertEquals("Moving to the backstage…", ((TextView) cover.findViewById(R.id.txtTitle)).getText().toString());
        // The old meeting screen is paused and stopped, as it would be under the cover.
        run.conf.pause().stop();

        CmmGREventSink.getInstance().endJoinOrLeave(true);
        idle();
        // The current conference activity is looked up by class name in the lifecycle manager;
        // assertNotSame then proves it is a new instance and not the one started above.
        Activity recreated = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
        assertNotSame(conf, recreated);
                assertTrue(cover.isFinishing());
        assertEquals(ZmJoinOrLeaveGrState.State.None, CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().getState());
        run.conf.start().resume(); // the cover is gone: the recreated meeting screen is back in front
        idle();
        assertTrue(ConfSessionsTest.shown(recreated, RecordingReminderDialog.class.getName()));
    }
}
