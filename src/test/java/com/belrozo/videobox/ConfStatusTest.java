/*
 * Checks the status managers ConfStatusMgr, ConfUIStatusMgr, ConfDataHelper and CmmGREventSink. It
 * covers the flags that status commands set, the modules that start with a meeting, what the end
 * of a meeting opens, background and picture-in-picture handling, and the green-room leave
 * countdown. These managers are reached through getInstance, so their state outlives a single
 * screen unless tearDown or a new meeting resets it. End-of-meeting screens are opened with
 * run.openStarted from the activities the app started.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.confhelper.ZoomRateHelper;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.ConfUIStatusMgr;
import com.belrozo.videobox.util.NotificationMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import us.zoom.androidlib.app.preference.ZMPreferencesStoreUtils;

import us.zoom.videomeetings.R;

/** The status managers: flags, module start, end of the meeting, background, PiP, green-room countdown. */
@RunWith(RobolectricTestRunner.class)
public class ConfStatusTest {
    private final MeetingRun run = new MeetingRun();
    /**
     * The Robolectric application, used to reach system services, started services and sent
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The green-room state lives on the sink's shared instance, which the countdown test
        // changes, so it is reset before the run closes.
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().reset();
        run.finish();
    }

    @Test
    public void statusCommandsSetTheMeetingsFlags() {
        run.startMeeting();
        // There is no idle() before the asserts, because the flags are expected to be set during
        // the dispatch calls themselves.
        dispatcher().onConfStatusChanged(1, 8, 0);
        dispatcher().onConfStatusChanged(1, 1, 0);
        dispatcher().onConfStatusChanged(1, 160, 1);
        assertTrue(ConfStatusMgr.getInstance().isMeetingLocked());
        assertTrue(ConfStatusMgr.getInstance().isEndedByHost());
        assertFalse(ConfDataHelper.getInstance().ismEnableAdmitAll());
    }

    @Test
    public void aNewMeetingStartsUnlocked() {
        run.startMeeting();
        dispatcher().onConfStatusChanged(1, 8, 0);
        // The first meeting is locked, then ended and closed. The lock must not carry into the
        // second meeting.
        engine().endMeeting(1);
        idle();
        run.finish();
        run.startMeeting();
        assertFalse(ConfStatusMgr.getInstance().isMeetingLocked());
    }

    @Test
    public void usersOnHoldAreNotifiedToTheHostWhileTheyWait() {
        run.startMeeting();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        CmmUser bob = engine().joinUser("Bob", true);
        // The notification appears as soon as a user joins on hold, with no idle(), and is removed
        // when that user leaves.
        assertEquals("Bob is waiting on hold.", shadowOf(shadowOf(notifications)
                .getNotification(NotificationMgr.ON_HOLD_NOTIFICATION_ID)).getContentText().toString());
        engine().leaveUser(bob);
        assertNull(shadowOf(notifications).getNotification(NotificationMgr.ON_HOLD_NOTIFICATION_ID));
    }

    @Test
    public void theMeetingsModulesStartWithTheMeeting() {
        run.startMeeting();
        // Starting a meeting alone must produce all of these: the language code, PTService as the
        // next started service, the shared Q&A UI handed to the engine, and a first monitor log
        // line with the os_arch_info prefix.
        assertEquals("en-US", engine().getConfStatus().getLangcode());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PTService.class.getName(), service.getComponent().getClassName());
        assertSame(ZoomQAUI.getInstance(), engine().getQAComponent().getZoomQAUI());
        assertTrue(engine().getMonitorLogs().get(0).startsWith("os_arch_info:android,"));
        assertTrue(ConfStatusMgr.getInstance().isConfInitialized());
    }

    @Test
    public void theEndOfTheMeetingClosesItsScreenAndSaysWhy() {
        ConfActivityNormal conf = run.startMeeting();
        engine().endMeeting(1);
        idle();
        assertTrue(conf.isFinishing());
        MeetingEndMessageActivity end = run.openStarted(app, MeetingEndMessageActivity.class);
        assertEquals("You have left the meeting (reason 1).", ((TextView) end.findViewById(R.id.txtMessage)).getText().toString());
        // After the end, the engine no longer holds a conference context.
        assertNull(engine().getConfContext());
    }

    @Test
    public void aFreePlanWithNoMeetingsLeftAsksToUpgrade() {
        run.startMeeting();
        // The plan is set before endMeeting(4), so the end screen's message carries both the count
        // 0 and the upgrade address.
        engine().getConfContext().setAccountPlan(0, "https://videobox.example/upgrade");
        engine().endMeeting(4);
        idle();
        MeetingEndMessageActivity end = run.openStarted(app, MeetingEndMessageActivity.class);
        assertEquals("Your plan has 0 free meetings left. Upgrade to keep hosting longer meetings: https://videobox.example/upgrade",
                ((TextView) end.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void theThirdGoodMeetingInARowAsksForARating() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // The stored count of good-quality meetings starts at 2. With score 95 and eleven minutes
        // of looper time, the meeting below makes the third.
        ZMPreferencesStoreUtils.putInt(app, "PREFERENCE_PROVIDER_DEFAULT_SP_NAME",
                ZoomRateHelper.getGoodQualityMeetingTimesKey(app), 2, false);
        run.startMeeting();
        engine().getConfStatus().setMeetingQualityScore(95);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        engine().endMeeting(0);
        idle();
        Intent rating = null;
        // The loop keeps the last broadcast with the receiver's action. If none was sent, rating
        // stays null and the assert throws.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ZmPtBroadCastReceiver.ACTION.equals(intent.getAction())) {
                rating = intent;
            }
        }
        assertEquals(7, rating.getIntExtra(ZmPtBroadCastReceiver.EXTRA_TYPE, -1));
    }

    @Test
    public void goingToTheBackgroundStopsMyVideoUntilIComeBack() {
        ConfActivityNormal conf = run.startMeeting();
        assertTrue(ConfUIStatusMgr.getInstance().hasTask());
        assertEquals(conf.getTaskId(), ConfUIStatusMgr.getInstance().getTaskId());
        engine().getVideoObj().startMyVideo();

        // userLeaving, pause and stop must stop my video and set the background flag; restart and
        // resume must undo both.
        run.conf.userLeaving().pause().stop();
        idle();
        assertFalse(engine().getVideoObj().isVideoStarted());
        assertTrue(ConfUIStatusMgr.getInstance().isInBackground());

        run.conf.restart().resume();
        idle();
        assertTrue(engine().getVideoObj().isVideoStarted());
        assertFalse(ConfUIStatusMgr.getInstance().isInBackground());
    }

    @Test
    public void pictureInPictureMovesTheMeetingBackAndReturnsToIt() {
        ConfActivityNormal conf = run.startMeeting();
        conf.onPictureInPictureModeChanged(true, conf.getResources().getConfiguration());
        assertTrue(shadowOf(conf).isTaskMovedToBack());

        run.conf.pause().stop().destroy();
        // With the screen gone, leaving picture-in-picture must start ConfActivityNormal again.
        ConfUIStatusMgr.getInstance().onPipModeChanged(false, false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfActivityNormal.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void greenRoomCountdownLeavesTheBackstageWhenItEnds() {
        CmmGREventSink.getInstance().beginJoinOrLeave(true);
        CmmGREventSink.getInstance().endJoinOrLeave(true);
        // Beginning and ending a join with true puts the user backstage, and the countdown then
        // starts from 3000 ms.
        ConfUIStatusMgr.getInstance().startLeaveCountdown(1, 3000);
        // After 1.1 s at least one second has been counted, so at most 2000 ms remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ConfUIStatusMgr.getInstance().getWaitingLeaveTime() <= 2000);
        // Three more seconds make 4.1 s in all, past the 3000 ms. The wait reaches 0, and the sink
        // returns to BeginJoinOrleave, no longer backstage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ZmJoinOrLeaveGrState state = CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo();
        assertEquals(0, ConfUIStatusMgr.getInstance().getWaitingLeaveTime());
        assertEquals(ZmJoinOrLeaveGrState.State.BeginJoinOrleave, state.getState());
        assertFalse(state.isJoinBackStage());
    }
}
