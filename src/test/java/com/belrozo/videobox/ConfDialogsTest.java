/*
 * Drives the meeting screen's dialogs the way a user would and checks both what each one shows and
 * what the engine is asked to do. Dialogs are raised in three ways: engine events sent through the
 * dispatcher, direct show calls on the dialog classes, and values posted straight onto the view
 * model's live data. The shown dialog is then reached either as ShadowDialog's latest dialog or
 * through the FragmentManager by tag. Dialogs that close on their own are checked by advancing the
 * main looper's clock on both sides of their deadline. tearDown ends the meeting and resets the
 * share, room-presenting and robot-stand singletons.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.ConfSessionsTest.dialogMessage;
import static com.belrozo.videobox.ConfSessionsTest.shown;
import static com.belrozo.videobox.ConfSessionsTest.tipText;
import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.DelayedHintDialog;
import com.belrozo.videobox.conference.ui.dialog.HostChangeDialog;
import com.belrozo.videobox.conference.ui.dialog.NewHostKeyErrorDialog;
import com.belrozo.videobox.conference.ui.dialog.ShareActionDialog;
import com.belrozo.videobox.conference.ui.dialog.SharePermissionAlertDialog;
import com.belrozo.videobox.conference.ui.dialog.ViewModelRelayDialog;
import com.belrozo.videobox.conference.ui.dialog.WaitingRoomEntryDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.kubi.KubiService;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.share.ShareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import us.zoom.internal.MeetingUiPreloader;
import us.zoom.proguard.DialogFragmentInfo;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.VerifyMeetingInfoResult;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's dialogs, and the archiving disclaimer, answered as a user does: what each shows and what the
 * engine is asked to do.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfDialogsTest {
    /**
     * Fragment tags the dialogs are shown under; they differ from the dialog class names and serve
     * only for FragmentManager lookups.
     */
    private static final String REAL_NAME_TAG = "ZmNewRealNameAuthDialog";
    private static final String PREVIEW_TAG = "ZmNewPreviewVideoDialog";
    private static final String PANELIST_TAG = "ZmPromptToPanelistDialog";
    private static final String ARCHIVING_TAG = "com.belrozo.videobox.dialog.l1";

    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // ShareManager, PTAppDelegation and KubiService are getInstance singletons that several
        // tests change. They go back to no share, not presenting to a room and no robot-stand
        // connection.
        run.finish();
        ShareManager.getInstance().stopShare();
        PTAppDelegation.getInstance().setPresentingToRoom(false);
        KubiService.getInstance().setConnectionState(KubiService.STATE_NONE);
    }

    @Test
    public void hostAsksMeToTalkAndUnmutingUnmutesMe() {
        ConfActivityNormal conf = run.startMeeting();
        // A status event for my own node id raises the ask-to-talk alert. ShadowDialog's latest
        // dialog is that alert, and the tag check confirms it is held by the expected fragment.
        dispatcher().onUserStatusChanged(1, 57, engine().getMyself().getNodeId(), 0);
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(conf, "ZmNewConfAllowTalkDialog"));
        assertEquals("The host asks you to speak", shadowOf(ask).getTitle().toString());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting unmutes me and removes the fragment as well as the dialog.
        assertFalse(engine().getMyself().getAudioStatusObj().getIsMuted());
        assertFalse(shown(conf, "ZmNewConfAllowTalkDialog"));
    }

    @Test
    public void joiningAsPanelistAnswersTheEngine() {
        ConfActivityNormal conf = run.startMeeting();
        // sendUICmd delivers the command through the dispatcher and calls idle(), so the prompt is
        // already there when it is read back.
        sendUICmd(ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE, true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Join as a panelist?", shadowOf(ask).getTitle().toString());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The answer is compared with Boolean.TRUE, so both a false answer and a null one fail.
        assertEquals(Boolean.TRUE, engine().getConfStatus().getWebinarRoleChangeAnswer());
        assertFalse(shown(conf, PANELIST_TAG));
    }

    @Test
    public void panelistPromptGoesAfter25SecondsUnanswered() {
        ConfActivityNormal conf = run.startMeeting();
        sendUICmd(ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE, true);
        // The timeout is bracketed rather than hit exactly: still shown at 24 seconds, gone at 26.
        // That holds for any deadline in between, such as 25 seconds.
        pass(Duration.ofSeconds(24));
        assertTrue(shown(conf, PANELIST_TAG));
        pass(Duration.ofSeconds(2));
        assertFalse(shown(conf, PANELIST_TAG));
    }

    @Test
    public void formerHostReclaimsTheHostRole() {
        ConfActivityNormal conf = run.startMeeting();
        // A single live channel is set up first, so the host-change dialog has exactly one row to
        // show later.
        engine().getConfStatus().setLiveChannels(Collections.singletonList("StreamHub"));
        CmmUser bob = engine().joinUser("Bob", false);
        engine().getMyself().setHost(false);
        bob.setHost(true);
        // With Bob host and me not, the status event for my node id must bring up the reclaim
        // dialog naming him.
        dispatcher().onUserStatusChanged(1, 94, engine().getMyself().getNodeId(), 0);
        idle();
        assertEquals("Bob is the host now. Do you want to reclaim the host role?",
                dialogMessage(conf, "com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog"));

        ((AlertDialog) fragmentDialog(conf, "com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog"))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(engine().getMyself().isHost());
        assertFalse(bob.isHost());
        assertEquals("You are the host now.", tipText(conf, "TIP_YOU_ARE_HOST"));
        assertEquals("Stop the live stream on StreamHub", liveStreamItem(conf));
    }

    @Test
    public void liveStreamListFollowsTheHostChange() {
        ConfActivityNormal conf = run.startMeeting();
        engine().getConfStatus().setLiveChannels(Collections.singletonList("StreamHub"));
        CmmUser bob = engine().joinUser("Bob", false);
        // The first event leaves me host, so the list offers to stop the stream. The second is
        // sent after the host has moved to Bob and must redraw the same dialog with the non-host
        // wording.
        dispatcher().onUserStatusChanged(1, 1, engine().getMyself().getNodeId(), 0);
        idle();
        assertTrue(shown(conf, HostChangeDialog.class.getName()));
        assertEquals("Stop the live stream on StreamHub", liveStreamItem(conf));

        engine().getMyself().setHost(false);
        bob.setHost(true);
        dispatcher().onUserStatusChanged(1, 1, bob.getNodeId(), 0);
        idle();
        assertEquals("Live on StreamHub", liveStreamItem(conf));
    }

    @Test
    public void aHostKeyIsCheckedBehindASpinner() {
        ConfActivityNormal conf = run.startMeeting();
        engine().setHostKey("123456");
        CmmUser bob = engine().joinUser("Bob", false);
        bob.setHost(true);
        engine().getMyself().setHost(false);
        NewHostKeyErrorDialog.EnterHostKeyDialog.show(conf.getSupportFragmentManager());
        idle();
        AlertDialog enter = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(enter).setText("123456");
        enter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the next main-looper task instead of all of them. This leaves the key check
        // unfinished, so the progress spinner can be seen while it is up.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        idle();
        // Once the check completes the spinner closes, the host role moves from Bob to me and the
        // host tip appears.
        assertFalse(spinner.isShowing());
        assertTrue(engine().getMyself().isHost());
        assertFalse(bob.isHost());
        assertEquals("You are the host now.", tipText(conf, "TIP_YOU_ARE_HOST"));
    }

    @Test
    public void realNameIsVerifiedByPhoneAndSmsCode() {
        ConfActivityNormal conf = run.startMeeting();
        View auth = openRealNameAuth(conf);
        ((EditText) auth.findViewById(R.id.edtPhoneNumber)).setText("5550100");
        auth.findViewById(R.id.btnSendCode).performClick();
        // Send code hands the typed phone number to the engine unchanged.
        assertEquals("5550100", engine().getRealNameAuthPhone());

        // Delivers the engine's answer to the SMS request with result 0, after which the status
        // line reports the code as sent.
        sendUICmd(ZmConfUICmdType.JB_REQUEST_REAL_NAME_AUTH_SMS, 0);
        assertEquals("A verification code was sent to your phone.",
                ((TextView) auth.findViewById(R.id.txtAuthStatus)).getText().toString());

        ((EditText) auth.findViewById(R.id.edtVerifyCode)).setText("4321");
        auth.findViewById(R.id.btnVerify).performClick();
        assertEquals("4321", engine().getRealNameAuthCode());
        // A verify result built with 0 and no further data closes the verification dialog, so its
        // tag is no longer found.
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO_RESULT, new VerifyMeetingInfoResult(0, null));
        assertNull(conf.getSupportFragmentManager().findFragmentByTag(REAL_NAME_TAG));
    }

    @Test
    public void anEmptySmsCodeIsRefused() {
        ConfActivityNormal conf = run.startMeeting();
        View auth = openRealNameAuth(conf);
        ((EditText) auth.findViewById(R.id.edtPhoneNumber)).setText("5550100");
        // The code field is left empty, so Verify must not pass anything to the engine and shows
        // the prompt in the status line instead.
        auth.findViewById(R.id.btnVerify).performClick();
        assertNull(engine().getRealNameAuthCode());
        TextView status = auth.findViewById(R.id.txtAuthStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Enter your phone number and the verification code.", status.getText().toString());
    }

    @Test
    public void videoPreviewStartsAndJoiningWithVideoStartsMyVideo() {
        ConfActivityNormal conf = run.startMeeting();
        sendUICmd(ZmConfUICmdType.JB_PREVIEW_VIDEO, true);
        // Showing the preview locks the screen to portrait; the lock is lifted once the preview
        // closes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, conf.getRequestedOrientation());
        View preview = fragmentView(conf, PREVIEW_TAG);
        ZmPreviewVideoView video = preview.findViewById(R.id.previewVideoView);
        // The preview view stays stopped until the separate start command arrives.
        assertFalse(video.isRunning());

        sendUICmd(ZmConfUICmdType.JB_START_PREVIEW, true);
        assertTrue(video.isRunning());

        preview.findViewById(R.id.btnJoinWithVideo).performClick();
        idle();
        assertTrue(engine().getVideoObj().isVideoStarted());
        assertNull(conf.getSupportFragmentManager().findFragmentByTag(PREVIEW_TAG));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, conf.getRequestedOrientation());
    }

    @Test
    public void switchingCallLeavesForTheLink() {
        ConfActivityNormal conf = run.startMeeting();
        String myName = engine().getMyself().getScreenName();
        // Opening a meeting link while in a meeting raises the relay dialog asking whether to
        // leave.
        MeetingUiPreloader.handleUrlAction(conf, "https://example.org/j/123");
        idle();
        assertEquals("Leave this meeting and join the other one?",
                dialogMessage(conf, ViewModelRelayDialog.class.getName()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(engine().isConfConnected());
        assertTrue(conf.isFinishing());
        Intent join;
        do { // leaving also tells that the meeting ended
            join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!JoinByURLActivity.class.getName().equals(join.getComponent().getClassName()));
        // The old screens are closed before the join intent is replayed, so the new meeting starts
        // alone. It must keep my screen name and show the link's last path segment, 123, as its
        // title.
        run.closeScreens();
        JoinByURLActivity joining = run.open(Robolectric.buildActivity(JoinByURLActivity.class, join)).get();
        ConfActivityNormal next = run.openStarted(joining, ConfActivityNormal.class);
        assertTrue(engine().isConfConnected());
        assertEquals(myName, engine().getMyself().getScreenName());
        assertEquals("123", ((TextView) next.findViewById(R.id.txtMeetingTitle)).getText().toString());
    }

    @Test
    public void hostAdmitsTheOneWaitingUser() {
        ConfActivityNormal conf = run.startMeeting();
        // Passing true sends Bob to the waiting room, which raises the entry notice with a button
        // to admit him.
        CmmUser bob = engine().joinUser("Bob", true);
        idle();
        Dialog notice = waitingNotice(conf);
        notice.findViewById(R.id.joinRightBtn).performClick();
        idle();
        List<long[]> cmds = engine().getHandledUserCmds();
        assertArrayEquals(new long[] {49, bob.getNodeId()}, cmds.get(cmds.size() - 1));
        // Admitting closes the notice and announces Bob with the join tip.
        assertFalse(shown(conf, WaitingRoomEntryDialog.class.getName()));
        assertEquals("Bob joined the meeting", tipText(conf, "UserJoinLeaveTip"));
        // After the admission the notice starts over: a new arrival gets a notice with her own
        // name, not a count of two.
        engine().joinUser("Carol", true);
        idle();
        assertEquals("Carol entered the waiting room",
                ((TextView) waitingNotice(conf).findViewById(R.id.joinTitle)).getText().toString());
    }

    @Test
    public void severalWaitingUsersOpenTheWaitingList() {
        ConfActivityNormal conf = run.startMeeting();
        engine().joinUser("Bob", true);
        idle();
        engine().joinUser("Carol", true);
        idle();
        Dialog notice = waitingNotice(conf);
        // With two people waiting, the title switches to a count and the single-admit button is
        // gone.
        assertEquals("2 people entered the waiting room",
                ((TextView) notice.findViewById(R.id.joinTitle)).getText().toString());
        assertEquals(View.GONE, notice.findViewById(R.id.joinRightBtn).getVisibility());

        notice.findViewById(R.id.joinLeftBtn).performClick();
        idle();
        // The check is that the left button started PListActivity from this screen.
        run.openStarted(conf, PListActivity.class);
    }

    @Test
    public void continuingAShareStopsPresentingToTheRoom() {
        ConfActivityNormal conf = run.startMeeting();
        // Presenting to a room is switched on first, so the share permission alert uses its room
        // wording.
        PTAppDelegation.getInstance().setPresentingToRoom(true);
        SharePermissionAlertDialog.newInstance(1, false).showDialog(conf.getSupportFragmentManager());
        idle();
        assertEquals("This device is sharing to a room. Stop sharing to the room?",
                dialogMessage(conf, "ZmNewSharePermissionAlertDialog"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(PTAppDelegation.getInstance().isPresentingToRoom());
    }

    @Test
    public void shareMenuSharesAWebPageThenStops() {
        ConfActivityNormal conf = run.startMeeting();
        ShareActionDialog.showDialog(conf.getSupportFragmentManager());
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The page address goes into the menu's first text field.
        EditText url = findEditText(menu);
        url.setText("https://example.org/slides");
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ShareManager.SHARE_SOURCE_WEBVIEW, ShareManager.getInstance().getShareSource());
        assertEquals("https://example.org/slides", ShareManager.getInstance().getShareTarget());

        // When the menu is reopened while a share runs, its negative button stops the share.
        ShareActionDialog.showDialog(conf.getSupportFragmentManager());
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShareManager.getInstance().isSharing());
    }

    @Test
    public void robotStandHintClosesAfterFiveSeconds() {
        // Fine location is granted before the meeting starts, ahead of the robot-stand connection
        // set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfActivityNormal conf = run.startMeeting();
        KubiService.getInstance().setConnectionState(KubiService.STATE_CONNECTING);
        idle();
        // Tapping the robot-stand button while it is connecting shows an alert, and its positive
        // button leads to the delayed hint.
        conf.findViewById(R.id.btnKubi).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(conf, DelayedHintDialog.class.getName()));

        // At 4900 ms the hint is still up, and 200 ms later, at 5100 ms, it has closed, so the
        // five-second close falls between the two.
        pass(Duration.ofMillis(4900));
        assertTrue(shown(conf, DelayedHintDialog.class.getName()));
        pass(Duration.ofMillis(200));
        assertFalse(shown(conf, DelayedHintDialog.class.getName()));
    }

    @Test
    public void archivingDisclaimerAcceptedTellsTheEngine() {
        ConfActivityNormal conf = run.startMeeting();
        // The reminder is raised with a DialogFragmentInfo of type ARCHIVE_REMINDER whose second
        // argument is the text naming what is archived.
        post(conf, ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT,
                new DialogFragmentInfo(ZmDialogFragmentType.ARCHIVE_REMINDER, "chat and recordings"));
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(conf, ARCHIVING_TAG));
        assertEquals("This meeting is being archived", shadowOf(disclaimer).getTitle().toString());

        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(engine().isArchivingDisclaimerAgreed());
        // Accepting records the agreement and keeps the meeting connected; declining, in the next
        // test, disconnects it.
        assertTrue(engine().isConfConnected());
    }

    @Test
    public void archivingDisclaimerDeclinedLeavesTheMeeting() {
        ConfActivityNormal conf = run.startMeeting();
        post(conf, ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT,
                new DialogFragmentInfo(ZmDialogFragmentType.ARCHIVE_REMINDER, "chat and recordings"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(engine().isConfConnected());
    }

    /** The meeting asks for real-name verification; I choose to verify. */
    private static View openRealNameAuth(ConfActivityNormal conf) {
        // A conference failure with code 62 raises an alert whose positive button opens the
        // real-name verification dialog. Its root view is returned for the tests to fill in.
        engine().failConference(62);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return fragmentView(conf, REAL_NAME_TAG);
    }

    /**
     * Reads the single row of the host-change dialog's list. The assert makes any count other than
     * one fail, so the tests set exactly one live channel.
     */
    private static String liveStreamItem(ConfActivityNormal conf) {
        AlertDialog dialog = (AlertDialog) ((DialogFragment) conf.getSupportFragmentManager()
                .findFragmentByTag(HostChangeDialog.class.getName())).getDialog();
        ListView list = findListView(dialog.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getItem(0).toString();
    }

    /**
     * The same depth-first search as findEditText, returning the first ListView in child order, or
     * null.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches from the dialog window's decor view, so fields inside an AlertDialog's custom
     * layout are reached.
     */
    private static EditText findEditText(Dialog dialog) {
        return findEditText(dialog.getWindow().getDecorView());
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The waiting-room notice is looked up under its class name as tag. When no notice is up,
     * getDialog is called on null and throws.
     */
    private static Dialog waitingNotice(ConfActivityNormal conf) {
        return ((WaitingRoomEntryDialog) conf.getSupportFragmentManager()
                .findFragmentByTag(WaitingRoomEntryDialog.class.getName())).getDialog();
    }

    private static Dialog fragmentDialog(ConfActivityNormal conf, String tag) {
        return ((DialogFragment) conf.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static View fragmentView(ConfActivityNormal conf, String tag) {
        return ((DialogFragment) conf.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /**
     * Wraps the data in a UICommand keyed by 1 and the command type, hands it to the dispatcher,
     * then calls idle(), so callers read the screen right after.
     */
    private static <T> void sendUICmd(ZmConfUICmdType type, T data) {
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1, type), data));
        idle();
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due within
     * it. The deadline tests call it twice, once on each side of the expected moment.
     */
    private static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Posts a value on the screen's view model as its model would (these channels have no engine entry). */
    @SuppressWarnings("unchecked")
    private static void post(ConfActivityNormal conf, Enum<?> slot, Object value) {
        ConfViewModelProvider.getInstance().getConfViewModel(conf).getLiveDataStore().getLiveData(slot).setValue(value);
        idle();
    }
}
