/*
 * Drives the meeting screen under Robolectric through one MeetingRun per test. Each test starts a
 * meeting and then changes the engine's state or taps a control. It then drains the main looper
 * with idle() or moves its clock forward with pass(), and reads the views, tips and dialogs the
 * screen shows. ZmBOMgr and KubiService are singletons that outlive a test, so tearDown puts back
 * the states the tests change. The helpers at the end build a tap at the centre, register cameras,
 * and write straight into the view model's live data for channels no engine call feeds.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.ConfSessionsTest.shown;
import static com.belrozo.videobox.ConfSessionsTest.tipText;
import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.ui.dialog.DelayedHintDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.kubi.KubiService;
import com.belrozo.videobox.view.ConfTipHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's toolbar: showing and hiding, its buttons, and the tips it shows; then the rules
 * they rest on (one tap a tap, a tip dismissed by a tap, a new meeting's questions).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfToolbarTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own run, and tearDown
     * closes it.
     */
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // The meeting is closed first. The singleton resets follow because getInstance() hands the
        // next test the same objects.
        run.finish();
        // Breakout state is turned off and the stop wait is set back to 0. Without this, the
        // breakout tests' "Room 1" and 60-second countdown would reach later tests.
        ZmBOMgr.getInstance().setBOState(false, null);
        ZmBOMgr.getInstance().setStopWaitingSeconds(0);
        // The stand tests leave the service CONNECTING. Putting it back to STATE_NONE keeps later
        // screens from showing the stand button.
        KubiService.getInstance().setConnectionState(KubiService.STATE_NONE);
    }

    @Test
    public void toolbarHidesAfterItsDelayAndATapOnTheMeetingBringsItBack() {
        ConfActivityNormal conf = run.startMeeting();
        View topBar = conf.findViewById(R.id.topbar);
        View bottomBar = conf.findViewById(R.id.bottomControlPanel);
        // Right after start, both bars are visible, before any hide delay has run.
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        // This moves the paused main looper's clock 5 s ahead so the delayed hide runs. The test
        // therefore needs that delay to be 5 s or less.
        pass(Duration.ofSeconds(5));
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(View.GONE, bottomBar.getVisibility());

        // A tap away from the controls turns the bars back on. tapMeeting has already drained the
        // looper, so the checks below see the result.
        tapMeeting(conf);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }

    @Test
    public void leaveButtonFollowsTheHostAndQABadgeCountsOpenQuestions() {
        ConfActivityNormal conf = run.startMeeting();
        TextView leave = conf.findViewById(R.id.btnLeave);
        // The starting user is host, so the button reads "End". The last part of the test checks
        // that it turns to "Leave meeting".
        assertEquals("End", leave.getText().toString());

        engine().getConfContext().setWebinar(true);
        // setWebinar only changes the engine's context. The REFRESH_TOOLBAR post makes the toolbar
        // read it again, which is what brings up the Q&A button.
        post(conf, ZmConfLiveDataType.REFRESH_TOOLBAR, true);
        engine().getQAComponent().addQuestion("Is this recorded?");
        engine().getQAComponent().addQuestion("Where are the slides?");
        // The question events reach the badge only once the looper has run. Two open questions
        // give "2".
        idle();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.rlQa).getVisibility());
        TextView badge = conf.findViewById(R.id.txtQAOpenNumber);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // Answering the question at index 0 leaves one open, so the badge drops from "2" to "1".
        engine().getQAComponent().answerQuestion(0);
        idle();
        assertEquals("1", badge.getText().toString());

        // Both role flags are set before the event is sent. The screen reads them when it handles
        // the user-status event.
        CmmUser bob = engine().joinUser("Bob", false);
        engine().getMyself().setHost(false);
        bob.setHost(true);
        // Without this event, nothing tells the screen that the roles changed, and the label would
        // stay "End".
        dispatcher().onUserStatusChanged(1, 1, bob.getNodeId(), 0);
        idle();
        assertEquals("Leave meeting", leave.getText().toString());
    }

    @Test
    public void leavingFromTheLeavePanelEndsTheMeetingAndClosesTheScreen() {
        ConfActivityNormal conf = run.startMeeting();
        conf.findViewById(R.id.btnLeave).performClick();
        idle();
        ViewGroup toolbar = conf.findViewById(R.id.confToolbar);
        View leaveMeeting = toolbar.findViewById(R.id.btnLeaveMeeting);
        assertTrue(leaveMeeting.isShown());
        assertTrue(toolbar.findViewById(R.id.btnEndMeeting).isShown());

        leaveMeeting.performClick();
        idle();
        // Leaving from the panel must both disconnect the engine and finish the activity.
        assertFalse(engine().isConfConnected());
        assertTrue(conf.isFinishing());
    }

    @Test
    public void audioButtonUnmutesMeAndAnEchoShowsItsTip() {
        ConfActivityNormal conf = run.startMeeting();
        TextView audio = conf.findViewById(R.id.btnAudio);
        // A meeting starts with me muted, so the button offers "Unmute".
        assertEquals("Unmute", audio.getText().toString());
        audio.performClick();
        idle();
        assertFalse(engine().getMyself().getAudioStatusObj().getIsMuted());
        assertEquals("Mute", audio.getText().toString());

        // This device report must make the screen show the echo tip, which the assertion reads by
        // its type's name.
        engine().reportDeviceStatus(1, 10);
        idle();
        assertEquals("Your internet audio was disconnected because an echo was detected.",
                tipText(conf, TipMessageType.TIP_MIC_ECHO_DETECTED.name()));
    }

    @Test
    public void participantsOpensTheListAndQAShowsTheOpenQuestions() {
        ConfActivityNormal conf = run.startMeeting();
        conf.findViewById(R.id.btnPList).performClick();
        idle();
        // The participants list must be the activity the screen started.
        run.openStarted(conf, PListActivity.class);

        engine().getConfContext().setWebinar(true);
        engine().getQAComponent().addQuestion("Is this recorded?");
        // The question is added before the toolbar refresh. The Q&A dialog then lists it as its
        // message text.
        post(conf, ZmConfLiveDataType.REFRESH_TOOLBAR, true);
        conf.findViewById(R.id.rlQa).performClick();
        idle();
        // The tap shows an AlertDialog. The latest dialog is read for its title and message.
        AlertDialog qa = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Q&A", shadowOf(qa).getTitle().toString());
        assertEquals("Is this recorded?", ((TextView) qa.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void stoppingFarEndCameraControlAsksAndTellsTheEngine() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser bob = engine().joinUser("Bob", false);
        // Handing camera control to the joined user's node id is what raises the tip, stored under
        // the key "fecc_appreoved".
        engine().getVideoObj().setMyCameraControllerId(bob.getNodeId());
        idle();
        assertEquals("Bob is controlling your camera.", tipText(conf, "fecc_appreoved"));

        // Five seconds hide the bars, and the tap brings them back. The stop button's visibility
        // is then read with the toolbar shown.
        pass(Duration.ofSeconds(5));
        tapMeeting(conf);
        View stop = conf.findViewById(R.id.btnStopCameraControl);
        assertEquals(View.VISIBLE, stop.getVisibility());

        stop.performClick();
        // The confirmation dialog is read with no idle() first, so the click must show it right
        // away.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Stop camera control?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, engine().getVideoObj().getMyCameraControllerId());
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals("You stopped the camera control.", tipText(conf, "fecc_abort_control"));

        // Control is given to the user and then taken back to 0 with no drain in between. It is
        // the drop to 0 from that user that brings the "stopped controlling" tip.
        engine().getVideoObj().setMyCameraControllerId(bob.getNodeId());
        engine().getVideoObj().setMyCameraControllerId(0);
        idle();
        assertEquals("Bob stopped controlling your camera.", tipText(conf, "fecc_giveup"));
    }

    @Test
    public void robotStandButtonTurnsBluetoothOnThenShowsTheHint() {
        // The location permission is granted before the meeting starts, so it holds for the whole
        // flow below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfActivityNormal conf = run.startMeeting();
        // A CONNECTING state alone must show the stand button and the connecting label from the
        // string resource.
        KubiService.getInstance().setConnectionState(KubiService.STATE_CONNECTING);
        idle();
        View stand = conf.findViewById(R.id.btnKubi);
        assertEquals(View.VISIBLE, stand.getVisibility());
        assertEquals(conf.getString(R.string.zm_lbl_kubi_connecting),
                ((TextView) conf.findViewById(R.id.txtKubiStatus)).getText().toString());

        stand.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(conf.getString(R.string.zm_kubi_bluetooth_turn_on_request), shadowOf(ask).getTitle().toString());
        // Accepting the request turns on the shadow adapter. After the drain, the delayed hint
        // dialog must be shown by its class name.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(bluetooth().getAdapter().isEnabled());
        assertTrue(shown(conf, DelayedHintDialog.class.getName()));
    }

    @Test
    public void breakoutRoomsJoinFromTheToolbarAndAskTheHostForHelp() {
        ConfActivityNormal conf = run.startMeeting();
        // Only a non-host gets the join button here. The host flag is cleared before the breakout
        // state turns on.
        engine().getMyself().setHost(false);
        ZmBOMgr.getInstance().setBOState(true, "Room 1");
        idle();
        View breakout = conf.findViewById(R.id.btnBreakout);
        assertEquals(View.VISIBLE, breakout.getVisibility());
        assertEquals("Join your breakout room", tipText(conf, TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name()));

        // Joining must hide the join button, take away its tip and bring up the help button.
        breakout.performClick();
        idle();
        assertTrue(ZmBOMgr.getInstance().isInBOMeeting());
        assertEquals(View.GONE, breakout.getVisibility());
        assertFalse(ConfTipHelper.isTipShowing(conf.getSupportFragmentManager(),
                TipMessageType.TIP_BO_JOIN_BREAKOUT_SESSION.name()));
        View help = conf.findViewById(R.id.btnBOHelp);
        assertEquals(View.VISIBLE, help.getVisibility());

        help.performClick();
        idle();
        // One tap on help must be counted once by the breakout manager and confirmed with a tip.
        assertEquals(1, ZmBOMgr.getInstance().getHelpRequestCount());
        assertEquals("The host was asked to help in your room.", tipText(conf, "BOHelpRequestedTip"));
    }

    @Test
    public void aRenamedRoomShowsItsNewTitleAndClosingRoomsCountDown() {
        ConfActivityNormal conf = run.startMeeting();
        engine().getMyself().setHost(false);
        ZmBOMgr bo = ZmBOMgr.getInstance();
        bo.setBOState(true, "Room 1");
        conf.findViewById(R.id.btnBreakout).performClick();
        bo.renameRoom(bo.getMyBOMeeting(3).getBID(), "Design review");
        idle();
        assertEquals("Design review", ((TextView) conf.findViewById(R.id.txtMeetingTitle)).getText().toString());

        // The stop wait is set before the rooms are ended, so the countdown starts from 60 s.
        bo.setStopWaitingSeconds(60);
        bo.endAllBO();
        idle();
        TextView countdown = conf.findViewById(R.id.txtCountdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown shows minutes:seconds. For example, 60 s shows "1:00", and after one
        // second of pass() it shows "0:59".
        assertEquals("Breakout rooms close in 1:00", countdown.getText().toString());
        pass(Duration.ofSeconds(1));
        assertEquals("Breakout rooms close in 0:59", countdown.getText().toString());
    }

    @Test
    public void becomingCoHostAndMovingToTheBackstageShowTips() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser bob = engine().joinUser("Bob", false);
        bob.setHost(true);
        engine().getMyself().setHost(false);
        engine().getMyself().setCoHost(true);
        dispatcher().onUserStatusChanged(1, 50, engine().getMyself().getNodeId(), 0);
        idle();
        assertEquals("You are a co-host now.", tipText(conf, TipMessageType.TIP_YOU_ARE_HOST.name()));

        // The backstage move is bracketed by begin and end calls. Between them, the transform
        // screen starts and the meeting screen is paused and stopped, as when it leaves the
        // foreground.
        CmmGREventSink.getInstance().beginJoinOrLeave(true);
        run.openStarted(conf, GreenRoomTransformActivity.class);
        run.conf.pause().stop();
        CmmGREventSink.getInstance().endJoinOrLeave(true);
        idle();
        // The meeting activity is taken from the lifecycle manager by the class ConfHelper
        // reports. That may be a different instance from conf, so the tip is read there.
        ConfActivityNormal recreated = (ConfActivityNormal) ZmActivityLifecycleMgr.getInstance()
                .getActivity(ConfHelper.getConfActivityClass().getName());
        // The controller is started and resumed again, so the activity is in the foreground when
        // the tip is read.
        run.conf.start().resume();
        idle();
        assertEquals("You are in the backstage. To go to the webinar, tap More.",
                tipText(recreated, TipMessageType.TIP_BACKSTAGE_CHANGE.name()));
    }

    @Test
    public void clockIsHiddenUntilItsSettingIsOnThenTicks() {
        ConfActivityNormal conf = run.startMeeting();
        TextView clock = conf.findViewById(R.id.txtTimer);
        // The clock is hidden by default, before its setting exists.
        assertEquals(View.GONE, clock.getVisibility());

        // commit() writes at once, so the setting is already stored when the pause and resume
        // below make the screen read it again.
        RuntimeEnvironment.getApplication().getSharedPreferences("zm_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("show_timer_enabled", true).commit();
        run.conf.pause().resume();
        idle();
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertEquals("00:00", clock.getText().toString());
        // The clock shows whole seconds. After 2.5 s of looper time it reads "00:02", not "00:03".
        pass(Duration.ofMillis(2500));
        assertEquals("00:02", clock.getText().toString());
    }

    @Test
    public void switchCameraWithTwoCamerasMovesMyVideoToTheOther() {
        // Both cameras are registered before the meeting starts, so the screen finds two. The
        // switch button then appears once video is on.
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT);
        addCamera("1", CameraCharacteristics.LENS_FACING_BACK);
        ConfActivityNormal conf = run.startMeeting();
        conf.findViewById(R.id.btnVideo).performClick();
        idle();
        View switchCamera = conf.findViewById(R.id.btnSwitchCamera);
        assertEquals(View.VISIBLE, switchCamera.getVisibility());

        switchCamera.performClick();
        idle();
        // The switch moves the selection from the front camera "0" to the back camera "1".
        assertEquals("1", engine().getVideoObj().getSelectedCamera());
    }

    @Test
    public void theNextMeetingShowsNoneOfTheLastMeetingsQuestions() {
        ConfActivityNormal first = run.startMeeting();
        engine().getQAComponent().addQuestion("Is this recorded?");
        // The leave panel's button is clicked with no drain after the first click. The panel's
        // view must therefore already be in the toolbar.
        first.findViewById(R.id.btnLeave).performClick();
        first.findViewById(R.id.confToolbar).findViewById(R.id.btnLeaveMeeting).performClick();
        idle();
        // The first meeting's screen is fully destroyed before the next starts. Q&A state can then
        // only carry over through what outlives the activity.
        run.conf.pause().stop().destroy();

        ConfActivityNormal next = run.startMeeting();
        engine().getConfContext().setWebinar(true);
        // The next meeting needs its own webinar flag and refresh before its Q&A button can be
        // tapped.
        post(next, ZmConfLiveDataType.REFRESH_TOOLBAR, true);
        next.findViewById(R.id.rlQa).performClick();
        AlertDialog qa = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the no-open-questions string, not the first meeting's question.
        assertEquals(next.getString(R.string.zm_msg_qa_no_open_question),
                ((TextView) qa.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aDoubleTapOnParticipantsOpensOneList() {
        ConfActivityNormal conf = run.startMeeting();
        View participants = conf.findViewById(R.id.btnPList);
        // Two clicks come before any drain, the way a quick double tap reaches the view.
        participants.performClick();
        participants.performClick();
        idle();
        run.openStarted(conf, PListActivity.class);
        // After openStarted has taken the first start, there must be no second start waiting.
        assertNull(shadowOf(conf).getNextStartedActivity());
    }

    @Test
    public void aTapThatDismissesATipLeavesTheToolbarShown() {
        ConfActivityNormal conf = run.startMeeting();
        // The echo tip comes up while the bars are still visible from the meeting's start.
        engine().reportDeviceStatus(1, 10);
        idle();
        tapMeeting(conf);
        assertFalse(ConfTipHelper.isTipShowing(conf.getSupportFragmentManager(),
                TipMessageType.TIP_MIC_ECHO_DETECTED.name()));
        // The bars were shown, so a tap that toggled them would hide them. Staying visible shows
        // the tap went only to dismissing the tip.
        assertEquals(View.VISIBLE, conf.findViewById(R.id.topbar).getVisibility());
    }

    /** A tap on the meeting itself, away from the toolbar's controls. */
    private static void tapMeeting(ConfActivityNormal conf) {
        // The centre of the window's decor view lies away from the top and bottom bars.
        View decor = conf.getWindow().getDecorView();
        float x = decor.getWidth() / 2f;
        float y = decor.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The down and up share one down time, and the up comes 50 ms later, so the screen sees a
        // single short tap.
        conf.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        conf.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The drain lets anything the tap posted run before the caller checks the views.
        idle();
    }

    private static void pass(Duration duration) {
        // With the main looper paused, idleFor moves its clock forward and runs every task that
        // falls due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void addCamera(String id, int facing) {
        // The characteristics carry only the lens facing. That is all these tests use to tell the
        // front camera from the back.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        // The camera is added to the application's CameraManager shadow under the id the test
        // later expects to be selected.
        shadowOf(cameras).addCamera(id, characteristics);
    }

    private static BluetoothManager bluetooth() {
        // The application's BluetoothManager gives the adapter whose enabled state the stand test
        // checks.
        return (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /** Posts a value on the screen's view model as its model would (these channels have no engine entry). */
    @SuppressWarnings("unchecked")
    private static void post(ConfActivityNormal conf, Enum<?> slot, Object value) {
        // The value goes into the same slot the screen observes, on the main thread the test runs
        // on. The drain that follows lets the observers' work finish.
        ConfViewModelProvider.getInstance().getConfViewModel(conf).getLiveDataStore().getLiveData(slot).setValue(value);
        idle();
    }
}
