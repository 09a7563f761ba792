/*
 * Runs the meeting screen under Robolectric and checks how its UI sessions turn engine status
 * changes, UI commands, inner messages and activity results into dialogs and tips. Each test
 * starts a meeting through the shared MeetingRun, pushes one event through the dispatcher or
 * ConfContext, and mostly calls idle so posted work finishes before it asserts. The three
 * package-private helpers at the end look up a fragment by tag on the support fragment manager.
 * They then read whether its dialog is showing, its alert message or its tip text.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.dialog.MultiVanityUrlsDialog;
import com.belrozo.videobox.dialog.NdiBroadcastDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.dialog.UnreliableVanityUrlDialog;
import com.belrozo.videobox.dialog.ZmJoinVerifyDialog;
import com.belrozo.videobox.dialog.ZmLiveStreamDialog;
import com.belrozo.videobox.view.InterpretationTip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.AlertDialogInfo;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.RecordControlDialog;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/** The meeting screen's UI sessions: tips and dialogs on the engine's commands and on requests. */
@RunWith(RobolectricTestRunner.class)
public class ConfSessionsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own run, and tearDown
     * finishes it so no meeting carries over.
     */
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        run.finish();
    }

    @Test
    public void sessionsTakeCommandsOnlyWhileTheirScreenLives() {
        ConfActivityNormal conf = run.startMeeting();
        // While the activity is alive, status change 49 must raise a ZMAlertDialog.
        dispatcher().onConfStatusChanged(1, 49, 0);
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof ZMAlertDialog && alert.isShowing());

        // After the activity is destroyed, ShadowDialog is reset so that a null latest dialog can
        // only mean the repeated event showed nothing new.
        run.conf.pause().stop().destroy();
        ShadowDialog.reset();
        dispatcher().onConfStatusChanged(1, 49, 0);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // A null session lookup proves the destroyed activity's Dialog session was removed, not
        // merely left idle.
        assertNull(ConfContext.getInstance().getSession(conf, com.belrozo.videobox.conference.context.ZmUISessionType.Dialog));
    }

    @Test
    public void invitationsAndVoteResultsShowTips() {
        ConfActivityNormal conf = run.startMeeting();
        Intent invite = new Intent("invite");
        // Starting with request code 3001 lets receiveResult route the canned result into the
        // activity, where the count extra of 3 shows up in the tip text.
        conf.startActivityForResult(invite, 3001);
        shadowOf(conf).receiveResult(invite, Activity.RESULT_OK, new Intent().putExtra("invitations_count", 3));
        idle();
        assertEquals("3 invitations sent", tipText(conf, "tip_invitations_sent"));

        Intent poll = new Intent("poll");
        conf.startActivityForResult(poll, 1011);
        // A null result intent is enough for request 1011; the vote tip needs no extras.
        shadowOf(conf).receiveResult(poll, Activity.RESULT_OK, null);
        idle();
        assertEquals("Your vote was submitted.", tipText(conf, TipMessageType.TIP_VOTE_SUBMITTED.name()));
    }

    @Test
    public void liveStreamThatFailsToStartShowsATip() {
        ConfActivityNormal conf = run.startMeeting();
        // The channel name set on the fake engine before the event appears inside the tip message,
        // as the expected text shows.
        engine().getConfStatus().setLiveChannels(Collections.singletonList("StreamHub"));
        dispatcher().onConfStatusChanged(1, 53, 0);
        idle();
        assertEquals("The live stream of this meeting on StreamHub could not start.",
                tipText(conf, TipMessageType.TIP_LIVE_STREAM_START_FAIL.name()));
    }

    @Test
    public void joinConfirmationsOpenTheirDialogs() {
        ConfActivityNormal conf = run.startMeeting();
        // sendUICmd idles after dispatching, so each dialog is already attached when it is looked
        // up by its class name.
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO);
        assertEquals("You are joining \"My meeting\". Is this the meeting you expect?",
                dialogMessage(conf, ZmJoinVerifyDialog.class.getName()));
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS);
        assertTrue(shown(conf, MultiVanityUrlsDialog.class.getName()));
        // The confirm info is set before the command, and the dialog's expected message is the
        // info's second string.
        engine().getConfContext().setJoinMeetingConfirmInfo(new CustomizeInfo("Acme", "Acme's link, check it first."));
        sendUICmd(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL);
        assertEquals("Acme's link, check it first.", dialogMessage(conf, UnreliableVanityUrlDialog.class.getName()));
    }

    @Test
    public void recordingShowsTheReminderUntilSilentView() {
        ConfActivityNormal conf = run.startMeeting();
        // Recording is switched on in the record manager before the status change arrives.
        engine().getConfContext().getRecordMgr().setRecording(true);
        dispatcher().onConfStatusChanged(1, 90, 0);
        idle();
        assertTrue(shown(conf, RecordingReminderDialog.class.getName()));
        ((DialogFragment) conf.getSupportFragmentManager().findFragmentByTag(RecordingReminderDialog.class.getName()))
                .getDialog().onBackPressed();
        // The back press goes straight to the dialog, and because the dialog made itself
        // non-cancelable it must still be showing after idling.
        idle();
        assertTrue("back: still asks to stay or leave", shown(conf, RecordingReminderDialog.class.getName()));

        // Switching to silent view through an inner message must dismiss the reminder.
        ConfContext.getInstance().sendInnerMsg(conf, new ConfInnerMsg<>(ZmConfInnerMsgType.MODE_VIEW_CHANGED, ZmConfViewMode.SILENT_VIEW));
        idle();
        assertFalse(shown(conf, RecordingReminderDialog.class.getName()));
    }

    @Test
    public void cloudRecordingTimeoutShowsOneAlert() {
        run.startMeeting();
        dispatcher().onConfStatusChanged(1, 49, 0);
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // Sending the same status change twice must leave the first alert hidden and only the
        // second one showing, so repeats replace each other instead of stacking.
        dispatcher().onConfStatusChanged(1, 49, 0);
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("Cloud recording could not start in time.", shadowOf(second).getTitle().toString());
    }

    @Test
    public void requestedDialogsAndAlertsAreShown() {
        ConfActivityNormal conf = run.startMeeting();
        // Each fragment type maps to a dialog tagged with its class name, except the
        // interpretation type, which shows a tip under InterpretationTip.TAG.
        showFragment(conf, ZmDialogFragmentType.RecordControl);
        assertTrue(shown(conf, RecordControlDialog.class.getName()));
        showFragment(conf, ZmDialogFragmentType.LiveStreamDialog);
        assertTrue(shown(conf, ZmLiveStreamDialog.class.getName()));
        showFragment(conf, ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED);
        assertTrue(shown(conf, NdiBroadcastDialog.class.getName()));
        showFragment(conf, ZmDialogFragmentType.LanguageInterpretationDialog);
        assertEquals("Language interpretation is available in this meeting.", tipText(conf, InterpretationTip.TAG));

        // The builder only needs a title to build; the test checks nothing but whether the dialog
        // is showing.
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(conf).setTitle(R.string.zm_btn_ok);
        ConfContext.getInstance().sendInnerMsg(conf, new ConfInnerMsg<>(ZmConfInnerMsgType.SHOW_ALERT_DIALOG,
                new AlertDialogInfo(builder, ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO)));
        // There is no idle here: the alert must already be showing once sendInnerMsg returns.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Switching driver mode must hide the open alert, also without idling.
        ConfContext.getInstance().sendInnerMsg(conf, new ConfInnerMsg<>(ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE, null));
        assertFalse(alert.isShowing());
    }

    private static void sendUICmd(ZmConfUICmdType type) {
        // The key pairs id 1 with the command type, and the payload is null.
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1, type), null));
        idle();
    }

    private static void showFragment(ConfActivityNormal conf, ZmDialogFragmentType type) {
        ConfContext.getInstance().sendInnerMsg(conf, new ConfInnerMsg<>(ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT, type));
        idle();
    }

    /**
     * Returns true only for a DialogFragment whose dialog exists and is showing, so a missing tag
     * or a fragment not yet shown gives false instead of throwing.
     */
    static boolean shown(Activity activity, String tag) {
        Fragment fragment = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing();
    }

    static String dialogMessage(Activity activity, String tag) {
        FragmentManager fm = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        // Unlike shown, this casts without checks, so a missing tag or a dialog that is not an
        // androidx AlertDialog throws and fails the test.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String tipText(Activity activity, String tag) {
        FragmentManager fm = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        // Tips are DialogFragments whose layout holds txtMessage, and a missing tag throws a
        // NullPointerException here.
        Dialog tip = ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
        return ((TextView) tip.findViewById(R.id.txtMessage)).getText().toString();
    }
}
