/*
 * Drives the meeting screen through a fake engine and dispatcher, then checks what its UI proxies
 * produce: tips, dialogs, the leave panel, the connecting tone, started activities and view-model
 * values. Each test opens a fresh screen with run.startMeeting(), and tearDown closes it with
 * run.finish(). Events reach the screen in three ways: through engine() and dispatcher() calls,
 * through sendUICmd for UI commands, and through post for view-model channels that no engine event
 * feeds. Tests call idle() after an event and before asserting on its effect; sendUICmd and post
 * do this themselves. Dialog and tip lookups use the helpers from ConfSessionsTest.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.intent.ConfIntentActions;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.parceable.NamePasswordInfo;
import com.belrozo.videobox.conference.ui.dialog.NamePasswordDialog;
import com.belrozo.videobox.conference.ui.dialog.NewIncomingCallDialog;
import com.belrozo.videobox.conference.ui.dialog.WaitingRoomEntryDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.dialog.CdprConfirmDialog;
import com.belrozo.videobox.dialog.GdprConfirmDialog;
import com.belrozo.videobox.dialog.JoinPlatformDisclaimerDialog;
import com.belrozo.videobox.dialog.MeetingArchiveDialog;
import com.belrozo.videobox.dialog.NetErrorDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.dialog.UnmuteAudioPrivacyDialog;
import com.belrozo.videobox.dialog.WebinarDisclaimerDialog;
import com.belrozo.videobox.fragment.PrivacyDisclaimerHelper;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.AlertDialogInfo;
import us.zoom.proguard.CmrFullStorageDialog;
import us.zoom.proguard.GdprConfirmInfo;
import us.zoom.proguard.MeetingInfoResult;
import us.zoom.proguard.PasswordValidateResult;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/** The meeting screen's UI proxies: what they show on the engine's events and their view model's values. */
@RunWith(RobolectricTestRunner.class)
public class ConfProxiesTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own MeetingRun.
     */
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the screen and engine a test started are
        // always closed before the next test begins.
        run.finish();
    }

    @Test
    public void othersJoiningWaitingAndLeavingShowTips() {
        ConfActivityNormal conf = run.startMeeting();
        // The returned user is kept because leaveUser needs the same object later. The second
        // argument false joins the user straight into the meeting; the true below sends the user
        // to the waiting room instead.
        CmmUser alice = engine().joinUser("Alice", false);
        idle();
        assertEquals("Alice joined the meeting", tipText(conf, "UserJoinLeaveTip"));

        engine().joinUser("Bob", true);
        idle();
        // The waiting-room notice is a dialog fragment tagged with its class name, so it is read
        // from its own view rather than through tipText.
        Dialog waiting = ((WaitingRoomEntryDialog) conf.getSupportFragmentManager()
                .findFragmentByTag(WaitingRoomEntryDialog.class.getName())).getDialog();
        assertEquals("Bob entered the waiting room", ((TextView) waiting.findViewById(R.id.joinTitle)).getText().toString());

        engine().leaveUser(alice);
        idle();
        // The same "UserJoinLeaveTip" tag is read again, so the fragment under that tag must now
        // carry the leave text instead of the join text.
        assertEquals("Alice left the meeting", tipText(conf, "UserJoinLeaveTip"));
    }

    @Test
    public void leavePanelClosesWithTheViewAndLosesCancelWhenTheHostEnds() {
        ConfActivityNormal conf = run.startMeeting();
        // The panel is the parent of btnLeaveMeeting, and btnLeave is what opens it.
        View panel = (View) conf.findViewById(R.id.btnLeaveMeeting).getParent();
        conf.findViewById(R.id.btnLeave).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Switching to SILENT_VIEW while the panel is open must hide it.
        dispatcher().onConfViewModeChanged(ZmConfViewMode.SILENT_VIEW);
        idle();
        assertEquals(View.GONE, panel.getVisibility());

        dispatcher().onConfViewModeChanged(ZmConfViewMode.CONF_VIEW);
        // After returning to CONF_VIEW, status command 1 with 0 must reopen the panel on its own,
        // with Cancel hidden and the ended text shown, so the user can only leave.
        dispatcher().onConfStatusChanged(1, 1, 0);
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.btnCancelLeave).getVisibility());
        assertEquals("This meeting has ended.", ((TextView) conf.findViewById(R.id.txtLeaveTip)).getText().toString());
    }

    @Test
    public void theConnectingToneStopsWhenTheMeetingViewComes() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // ShadowMediaPlayer needs media info for every data source it is given, and this provider
        // answers any source with default info so the tone can be created and started. The create
        // listener records each player's shadow in creation order, and players.get(0) relies on
        // the connecting tone being the first player made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        run.startMeeting();
        dispatcher().onConfViewModeChanged(ZmConfViewMode.CALL_CONNECTING_VIEW);
        idle();
        // Entering CALL_CONNECTING_VIEW must start the tone. Reaching CONF_VIEW must release it,
        // which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        engine().joinUser("Bob", false);
        dispatcher().onConfViewModeChanged(ZmConfViewMode.CONF_VIEW);
        idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void theConnectingToneStopsWhenIHangUpWhileConnecting() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ConfActivityNormal conf = run.startMeeting();
        dispatcher().onConfViewModeChanged(ZmConfViewMode.CALL_CONNECTING_VIEW);
        idle();
        conf.findViewById(R.id.btnLeave).performClick();
        conf.findViewById(R.id.btnEndMeeting).performClick();
        idle();
        assertTrue(conf.isFinishing());
        // The player is checked only after closeScreens, because the test expects it released by
        // the time the screens are closed, not at the moment the screen starts finishing.
        run.closeScreens();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void callTimeOutLeavesTheMeetingForHome() {
        ConfActivityNormal conf = run.startMeeting();
        // The command's data is an address, and the assert reads it back from the "url" extra of
        // the home intent.
        sendUICmd(ZmConfUICmdType.CALL_TIME_OUT, "https://example.org/timeout");
        assertTrue(conf.isFinishing());
        // getNextStartedActivity returns the intent the screen started next, which here is the one
        // the time-out command launched.
        Intent home = shadowOf(conf).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(ConfIntentActions.CALL_TIME_OUT, home.getAction());
        assertEquals("https://example.org/timeout", home.getStringExtra("url"));
    }

    @Test
    public void externalUrlOpensAndTheScreenCloses() {
        ConfActivityNormal conf = run.startMeeting();
        sendUICmd(ZmConfUICmdType.JUMP_TO_EXTERNAL_URL, "https://example.org/survey");
        // The screen must open the address with ACTION_VIEW and finish itself as well.
        Intent view = shadowOf(conf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/survey", view.getDataString());
        assertTrue(conf.isFinishing());
    }

    @Test
    public void waitingSpinnerComesAndGoes() {
        ConfActivityNormal conf = run.startMeeting();
        // The value posted is the dialog fragment's tag, which shown() then looks up both to see
        // the dialog appear and to see it go.
        post(conf, ZmConfDialogLiveDataType.SHOW_WAITING_DIALOG, "waitForHost");
        assertTrue(shown(conf, "waitForHost"));
        post(conf, ZmConfDialogLiveDataType.HIDE_WAITING_DIALOG, "waitForHost");
        assertFalse(shown(conf, "waitForHost"));
    }

    @Test
    public void secondAlertOfATypeReplacesTheFirst() {
        ConfActivityNormal conf = run.startMeeting();
        post(conf, ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG, new AlertDialogInfo(
                new ZMAlertDialog.Builder(conf).setTitle("First"), ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO));
        // The latest dialog is read right after each post, so first and second are the dialogs the
        // two posts opened. Both alerts share one ZmAlertDialogType, and the second must dismiss
        // the first.
        Dialog first = ShadowDialog.getLatestDialog();
        post(conf, ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG, new AlertDialogInfo(
                new ZMAlertDialog.Builder(conf).setTitle("Second"), ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO));
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("Second", shadowOf(second).getTitle().toString());
    }

    @Test
    public void thirdTimePayPromptGoesWhenTheMeetingIsUpgraded() {
        ConfActivityNormal conf = run.startMeeting();
        // After status 84 with 1 the dialog must be showing, and status 86 with 1 must dismiss it.
        dispatcher().onConfStatusChanged(1, 84, 1);
        idle();
        assertTrue(shown(conf, "ThirdTimePayDialog"));
        dispatcher().onConfStatusChanged(1, 86, 1);
        idle();
        assertFalse(shown(conf, "ThirdTimePayDialog"));
    }

    @Test
    public void startVideoLaterTellsTheEngine() {
        ConfActivityNormal conf = run.startMeeting();
        post(conf, ZmConfDialogLiveDataType.SHOW_ASK_START_VIDEO_DLG, R.string.zm_btn_start_my_video);
        // The post opens the latest dialog, and its negative button is the "later" choice.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The last entry of the engine's handled user commands is the one the click sent; if the
        // list were empty, get would throw. The expected pair starts with 76, the same value
        // aUserStartingVideoLater passes through onUserStatusChanged.
        long[] last = engine().getHandledUserCmds().get(engine().getHandledUserCmds().size() - 1);
        assertArrayEquals(new long[] {76, 0}, last);
    }

    @Test
    public void remoteAdminPresenceShowsTheAdminDialog() {
        ConfActivityNormal conf = run.startMeeting();
        // The flag is set on the engine before status 178 is dispatched, so it is already in place
        // when the command is handled.
        engine().getConfStatus().setRemoteAdminExisting(true);
        dispatcher().onConfStatusChanged(1, 178, 1);
        idle();
        assertEquals("An admin of the account is watching this meeting.", dialogMessage(conf, "AdminStatusDialog.admin"));
    }

    @Test
    public void incomingCallComesAndIsTakenBack() {
        ConfActivityNormal conf = run.startMeeting();
        PTAppProtos.InvitationItem call = new PTAppProtos.InvitationItem(4455667788L, "Carol", false);
        // The invitation enters through the PTUI singleton, not through the dispatcher.
        PTUI.getInstance().onConfInvitation(call);
        idle();
        assertTrue(shown(conf, NewIncomingCallDialog.TAG));
        assertEquals("Carol is calling you", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        // The common event carries the serialized bytes of the same invitation, and those bytes
        // must close its dialog.
        sendUICmd(ZmConfUICmdType.PT_COMMON_EVENT, new PtCommonEventParam(1, call.toByteArray()));
        assertFalse(shown(conf, NewIncomingCallDialog.TAG));
    }

    @Test
    public void aUserStartingVideoLaterIsToldInAToast() {
        run.startMeeting();
        CmmUser bob = engine().joinUser("Bob", false);
        // The node id ties the status change to the joined user, whose name then appears in the
        // toast.
        dispatcher().onUserStatusChanged(1, 76, bob.getNodeId(), 0);
        idle();
        assertEquals("Bob will start their video later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordingIsRemindedOnce() {
        ConfActivityNormal conf = run.startMeeting();
        // Recording is switched on first, and then both status 89 and status 90 arrive.
        engine().getRecordMgr().setRecording(true);
        dispatcher().onConfStatusChanged(1, 89, 1);
        dispatcher().onConfStatusChanged(1, 90, 0);
        idle();
        // Counts every RecordingReminderDialog fragment, whatever its tag, so a second reminder
        // would make the count 2.
        assertEquals(1, conf.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordingReminderDialog).count());
    }

    @Test
    public void recordingAndArchivingFailuresShowTheirDialogs() {
        ConfActivityNormal conf = run.startMeeting();
        // Each failCMRStart value opens a different dialog. Values 2 and 3 are told apart by the
        // title of the latest dialog.
        engine().getConfStatus().failCMRStart(1);
        idle();
        assertTrue(shown(conf, CmrFullStorageDialog.class.getName()));
        engine().getConfStatus().failCMRStart(2);
        idle();
        assertEquals("Cloud recording could not start", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        engine().getConfStatus().failCMRStart(3);
        idle();
        assertEquals("Unable to record", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // The error code 3001 passed here must appear inside the archive dialog's message.
        engine().getConfStatus().setMeetingArchivingFailed(7, 3001, true);
        idle();
        assertEquals("Archiving this meeting failed (error 3001). Try again or leave the meeting.",
                dialogMessage(conf, MeetingArchiveDialog.TAG));
    }

    @Test
    public void webinarRoleChangeAsksToBecomePanelist() {
        ConfActivityNormal conf = run.startMeeting();
        sendUICmd(ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE, true);
        assertTrue(shown(conf, "ZmPromptToPanelistDialog"));
    }

    @Test
    public void meetingPasswordIsAskedAndAskedAgainWhenWrong() {
        ConfActivityNormal conf = run.startMeeting();
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_MEETING_INFO, new MeetingInfoResult(true, true, true));
        assertTrue(shown(conf, NamePasswordDialog.class.getName()));
        // Checking the error line hidden while the dialog first opens gives a baseline for the
        // check after the failed validation.
        assertEquals(View.GONE, passwordDialogView(conf, R.id.txtPasswordError).getVisibility());

        // The failed validation must keep the same dialog under the same tag and reveal its error
        // line.
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT, new PasswordValidateResult(false, false));
        assertTrue(shown(conf, NamePasswordDialog.class.getName()));
        assertEquals(View.VISIBLE, passwordDialogView(conf, R.id.txtPasswordError).getVisibility());
    }

    @Test
    public void aPasswordAcceptedWithWaitingShowsTheWaitingView() {
        ConfActivityNormal conf = run.startMeeting();
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT, new PasswordValidateResult(true, true));
        // Reads the view model's view-mode value directly; nothing on screen is checked here.
        assertEquals(ZmConfViewMode.WAITING_JOIN_VIEW, ConfViewModelProvider.getInstance().getConfViewModel(conf)
                .getLiveDataStore().getLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED).getValue());
    }

    @Test
    public void theEnginesJoinPromptsOpenTheirDialogs() {
        ConfActivityNormal conf = run.startMeeting();
        // All eight prompts are sent before any check, so the loop also shows that none of them
        // closes another.
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_PRIVACY_DISCLAIMER, new CustomizeInfo("Acme", "Acme records meetings."));
        sendUICmd(ZmConfUICmdType.JB_NETWORK_ERROR, 5003);
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_WEBINAR_DISCLAIMER, true);
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_PLATFORM_DISCLAIMER, true);
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_CDPR, true);
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_GDPR, new GdprConfirmInfo(1, "Privacy", "https://example.org/p", null));
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_UNMUTE_AUDIO_PRIVACY, "Others hear you once you unmute.");
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_NAME_PASSWORD, new NamePasswordInfo());
        for (Class<?> dialog : new Class<?>[] {PrivacyDisclaimerHelper.PrivacyDisclaimerDialog.class,
                NetErrorDialog.class, WebinarDisclaimerDialog.class, JoinPlatformDisclaimerDialog.class,
                CdprConfirmDialog.class, GdprConfirmDialog.class, UnmuteAudioPrivacyDialog.NoticeDialog.class,
                NamePasswordDialog.class}) {
            // The class name is the failure message, so a failing run names the dialog that is
            // missing.
            assertTrue(dialog.getName(), shown(conf, dialog.getName()));
        }
        // The sign-in prompts are checked afterwards through the latest dialog, so each title read
        // belongs to the command just sent.
        sendUICmd(ZmConfUICmdType.JB_LOGIN_TO_JOIN, true);
        assertEquals("Sign in to join this meeting", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        sendUICmd(ZmConfUICmdType.JB_GUEST_LOGIN_TO_JOIN, true);
        assertEquals("Join the meeting", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    private static View passwordDialogView(ConfActivityNormal conf, int id) {
        // Requires the NamePasswordDialog to be showing already; otherwise the lookup returns null
        // and the cast fragment throws on getDialog.
        NamePasswordDialog dialog = (NamePasswordDialog) conf.getSupportFragmentManager()
                .findFragmentByTag(NamePasswordDialog.class.getName());
        return dialog.getDialog().findViewById(id);
    }

    private static <T> void sendUICmd(ZmConfUICmdType type, T data) {
        // Wraps the data in a UICommand keyed with 1 and the type, dispatches it, then runs idle()
        // so the screen has handled it before the caller asserts.
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1, type), data));
        idle();
    }

    /** Posts a value on the screen's view model as its model would (these channels have no engine entry). */
    @SuppressWarnings("unchecked")
    private static void post(ConfActivityNormal conf, Enum<?> slot, Object value) {
        // LiveData.setValue must run on the main thread, and Robolectric runs the test there, so
        // the value can be set directly and then handled by idle().
        ConfViewModelProvider.getInstance().getConfViewModel(conf).getLiveDataStore().getLiveData(slot).setValue(value);
        idle();
    }
}
