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

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.model.intent.ConfIntentActions;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.NamePasswordDialog;
import com.belrozo.videobox.conference.ui.dialog.NewIncomingCallDialog;
import com.belrozo.videobox.conference.ui.dialog.WaitingRoomEntryDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.ptapp.PTAppProtos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.AlertDialogInfo;
import us.zoom.proguard.LeaveMeetingUiInfo;
import us.zoom.proguard.LeaveTipMsgInfo;
import us.zoom.proguard.MeetingInfoResult;
import us.zoom.proguard.PasswordValidateResult;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/** The meeting screen's UI proxies: what they show on the engine's events and their view model's values (J1, J3-J11). */
@RunWith(RobolectricTestRunner.class)
public class ConfProxiesTest {
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        run.finish();
    }

    @Test
    public void othersJoiningWaitingAndLeavingShowTips() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser alice = engine().joinUser("Alice", false);
        idle();
        assertEquals("Alice joined the meeting", tipText(conf, "UserJoinLeaveTip"));

        engine().joinUser("Bob", true);
        idle();
        Dialog waiting = ((WaitingRoomEntryDialog) conf.getSupportFragmentManager()
                .findFragmentByTag(WaitingRoomEntryDialog.class.getName())).getDialog();
        assertEquals("Bob entered the waiting room", ((TextView) waiting.findViewById(R.id.joinTitle)).getText().toString());

        engine().leaveUser(alice);
        idle();
        assertEquals("Alice left the meeting", tipText(conf, "UserJoinLeaveTip"));
    }

    @Test
    public void leavePanelOpensLosesCancelAndCloses() {
        ConfActivityNormal conf = run.startMeeting();
        View panel = (View) conf.findViewById(R.id.btnLeaveMeeting).getParent();
        post(conf, LeaveLiveDataType.SHOW_LEAVE_MEETING_UI, new LeaveMeetingUiInfo(true));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.btnCancelLeave).getVisibility());

        post(conf, LeaveLiveDataType.LEAVE_TIP_HIDE_CANCEL_BUTTON, new LeaveTipMsgInfo("The meeting is ending."));
        assertEquals(View.GONE, conf.findViewById(R.id.btnCancelLeave).getVisibility());
        assertEquals("The meeting is ending.", ((TextView) conf.findViewById(R.id.txtLeaveTip)).getText().toString());

        post(conf, LeaveLiveDataType.LEAVE_HIDE_LEAVE_MEETING, true);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void callTimeOutLeavesTheMeetingForHome() {
        ConfActivityNormal conf = run.startMeeting();
        sendUICmd(ZmConfUICmdType.CALL_TIME_OUT, "https://example.org/timeout");
        assertTrue(conf.isFinishing());
        Intent home = shadowOf(conf).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(ConfIntentActions.CALL_TIME_OUT, home.getAction());
        assertEquals("https://example.org/timeout", home.getStringExtra("url"));
    }

    @Test
    public void externalUrlOpensAndTheScreenCloses() {
        ConfActivityNormal conf = run.startMeeting();
        sendUICmd(ZmConfUICmdType.JUMP_TO_EXTERNAL_URL, "https://example.org/survey");
        Intent view = shadowOf(conf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/survey", view.getDataString());
        assertTrue(conf.isFinishing());
    }

    @Test
    public void waitingSpinnerComesAndGoes() {
        ConfActivityNormal conf = run.startMeeting();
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
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        long[] last = engine().getHandledUserCmds().get(engine().getHandledUserCmds().size() - 1);
        assertArrayEquals(new long[] {76, 0}, last);
    }

    @Test
    public void remoteAdminPresenceShowsTheAdminDialog() {
        ConfActivityNormal conf = run.startMeeting();
        engine().getConfStatus().setRemoteAdminExisting(true);
        dispatcher().onConfStatusChanged(1, 178, 1);
        idle();
        assertEquals("An admin of the account is watching this meeting.", dialogMessage(conf, "AdminStatusDialog.admin"));
    }

    @Test
    public void incomingCallComesAndIsTakenBack() {
        ConfActivityNormal conf = run.startMeeting();
        post(conf, ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG,
                new PTAppProtos.InvitationItem(4455667788L, "Carol", false));
        assertTrue(shown(conf, NewIncomingCallDialog.TAG));
        assertEquals("Carol is calling you", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        post(conf, ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG, 4455667788L);
        assertFalse(shown(conf, NewIncomingCallDialog.TAG));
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
        assertEquals(View.GONE, passwordDialogView(conf, R.id.txtPasswordError).getVisibility());

        sendUICmd(ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT, new PasswordValidateResult(false, false));
        assertTrue(shown(conf, NamePasswordDialog.class.getName()));
        assertEquals(View.VISIBLE, passwordDialogView(conf, R.id.txtPasswordError).getVisibility());
    }

    private static View passwordDialogView(ConfActivityNormal conf, int id) {
        NamePasswordDialog dialog = (NamePasswordDialog) conf.getSupportFragmentManager()
                .findFragmentByTag(NamePasswordDialog.class.getName());
        return dialog.getDialog().findViewById(id);
    }

    private static <T> void sendUICmd(ZmConfUICmdType type, T data) {
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1, type), data));
        idle();
    }

    /** Posts a value on the screen's view model as its model would (these channels have no engine entry). */
    @SuppressWarnings("unchecked")
    private static void post(ConfActivityNormal conf, Enum<?> slot, Object value) {
        ConfViewModelProvider.getInstance().getConfViewModel(conf).getLiveDataStore().getLiveData(slot).setValue(value);
        idle();
    }
}
