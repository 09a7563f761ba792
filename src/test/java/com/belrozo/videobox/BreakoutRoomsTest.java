/*
 * Robolectric tests of breakout rooms, driven through the shared ZmBOMgr, the IZmBOService and the
 * meeting screen's breakout button and room picker. Each test builds its meeting with openRooms,
 * then either taps as a user would or calls the service directly. It then checks the picker's
 * rows, the join button, the meeting title or the manager's counters. Because ZmBOMgr is a
 * singleton, tearDown closes the rooms and sets the stop wait back to zero after every test. The
 * helpers at the end find the picker by fragment tag and read its RecyclerView rows after a manual
 * layout.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.ConfSessionsTest.shown;
import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.bo.IBOExternalEvent;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.confapp.bo.ZmBOServiceImpl;
import com.belrozo.videobox.confapp.bo.utils.ZmBOExternalUtil;
import com.belrozo.videobox.confapp.bo.view.ZmTabletBORoomSelectFragment;
import com.belrozo.videobox.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import us.zoom.module.api.bo.IZmBOService;
import us.zoom.module.data.model.MeetingUserInfo;
import us.zoom.proguard.in;
import us.zoom.videomeetings.R;

/**
 * Breakout rooms: the room list from the breakout button, join or ask to join, leave and back, end
 * rooms and hand over the host, help, co-host and moderator events, the meeting module's role facts; then rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakoutRoomsTest {
    /**
     * Fragment tag of the phone room picker; onATabletTheRoomListIsADialog uses
     * ZmTabletBORoomSelectFragment's tag instead.
     */
    private static final String PICKER = "ZmBORoomSelectFragment";
    private final MeetingRun run = new MeetingRun();
    private final ZmBOMgr bo = ZmBOMgr.getInstance();
    /**
     * The breakout service that tests call directly, beside the taps on the screen.
     */
    private final IZmBOService service = in.a().a(IZmBOService.class);

    @After
    public void tearDown() {
        run.finish();
        // Rooms are closed with no assigned room and the stop wait is cleared, so the next test
        // starts with no open rooms and no pending countdown in the shared manager.
        bo.setBOState(false, null);
        bo.setStopWaitingSeconds(0);
    }

    @Test
    public void hostPicksARoomFromTheBreakoutButtonAndJoinsIt() {
        // Host, no room choice, no assigned room. The join button stays disabled until a row is
        // tapped. Tapping row 1 (Room 2) enables it, and joining moves me into Room 2 and closes
        // the picker. The meeting title then follows the room, and leaving puts the main title
        // back.
        ConfActivityNormal conf = openRooms(true, false, null, "Room 1", "Room 2");
        assertEquals(View.VISIBLE, conf.findViewById(R.id.btnBreakout).getVisibility());
        clickBreakout(conf);
        assertEquals(Arrays.asList("Room 1", "Room 2"), rows(conf, PICKER));
        assertFalse(joinButton(conf).isEnabled());
        rowViews(conf, PICKER).get(1).performClick();
        idle();
        assertTrue(joinButton(conf).isEnabled());

        joinButton(conf).performClick();
        idle();
        assertEquals("Room 2", bo.getMyBOMeeting(3).getMeetingName());
        assertFalse(shown(conf, PICKER));
        assertEquals("Room 2", title(conf));
        assertTrue(service.leaveBO());
        idle();
        assertEquals("My meeting", title(conf));
    }

    @Test
    public void participantAsksToJoinTheRoomPickedForThemAndBackCloses() {
        // Participant who may choose a room and is assigned Room 2. The picker pre-checks the
        // assigned row (index 1). Join records exactly one join request carrying that room's BID
        // instead of moving me in, and the picker closes. A second opening is then closed with
        // Back.
        ConfActivityNormal conf = openRooms(false, true, "Room 2", "Room 1", "Room 2");
        clickBreakout(conf);
        assertTrue(((CheckedTextView) rowViews(conf, PICKER).get(1)).isChecked());
        joinButton(conf).performClick();
        idle();
        assertEquals(Arrays.asList(bo.getMyBOMeeting(1).getBID()), bo.getJoinRequests());
        assertFalse(shown(conf, PICKER));

        clickBreakout(conf);
        picker(conf, PICKER).findViewById(R.id.btnBack).performClick();
        idle();
        assertFalse(shown(conf, PICKER));
    }

    @Test
    public void joinLeaveAndBackToTheMainSession() {
        // Participant without a choice, assigned Room 1. Opening the breakout button puts me in
        // Room 1, so no join button is needed. After leaving, my room name reads empty. A direct
        // joinBO puts me back so the stop countdown can be tried.
        ConfActivityNormal conf = openRooms(false, false, "Room 1", "Room 1");
        engine().getMyself().setUserGUID("my-guid");
        clickBreakout(conf);
        assertEquals("Room 1", service.getMyBOMeetingName(3));
        assertTrue(service.isUserInBOMeeting(service.getMyBOMeeting(3), "my-guid"));
        assertFalse(service.isBOJoinButtonNeedShow());

        assertTrue(service.leaveBO());
        assertFalse(service.isUserInBOMeeting(service.getMyBOMeeting(1), "my-guid"));
        assertEquals("", service.getMyBOMeetingName(3));
        assertTrue(service.joinBO(bo.getMyBOMeeting(1).getBID(), 0));
        // With a 60-second wait, endAllBO starts a stop countdown instead of closing at once.
        // isBOStopping and isInBOMeeting both hold until checkBOStatus closes the rooms.
        bo.setStopWaitingSeconds(60);
        assertTrue(service.endAllBO());
        assertTrue(service.isBOStopping() && service.isInBOMeeting());
        service.checkBOStatus();
        assertFalse(service.isInBOMeeting());
    }

    @Test
    public void roomsEndedWithAWaitCloseWhenItIsOverAndIAmBackInTheMainSession() {
        // The meeting timer preference is on so the test can see the countdown replace it and then
        // give way to it again.
        PreferenceUtil.saveBooleanValue("show_timer_enabled", true);
        ConfActivityNormal conf = openRooms(false, false, "Room 1", "Room 1");
        clickBreakout(conf);
        bo.setStopWaitingSeconds(60);
        assertTrue(service.endAllBO());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(service.isInBOMeeting());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.txtCountdown).getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.txtTimer).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.isBOStarted() || service.isInBOMeeting());
        assertEquals("My meeting", title(conf));
        assertEquals(View.GONE, conf.findViewById(R.id.txtCountdown).getVisibility());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.txtTimer).getVisibility());
        // Three further seconds change nothing: the countdown stays gone once the rooms have
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, conf.findViewById(R.id.txtCountdown).getVisibility());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.txtTimer).getVisibility());
    }

    @Test
    public void hostEndsOneRoomThenAllAndHandsOverTheHost() {
        // Host assigned Room 1 with two rooms open, so join is enabled at once. endBO(0) removes
        // Room 1, leaving only Room 2 listed, and join is then disabled. endAllBO closes the
        // picker.
        ConfActivityNormal conf = openRooms(true, false, "Room 1", "Room 1", "Room 2");
        clickBreakout(conf);
        assertTrue(joinButton(conf).isEnabled());
        assertTrue(service.endBO(0));
        idle();
        assertEquals(Arrays.asList("Room 2"), rows(conf, PICKER));
        assertFalse(joinButton(conf).isEnabled());

        assertTrue(service.endAllBO());
        idle();
        assertFalse(shown(conf, PICKER));

        // After the host role goes to Bob, the leave button shows the non-host text. Reopening a
        // room and calling endBO is refused, and the manager still holds one room object.
        CmmUser bob = engine().joinUser("Bob", false);
        assertTrue(service.assignMasterConfHost(bob.getNodeId()));
        idle();
        assertEquals("Leave meeting", ((TextView) conf.findViewById(R.id.btnLeave)).getText().toString());
        bo.setBOState(true, "Room 1");
        assertFalse(service.endBO(0));
        assertEquals(1, bo.getBOObjectCount());
    }

    @Test
    public void participantInARoomAsksTheHostForHelp() {
        openRooms(false, false, "Room 1", "Room 1");
        service.requestBOForHelp();
        assertEquals(0, bo.getHelpRequestCount());
        service.onClickJoinBO();
        service.requestBOForHelp();
        assertEquals(1, bo.getHelpRequestCount());

        engine().getMyself().setCoHost(true);
        service.requestBOForHelp();
        assertEquals(1, bo.getHelpRequestCount());
    }

    @Test
    public void coHostAndModeratorChangesReachTheBreakoutListenersAndTheRoomList() {
        // Registered external listeners receive each co-host or moderator status change as a
        // MeetingUserInfo of the changed user. The first change leaves the picker open. Once room
        // choice is switched off and Bob becomes co-host, the second change closes it. After
        // unregistering, a third dispatch is not heard, so the count stays at 2.
        ConfActivityNormal conf = openRooms(false, true, "Room 1", "Room 1", "Room 2");
        List<MeetingUserInfo> heard = new ArrayList<>();
        IBOExternalEvent listener = heard::add;
        ZmBOServiceImpl.registerExternalListener(listener);
        clickBreakout(conf);
        CmmUser bob = engine().joinUser("Bob", false);
        dispatcher().onUserStatusChanged(1, 27, bob.getNodeId(), 0);
        idle();
        assertEquals(1, heard.size());
        assertEquals(bob.getNodeId(), heard.get(0).getUserId());
        assertTrue(shown(conf, PICKER));

        bo.setOptions(false, true, false, false);
        bob.setCoHost(true);
        dispatcher().onUserStatusChanged(1, 50, bob.getNodeId(), 0);
        idle();
        assertEquals(2, heard.size());
        assertFalse(shown(conf, PICKER));
        ZmBOServiceImpl.unregisterExternalListener(listener);
        dispatcher().onUserStatusChanged(1, 50, bob.getNodeId(), 0);
        assertEquals(2, heard.size());
    }

    @Test
    public void meetingModuleAnswersTheBreakoutModulesRoleQuestions() {
        run.startMeeting();
        assertTrue(ZmBOExternalUtil.isHost());
        assertEquals(engine().getMyself().getScreenName(), ZmBOExternalUtil.getHostScreenName());
        engine().joinUser("Carol", true);
        assertTrue(ZmBOExternalUtil.isWaitingNFNeedShow());

        CmmUser bob = engine().joinUser("Bob", false);
        assertTrue(service.assignMasterConfHost(bob.getNodeId()));
        assertFalse(ZmBOExternalUtil.isHost() || ZmBOExternalUtil.isWaitingNFNeedShow());
        assertEquals("Bob", ZmBOExternalUtil.getHostScreenName());
        assertEquals("Bob", ZmBOExternalUtil.getMasterScreenName(bob.getNodeId()));
        assertEquals("", ZmBOExternalUtil.getMasterScreenName(-1));
    }

    @Test
    public void withoutAChoiceOfRoomsOnlyTheHostGetsTheListAndOthersNeedARoom() {
        // Without a room choice and without an assigned room, a participant can neither select nor
        // see a join button, and onClickJoinBO leaves them outside. Becoming host alone makes the
        // room list selectable.
        openRooms(false, false, null, "Room 1");
        assertFalse(service.canSelectBO() || service.isBOJoinButtonNeedShow());
        service.onClickJoinBO();
        assertFalse(service.isInBOMeeting());

        engine().getMyself().setHost(true);
        assertTrue(service.canSelectBO());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheRoomListIsADialog() {
        // The sw600dp qualifier gives a tablet configuration, where the breakout button opens
        // ZmTabletBORoomSelectFragment instead of the phone picker; the rows are read through that
        // tag.
        ConfActivityNormal conf = openRooms(true, true, null, "Room 1");
        clickBreakout(conf);
        assertTrue(shown(conf, ZmTabletBORoomSelectFragment.getFragmentTag()));
        assertEquals(Arrays.asList("Room 1"), rows(conf, ZmTabletBORoomSelectFragment.getFragmentTag()));
    }

    /** A meeting with these rooms open, I am its host or not, assigned to assignedRoom, participants choose or not. */
    private ConfActivityNormal openRooms(boolean host, boolean chooseRoom, String assignedRoom, String... rooms) {
        // The meeting starts first, then my role, rooms and options are set, and setBOState comes
        // last so that the rooms and options already exist when the rooms open. idle() runs before
        // the caller looks at the screen.
        ConfActivityNormal conf = run.startMeeting();
        engine().getMyself().setHost(host);
        Arrays.stream(rooms).forEach(bo::addRoom);
        // Only the first option (whether participants choose a room) varies between tests; the
        // other three stay fixed at true, false, false.
        bo.setOptions(chooseRoom, true, false, false);
        bo.setBOState(true, assignedRoom);
        idle();
        return conf;
    }

    /** The breakout button, tapped as a user does (a second tap within half a second is not taken). */
    private static void clickBreakout(ConfActivityNormal conf) {
        // The one-second wait places this tap outside the half-second window of any earlier tap,
        // so a second clickBreakout in the same test still registers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        conf.findViewById(R.id.btnBreakout).performClick();
        idle();
    }

    private static View picker(ConfActivityNormal conf, String tag) {
        // The cast and requireView assume the fragment with this tag is shown and has its view;
        // callers use it only while the picker is open.
        return ((DialogFragment) conf.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private static List<String> rows(ConfActivityNormal conf, String tag) {
        return rowViews(conf, tag).stream().map(row -> ((TextView) row).getText().toString()).collect(Collectors.toList());
    }

    private static List<View> rowViews(ConfActivityNormal conf, String tag) {
        // A RecyclerView creates its child rows only when laid out, so the list is measured and
        // laid out by hand in a 1000 by 2000 box, large enough for every row of these short lists.
        RecyclerView list = picker(conf, tag).findViewById(R.id.zmJoinBOlist);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<View> rows = new ArrayList<>();
        // Only the laid-out children are collected, in display order, so rows(...).get(i) is the
        // i-th shown room.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String title(ConfActivityNormal conf) {
        return ((TextView) conf.findViewById(R.id.txtMeetingTitle)).getText().toString();
    }

    private static View joinButton(ConfActivityNormal conf) {
        return picker(conf, PICKER).findViewById(R.id.btnJoinBO);
    }
}
