/*
 * Opens the video menu by tapping the active video of a running meeting, then checks its rows, its
 * video and how it follows later events. meetingWithSpeaker makes a joined, talking user the
 * active video, and openMenu taps that view and finds the menu fragment in the meeting's fragment
 * manager. Rows are read as the labels of the menu's RecyclerView children and tapped by label,
 * and each effect is checked on the engine's video session, its record manager or its list of
 * handled user commands. User events reach the menu through the dispatcher, and every helper
 * drains the main looper before the asserts. The conf field holds the meeting activity each test
 * starts, and the menu helpers read it.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.conference.ui.dialog.VideoMenuFragment;
import com.belrozo.videobox.conference.ui.view.render.ZmUserVideoView;
import com.belrozo.videobox.dialog.RecordStopDialog;
import com.belrozo.videobox.view.video.NativeRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/** The video menu a tap on a video opens: its video, rows, recording row, rows kept current. */
@RunWith(RobolectricTestRunner.class)
public class VideoMenuTest {
    private final MeetingRun run = new MeetingRun();
    /**
     * Set when each test starts its meeting, before any menu helper runs; the helpers that read it
     * are instance methods for that reason.
     */
    private ConfActivityNormal conf;

    @After
    public void tearDown() {
        run.finish();
    }

    /** A tap on the active speaker's video opens the menu for that user, showing their video; a row acts. */
    @Test
    public void tapOnAVideoOpensItsUsersMenuAndARowActsThroughTheEngine() {
        CmmUser alice = meetingWithSpeaker("Alice");
        VideoMenuFragment menu = openMenu();
        ZmUserVideoView video = menu.requireView().findViewById(R.id.videoView);
        // The menu's own video view renders through a base render unit whose render info maps to
        // Alice, the user whose video was tapped.
        long renderInfo = ((ZmBaseRenderUnit) video.getRenderingUnit()).getRenderInfo();
        assertEquals(alice.getNodeId(), NativeRenderer.getInstance().getRenderInfo(renderInfo).getUserId());
        assertEquals(List.of("Pin video", "Spotlight video"), rows(menu));

        tapRow(menu, "Pin video");
        assertTrue(engine().getVideoObj().isVideoPinned(alice.getNodeId()));
        // Acting on a row also closes the menu.
        assertNull(menu());
    }

    /** The action sheet lists the rows in order and reports the tapped one (the second: spotlight). */
    @Test
    public void actionSheetReportsTheTappedRow() {
        CmmUser alice = meetingWithSpeaker("Alice");
        tapRow(openMenu(), "Spotlight video");
        // Spotlight makes Alice the leader of lead mode; the reopened menu then offers Remove
        // spotlight in its place, and removing it ends lead mode.
        assertTrue(engine().getVideoObj().isLeaderofLeadMode(alice.getNodeId()));

        VideoMenuFragment menu = openMenu();
        assertEquals(List.of("Pin video", "Remove spotlight"), rows(menu));
        tapRow(menu, "Remove spotlight");
        assertFalse(engine().getVideoObj().isLeadShipMode());
    }

    /** On my own video while I record as host, the recording row pauses, resumes and stops the recording. */
    @Test
    public void recordingRowPausesResumesAndStops() {
        conf = run.startMeeting();
        RecordMgr record = engine().getRecordMgr();
        record.setRecording(true);
        // With no other user, my own video is the active one, and the recording row is the list's
        // first child.
        View row = recyclerView(openMenu()).getChildAt(0);
        assertEquals("Recording…", text(row, R.id.txtRecordStatus));
        View pause = row.findViewById(R.id.btn_pause_record);
        // The pause button toggles: each tap flips the paused state, and its description then
        // names the next action.
        tap(pause);
        assertTrue(record.isCMRPaused());
        assertEquals("Resume recording", pause.getContentDescription());
        tap(pause);
        assertFalse(record.isCMRPaused());
        assertEquals("Pause recording", pause.getContentDescription());

        // Stop ends the recording and leaves the stop dialog in the meeting's fragment manager,
        // found by its tag.
        tap(row.findViewById(R.id.btn_stop_record));
        assertFalse(record.isRecordingInProgress());
        assertNotNull(conf.getSupportFragmentManager().findFragmentByTag(RecordStopDialog.TAG));
    }

    /** The open menu takes the user's raised hand in (not another user's), and its new row lowers it. */
    @Test
    public void openMenuFollowsItsUsersRaisedHand() {
        CmmUser alice = meetingWithSpeaker("Alice");
        CmmUser bob = engine().joinUser("Bob", false);
        VideoMenuFragment menu = openMenu();
        // Alice's hand is raised before any command is sent, so the command for Bob leaves the
        // rows unchanged and only the command for Alice brings in Lower hand.
        alice.setRaiseHandState(true);
        userCmd(41, bob);
        assertEquals(List.of("Pin video", "Spotlight video"), rows(menu));
        userCmd(41, alice);
        assertEquals(List.of("Pin video", "Spotlight video", "Lower hand"), rows(menu));

        tapRow(menu, "Lower hand");
        List<long[]> cmds = engine().getHandledUserCmds();
        // Lowering the hand is checked as the last user command the engine handled: the command
        // paired with Alice's node id.
        assertArrayEquals(new long[] {42, alice.getNodeId()}, cmds.get(cmds.size() - 1));
    }

    /** Rows follow my role: a host change drops the host's rows; my own video then has none, not even recording. */
    @Test
    public void rowsFollowMyRole() {
        CmmUser alice = meetingWithSpeaker("Alice");
        VideoMenuFragment menu = openMenu();
        engine().getMyself().setHost(false);
        alice.setHost(true);
        userCmd(1, alice);
        assertEquals(List.of("Pin video"), rows(menu));
        menu.dismiss();

        engine().getRecordMgr().setRecording(true);
        engine().talkUser(engine().getMyself());
        idle();
        assertEquals(View.GONE, recyclerView(openMenu()).getVisibility());
    }

    /** In a webinar the host changes a panelist's role to attendee, and asks an attendee to become a panelist. */
    @Test
    public void webinarRowsChangeTheUsersRole() {
        CmmUser alice = meetingWithSpeaker("Alice");
        // The webinar flag is set after the meeting has started, and the menu reads it when it
        // opens.
        engine().getConfContext().setWebinar(true);
        tapRow(openMenu(), "Change role to attendee");
        // The attendee change shows on the user as view-only; the next menu then offers promotion,
        // which is stored as a request for Alice.
        assertTrue(alice.isViewOnlyUser());

        tapRow(openMenu(), "Promote to panelist");
        assertEquals(List.of(alice.getNodeId()), engine().getPromoteRequests());
        run.openStarted(conf, SimpleInMeetingActivity.class);
    }

    /** The recording row tells that cloud recording is preparing, and hides pause and stop where stop is forbidden. */
    @Test
    public void recordingRowShowsPreparingAndForbiddenStop() {
        conf = run.startMeeting();
        engine().getRecordMgr().setRecording(true);
        engine().getConfStatus().setCMRInConnecting(true);
        VideoMenuFragment menu = openMenu();
        View row = recyclerView(menu).getChildAt(0);
        // While cloud recording is connecting, the row says it is preparing and hides stop.
        assertEquals("Preparing to record…", text(row, R.id.txtRecordStatus));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_stop_record).getVisibility());
        menu.dismiss();

        engine().getConfStatus().setCMRInConnecting(false);
        // With manual stop forbidden, both pause and stop are invisible while the status text
        // stays the normal one.
        engine().getConfContext().setAutoCMRForbidManualStop(true);
        row = recyclerView(openMenu()).getChildAt(0);
        assertEquals("Recording…", text(row, R.id.txtRecordStatus));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_pause_record).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_stop_record).getVisibility());
    }

    /** The menu closes when its user leaves (not another user), and when the screen's configuration changes. */
    @Test
    public void menuClosesWhenItsUserLeavesOrTheScreenTurns() {
        CmmUser alice = meetingWithSpeaker("Alice");
        CmmUser bob = engine().joinUser("Bob", false);
        openMenu();
        // Bob leaving does not close the menu opened on Alice's video, but Alice leaving does.
        engine().leaveUser(bob);
        idle();
        assertNotNull(menu());
        engine().leaveUser(alice);
        idle();
        assertNull(menu());

        openMenu();
        // A copy of the current configuration with the orientation changed is passed straight to
        // the activity, as a turned screen would report it.
        Configuration turned = new Configuration(conf.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        conf.onConfigurationChanged(turned);
        idle();
        assertNull(menu());
    }

    /** The meeting, with the user joined and talking: their video is the active one. */
    private CmmUser meetingWithSpeaker(String name) {
        conf = run.startMeeting();
        CmmUser user = engine().joinUser(name, false);
        engine().talkUser(user);
        idle();
        return user;
    }

    private VideoMenuFragment openMenu() {
        // Draining first lets pending events settle before the tap.
        idle();
        tap(conf.findViewById(R.id.activeVideoView));
        VideoMenuFragment menu = menu();
        // The assert fails with a message instead of handing null to the caller.
        assertNotNull("no video menu", menu);
        return menu;
    }

    private VideoMenuFragment menu() {
        return VideoMenuFragment.findFragment(conf.getSupportFragmentManager());
    }

    private static RecyclerView recyclerView(VideoMenuFragment menu) {
        // Draining the looper lets the list lay out its current rows before they are read.
        idle();
        return menu.requireView().findViewById(R.id.recyclerView);
    }

    private static List<String> rows(VideoMenuFragment menu) {
        RecyclerView list = recyclerView(menu);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Row labels use the library's menu_text id, not the app's own.
            labels.add(text(list.getChildAt(i), us.zoom.androidlib.R.id.menu_text));
        }
        return labels;
    }

    private static void tapRow(VideoMenuFragment menu, String label) {
        int row = rows(menu).indexOf(label);
        // The failure message lists the rows on show, so a missing label is easy to trace.
        assertTrue("no row " + label + " in " + rows(menu), row >= 0);
        tap(recyclerView(menu).getChildAt(row));
    }

    /** A tap as a user makes it: only on a view they can see. */
    private static void tap(View view) {
        // isShown also needs every ancestor to be visible, so a tap on a button that is hidden, or
        // inside a hidden row, fails here.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void userCmd(int cmd, CmmUser user) {
        // The command goes to the engine's own conference instance type, with 0 as the last
        // argument.
        dispatcher().onUserStatusChanged(engine().getConfinstType(), cmd, user.getNodeId(), 0);
        idle();
    }
}
