/*
 * Opens the meeting screen's action dialogs and bottom sheets and answers them as a user would, by
 * clicking views or alert buttons. It then checks what the engine, ZmBOMgr, GRMgr or
 * CmmGREventSink recorded. Dialogs are found through the activity's FragmentManager by tag, which
 * is often not the dialog's class name. The helpers at the bottom do that lookup, the
 * label-checked button tap and the search for the first text field. Every test starts with
 * run.startMeeting(), and tearDown ends the meeting and sets the shared manager singletons back.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.ConfSessionsTest.dialogMessage;
import static com.belrozo.videobox.ConfSessionsTest.shown;
import static com.belrozo.videobox.ConfSessionsTest.tipText;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserNameTag;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.ChangeScreenNameDialog;
import com.belrozo.videobox.conference.ui.dialog.ConfUserStatusDialog;
import com.belrozo.videobox.conference.ui.dialog.EndAllBORoomsDialog;
import com.belrozo.videobox.conference.ui.dialog.ExpelUserBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.GrSwitchDialog;
import com.belrozo.videobox.conference.ui.dialog.LobbyResultDialog;
import com.belrozo.videobox.conference.ui.dialog.MoveAllToGrDialog;
import com.belrozo.videobox.conference.ui.dialog.NewChangePlistAppearanceDialog;
import com.belrozo.videobox.conference.ui.dialog.NewExpelUserBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.NewHostKeyErrorDialog;
import com.belrozo.videobox.conference.ui.dialog.PipDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.fragment.MessageHostHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The meeting screen's action dialogs answered as a user does: each answer reaches the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfDialogActionsTest {
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        run.finish();
        // ZmBOMgr and GRMgr are reached through getInstance, so their state outlives a single
        // test. This puts them back to no rooms, no stop wait, entrance permission (true, true)
        // and the backstage switched off.
        ZmBOMgr.getInstance().setBOState(false, null);
        ZmBOMgr.getInstance().setStopWaitingSeconds(0);
        GRMgr.getInstance().setEntrancePermission(true, true);
        GRMgr.getInstance().setGREnable(false);
    }

    @Test
    public void raisingMyHandAsksTheEngine() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser me = engine().getMyself();
        // The status dialog is opened for my own node id, so its raise-hand button acts on me.
        ConfUserStatusDialog.showForUser(conf, me.getNodeId());
        idle();
        dialog(conf, ConfUserStatusDialog.class.getName()).findViewById(R.id.btRaiseHand).performClick();
        idle();
        assertTrue(me.getRaiseHandState());
        // last() reads the newest handled command, so any command logged after the click would
        // make this fail.
        assertArrayEquals(new long[] {41, me.getNodeId()}, last(engine().getHandledUserCmds()));
    }

    @Test
    public void endingAllRoomsStopsThemAfterTheWait() {
        ConfActivityNormal conf = run.startMeeting();
        ZmBOMgr.getInstance().setBOState(true, "Room 1");
        // The 60-second stop wait flows into the dialog text, which the next assert checks by its
        // ending.
        ZmBOMgr.getInstance().setStopWaitingSeconds(60);
        EndAllBORoomsDialog.show(conf.getSupportFragmentManager());
        idle();
        assertTrue(dialogMessage(conf, "ZmEndAllBORoomsDialog").endsWith("in 60 seconds."));
        click(conf, "ZmEndAllBORoomsDialog", DialogInterface.BUTTON_POSITIVE, "End all rooms");
        // The rooms are only stopping, not stopped, since looper time has not been advanced past
        // the 60-second wait.
        assertTrue(ZmBOMgr.getInstance().isBOStopping());
    }

    @Test
    public void goingToTheBackstageStartsTheMove() {
        ConfActivityNormal conf = run.startMeeting();
        // The backstage is enabled before the switch dialog is shown, so the dialog opens in a
        // meeting that has one.
        GRMgr.getInstance().setGREnable(true);
        new GrSwitchDialog().show(conf.getSupportFragmentManager(), "GrSwitchDialog");
        idle();
        click(conf, "GrSwitchDialog", DialogInterface.BUTTON_POSITIVE, "Go to backstage");
        assertTrue(CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().isJoinBackStage());
    }

    @Test
    public void barredFromTheBackstageIMessageTheHost() {
        ConfActivityNormal conf = run.startMeeting();
        GRMgr.getInstance().setGREnable(true);
        // With entrance permission set to (false, false), the negative button must carry the label
        // Message host; click() checks the label before tapping.
        GRMgr.getInstance().setEntrancePermission(false, false);
        new GrSwitchDialog().show(conf.getSupportFragmentManager(), "GrSwitchDialog");
        idle();
        click(conf, "GrSwitchDialog", DialogInterface.BUTTON_NEGATIVE, "Message host");
        assertTrue(shown(conf, MessageHostHelper.TAG));
        // The message box is the first EditText in the host-message dialog's window.
        findEditText(dialog(conf, MessageHostHelper.TAG).getWindow().getDecorView()).setText("Let me in");
        click(conf, MessageHostHelper.TAG, DialogInterface.BUTTON_POSITIVE, "Send");
        // The typed text must arrive unchanged as the content of the newest chat message the
        // engine sent.
        assertEquals("Let me in", last(engine().getSentChatMessages()).content);
    }

    @Test
    public void movingAllToTheBackstageMovesTheOthers() {
        ConfActivityNormal conf = run.startMeeting();
        GRMgr.getInstance().setGREnable(true);
        MoveAllToGrDialog.showMoveAll(conf, true);
        idle();
        click(conf, MoveAllToGrDialog.class.getName(), DialogInterface.BUTTON_POSITIVE, "Move all");
        assertTrue(GRMgr.getInstance().areOthersInGR());
    }

    @Test
    public void removingBobAsksTheEngine() {
        ConfActivityNormal conf = run.startMeeting();
        // The argument false joins Bob without the waiting room that the true case in
        // ConfDialogsTest leads to, so he is present to be removed.
        long bobId = engine().joinUser("Bob", false).getNodeId();
        expel(conf, bobId).findViewById(R.id.btnRemove).performClick();
        idle();
        assertArrayEquals(new long[] {32, bobId}, last(engine().getHandledUserCmds()));
        // After removal the engine no longer finds Bob by id, and the join/leave tip announces it.
        assertNull(engine().getUserById(bobId));
        assertEquals("Bob left the meeting", tipText(conf, "UserJoinLeaveTip"));
    }

    @Test
    public void removingAndReportingBobReportsHim() {
        ConfActivityNormal conf = run.startMeeting();
        // Report issue is enabled before Bob joins and before the sheet opens, so the sheet is
        // built with it on.
        engine().getConfContext().setReportIssueEnabled(true);
        long bobId = engine().joinUser("Bob", false).getNodeId();
        expel(conf, bobId).findViewById(R.id.btnRemoveAndReport).performClick();
        idle();
        assertArrayEquals(new long[] {32, bobId}, last(engine().getHandledUserCmds()));
        // The report is logged apart from the remove command, as an array holding only Bob's id.
        assertArrayEquals(new long[] {bobId}, last(engine().getReportedUserIds()));
    }

    @Test
    public void renamingBobChangesHisName() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser bob = engine().joinUser("Bob", false);
        ChangeScreenNameDialog.show(conf.getSupportFragmentManager(), bob.getNodeId(), "Bob", false);
        idle();
        // The rename dialog is found under its own fragment tag, not under
        // ChangeScreenNameDialog's class name.
        AlertDialog rename = (AlertDialog) dialog(conf, "ZmNewChangeScreenNameDialog");
        findEditText(rename.getWindow().getDecorView()).setText("Robert");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Robert", bob.getScreenName());
    }

    @Test
    public void aBlankNameCannotBeConfirmed() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser bob = engine().joinUser("Bob", false);
        ChangeScreenNameDialog.show(conf.getSupportFragmentManager(), bob.getNodeId(), "Bob", false);
        idle();
        AlertDialog rename = (AlertDialog) dialog(conf, "ZmNewChangeScreenNameDialog");
        // Whitespace alone counts as blank: the tap leaves the positive button disabled and the
        // name stays Bob.
        findEditText(rename.getWindow().getDecorView()).setText("   ");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(rename.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals("Bob", bob.getScreenName());
    }

    @Test
    public void editingBobsNameTagSetsIt() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser bob = engine().joinUser("Bob", false);
        bob.setUserGUID("g1");
        NewChangePlistAppearanceDialog.show(conf.getSupportFragmentManager(), bob.getNodeId(), "tpl1");
        idle();
        AlertDialog tag = (AlertDialog) dialog(conf, "NewChangePlistAppearanceDialog");
        ((EditText) tag.findViewById(R.id.editName)).setText("Bob B");
        ((EditText) tag.findViewById(R.id.editDescription)).setText("Engineer");
        ((EditText) tag.findViewById(R.id.editPronouns)).setText("he/him");
        // I switch apps and come back: what I typed is still there.
        run.conf.pause().resume();
        idle();
        // The tap comes after the pause and resume, so the saved values must be the ones typed
        // before the activity went to the background.
        tag.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        CmmUserNameTag nameTag = bob.getUserNameTag();
        assertEquals("Bob B", nameTag.getName());
        assertEquals("Engineer", nameTag.getDesc());
        assertEquals("he/him", nameTag.getPronouns());
        assertEquals("The name tag was changed.", dialogMessage(conf, "ChangeAppearanceResult"));
    }

    @Test
    public void tryingTheLobbyAgainRetriesTheJoin() {
        ConfActivityNormal conf = run.startMeeting();
        // Retries are compared with the count taken just before the dialog, so earlier joins don't
        // matter; one tap must add exactly one.
        int before = engine().getLobbyJoinRetries();
        LobbyResultDialog.show(57, 0, conf.getSupportFragmentManager());
        idle();
        click(conf, LobbyResultDialog.class.getName(), DialogInterface.BUTTON_POSITIVE, "Try again");
        assertEquals(before + 1, engine().getLobbyJoinRetries());
    }

    @Test
    public void enteringTheHostKeyAgainMakesMeHost() {
        ConfActivityNormal conf = run.startMeeting();
        engine().setHostKey("123456");
        engine().getMyself().setHost(false);
        NewHostKeyErrorDialog.show(conf.getSupportFragmentManager());
        idle();
        click(conf, NewHostKeyErrorDialog.TAG, DialogInterface.BUTTON_POSITIVE, "Enter again");
        // Enter again must open the key entry dialog, and the key goes into its first text field.
        assertTrue(shown(conf, "EnterHostKeyDialog"));
        findEditText(dialog(conf, "EnterHostKeyDialog").getWindow().getDecorView()).setText("123456");
        click(conf, "EnterHostKeyDialog", DialogInterface.BUTTON_POSITIVE, "OK");
        assertTrue(engine().getMyself().isHost());
    }

    @Test
    public void pipDialogBringsMyAudioTypeUpToDate() {
        ConfActivityNormal conf = run.startMeeting();
        // My audio type is set as the int 1, but the view model must hold the Long 1L.
        // assertEquals compares the boxed values with equals, so an Integer there would not match.
        engine().getMyself().setAudio(1, false);
        PipDialog.showDialog(conf);
        idle();
        assertEquals(1L, ConfViewModelProvider.getInstance().getConfViewModel(conf).getLiveDataStore()
                .getLiveData(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED).getValue());
    }

    /**
     * Shows the removal sheet for Bob and returns its root view. requireView throws if the sheet
     * has no view yet.
     */
    private static View expel(ConfActivityNormal conf, long bobId) {
        NewExpelUserBottomSheet.show(conf.getSupportFragmentManager(),
                new ExpelUserBottomSheet.ExpelUserArgs("Bob", null, bobId, 1));
        idle();
        return ((DialogFragment) conf.getSupportFragmentManager().findFragmentByTag("NewExpelUserBottomSheet"))
                .requireView();
    }

    /**
     * Looks a dialog fragment up by tag and returns the Dialog it shows. A missing tag ends in a
     * NullPointerException, which fails the test.
     */
    private static Dialog dialog(ConfActivityNormal conf, String tag) {
        FragmentManager fm = conf.getSupportFragmentManager();
        return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    /** Taps the alert's button, checking it carries the label the user reads. */
    private static void click(ConfActivityNormal conf, String tag, int which, String label) {
        AlertDialog alert = (AlertDialog) dialog(conf, tag);
        assertEquals(label, alert.getButton(which).getText().toString());
        alert.getButton(which).performClick();
        idle();
    }

    /**
     * Returns the newest element. An empty list makes get(-1) throw, so it is called only after an
     * action that must have logged something.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when the
     * tree has none. In a dialog with several fields it yields the first one in child order.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
