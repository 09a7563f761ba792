/*
 * Drives the meeting screen under Robolectric: each test starts a meeting through MeetingRun,
 * changes state on engine(), announces the change through dispatcher(), then runs the main looper
 * before reading views, dialogs or fragments. The looper step is needed because the screen applies
 * these events in posted tasks. The helpers move the screen into the backstage scene, which
 * recreates ConfActivityNormal, put the local user on hold, rename a user and send UI commands.
 * Those commands are what make the panels refresh. tearDown resets the shared join-or-leave state
 * and finishes the run so that no state carries into the next test.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.ConfSessionsTest.tipText;
import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmConfLTTEventSinkUI;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.view.InterpreterTipHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.widget.ZMLegalNoticeAlertDialog;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's dynamic panels (captions, legal transcription, interpreter, live webinar, IdP verification)
 * and its silent-mode screens (no host, on hold); then the rules they rest on: a caption carried into a
 * recreated screen, the end of transcription, an interpreter who no longer interprets.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfPanelsTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own MeetingRun.
     */
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // moveToBackstage changes this singleton's join-or-leave state. Resetting it before
        // finishing keeps a half-done transition from reaching the next test.
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().reset();
        run.finish();
    }

    @Test
    public void aCaptionShowsAndHidesAfterItsDelay() {
        ConfActivityNormal conf = run.startMeeting();
        // The caption arrives as serialized message bytes through the event sink. The caption view
        // is attached only after idle() runs the posted update.
        CmmConfLTTEventSinkUI.getInstance().onLTTTextMessageReceived(new ConfAppProtos.CCMessage("Good morning").toByteArray(), 1);
        idle();
        ViewGroup caption = conf.findViewById(R.id.dynamicClosedCaption);
        assertEquals("Good morning", ((TextView) caption.getChildAt(0)).getText().toString());

        // Virtual time pins the hide delay: the caption is still attached at 4900 ms and gone at
        // 5000 ms, so it hides after more than 4900 ms and no later than 5000 ms.
        idleFor(4900);
        assertTrue(caption.isAttachedToWindow());
        idleFor(100);
        assertNull(conf.findViewById(R.id.dynamicClosedCaption));
    }

    @Test
    public void liveTranscriptionShowsTheLegalNoticeWhichOpensItsDialog() {
        ConfActivityNormal conf = run.startMeeting();
        // The notice text is set before the status change so that the panel can read it when it is
        // built. The transcription request is answered for a freshly joined user.
        engine().getConfContext().setClosedCaptionLegalNotice("This meeting is transcribed for the record.");
        engine().answerLiveTranscriptionRequest(engine().joinUser("Bob", false).getNodeId(), true);
        dispatcher().onConfStatusChanged(1, 165, 1);
        idle();
        TextView notice = conf.findViewById(R.id.txtLegalNotice);
        assertEquals("This meeting is transcribed for the record.", notice.getText().toString());

        ((View) notice.getParent()).performClick();
        idle();
        // The notice dialog is looked up through the activity's fragment manager, which proves it
        // was shown as a fragment-backed dialog carrying the same text.
        Dialog dialog = ZMLegalNoticeAlertDialog.getDialog(conf.getSupportFragmentManager(), 4).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This meeting is transcribed for the record.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anInterpreterSeesThePanelUntilInterpretationStops() {
        ConfActivityNormal conf = run.startMeeting();
        // Before the screen is refreshed, the interpretation object is set so that the user is an
        // interpreter.
        engine().getInterpretationObj().setInterpretation(true, true);
        // Entering CONF_VIEW makes the screen read the interpretation state again and add the
        // panel and its tip.
        dispatcher().onConfViewModeChanged(ZmConfViewMode.CONF_VIEW);
        idle();
        assertEquals("You are interpreting", text(conf, R.id.txtInterpretation));
        assertEquals("You are an interpreter. The participants who chose your language hear you.",
                tipText(conf, InterpreterTipHelper.TAG));

        engine().getInterpretationObj().setInterpretation(false, false);
        // No engine entry reports the stop yet: posted on the view model as its model would.
        ConfViewModelProvider.getInstance().getConfViewModel(conf).getLiveDataStore()
                .getLiveData(ZmConfLiveDataType.REFRESH_INTERPRETATION).setValue(true);
        idle();
        assertNull(conf.findViewById(R.id.txtInterpretation));
        assertFalse(InterpreterTipHelper.isShown(conf.getSupportFragmentManager()));
    }

    @Test
    public void theBackstageShowsTheLiveWebinarPanelOnAnotherScene() {
        ConfActivityNormal conf = run.startMeeting();
        // Backstage support is switched on first. Otherwise moving to the backstage would not go
        // through the green-room path.
        GRMgr.getInstance().setGREnable(true);
        Activity backstage = moveToBackstage(conf);
        assertFalse(hasText(backstage.findViewById(R.id.confDynamicPanels), "You are watching the live webinar"));

        // Right after recreation the panel lacks the webinar line, and it appears only after this
        // command. This shows the panel is rebuilt on the command, not when the scene is created.
        sendUICmd(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED, true);
        assertTrue(hasText(backstage.findViewById(R.id.confDynamicPanels), "You are watching the live webinar"));
    }

    @Test
    public void idpVerificationAsksAuthenticatesAndShowsTheResult() {
        ConfActivityNormal conf = run.startMeeting();
        // The verification name is set before the module status event, because the prompt text
        // embeds it.
        engine().getConfContext().setIdpVerifyName("ExampleID");
        dispatcher().onConfModuleStatus(13, false);
        idle();
        assertEquals("Authenticate with ExampleID to show the others in the meeting who you are.", text(conf, R.id.txtInfo));

        conf.findViewById(R.id.btnOK).performClick();
        idle();
        // One click on OK issues exactly one authentication request and removes the prompt until a
        // result arrives.
        assertEquals(1, engine().getIdpAuthRequestCount());
        assertNull(conf.findViewById(R.id.txtInfo));

        engine().getConfContext().setMyIdpVerified(true);
        // The result text depends on setMyIdpVerified(true). It is shown only once the result
        // command has been dispatched, and the OK button is then hidden.
        sendUICmd(ZmConfUICmdType.ON_IDP_VERIFY_RESULT, 0);
        assertEquals("You are authenticated with ExampleID.", text(conf, R.id.txtInfo));
        assertEquals(View.GONE, conf.findViewById(R.id.btnOK).getVisibility());
    }

    @Test
    public void withNoHostTheWaitingScreenShowsTheTopicAndItsLeave() {
        ConfActivityNormal conf = run.startMeeting();
        // No other user is host here, so the silent screen chooses the no-host panel. The next
        // test adds a host and gets the on-hold panel instead.
        putMeOnHold();
        dispatcher().onConfStatusChanged(1, 43, 1); // the engine puts me on hold
        idle();
        View noHost = conf.findViewById(R.id.silentNoHostPanel);
        assertEquals(View.VISIBLE, noHost.getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.silentOnHoldPanel).getVisibility());
        assertEquals("My meeting", ((TextView) noHost.findViewById(R.id.txtMeetingTopic)).getText().toString());

        noHost.findViewById(R.id.btnLeave).performClick();
        assertEquals(View.VISIBLE, ((View) noHost.findViewById(R.id.btnLeaveMeeting).getParent()).getVisibility());
        assertEquals(View.GONE, noHost.findViewById(R.id.btnEndMeeting).getVisibility());
    }

    @Test
    public void onHoldTheHostRenamingMeShowsOneDialogUntilBackInTheMeeting() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser me = putMeOnHold();
        engine().joinUser("Bob", false).setHost(true);
        dispatcher().onConfStatusChanged(1, 43, 1); // the engine puts me on hold
        idle();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.silentOnHoldPanel).getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.silentNoHostPanel).getVisibility());

        // Each rename returns the most recently shown dialog. The second rename reuses the same
        // dialog and only changes its title.
        Dialog first = rename(me, "Guest 7");
        assertEquals("Name changed to Guest 7", shadowOf(first).getTitle().toString());
        assertEquals("The host changed your name to Guest 7.",
                ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        Dialog second = rename(me, "Dana");
        assertSame(first, second);
        assertTrue(second.isShowing());
        assertEquals("Name changed to Dana", shadowOf(second).getTitle().toString());

        // Going back to CONF_VIEW hides the silent screen and dismisses the open rename dialog.
        dispatcher().onConfViewModeChanged(ZmConfViewMode.CONF_VIEW);
        idle();
        assertEquals(View.GONE, conf.findViewById(R.id.confSilentMode).getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.silentOnHoldPanel).getVisibility());
        assertFalse(second.isShowing()); // its Leave would open the leave panel of the hidden screen
    }

    @Test
    public void aCaptionCarriedIntoTheRecreatedScreenStillHides() {
        ConfActivityNormal conf = run.startMeeting();
        CmmConfLTTEventSinkUI.getInstance().onLTTTextMessageReceived(new ConfAppProtos.CCMessage("Good morning").toByteArray(), 1);
        idle();
        Activity backstage = moveToBackstage(conf);
        // The caption shown before the move is still visible on the recreated activity. Its 5000
        // ms timer must still remove it there.
        assertTrue(backstage.findViewById(R.id.dynamicClosedCaption).isShown());
        idleFor(5000);
        assertNull(backstage.findViewById(R.id.dynamicClosedCaption));
    }

    @Test
    public void theLegalNoticeGoesWhenTranscriptionStops() {
        ConfActivityNormal conf = run.startMeeting();
        engine().getConfContext().setClosedCaptionLegalNotice("This meeting is transcribed for the record.");
        engine().answerLiveTranscriptionRequest(engine().joinUser("Bob", false).getNodeId(), true);
        dispatcher().onConfStatusChanged(1, 165, 1);
        idle();
        // The engine stops transcription first, then the same status is dispatched with 0 instead
        // of 1, and the legal notice is removed.
        engine().stopLiveTranscription();
        dispatcher().onConfStatusChanged(1, 165, 0);
        idle();
        assertNull(conf.findViewById(R.id.txtLegalNotice));
    }

    @Test
    public void noLongerAnInterpreterLosesThePanelAndItsTip() {
        ConfActivityNormal conf = run.startMeeting();
        engine().getInterpretationObj().setInterpretation(true, true);
        dispatcher().onConfViewModeChanged(ZmConfViewMode.CONF_VIEW);
        idle();
        // The state here differs from the one set above only in its second flag. Another CONF_VIEW
        // refresh is enough to drop both the panel and the tip.
        engine().getInterpretationObj().setInterpretation(true, false);
        dispatcher().onConfViewModeChanged(ZmConfViewMode.CONF_VIEW);
        idle();
        assertNull(conf.findViewById(R.id.txtInterpretation));
        assertFalse(InterpreterTipHelper.isShown(conf.getSupportFragmentManager()));
    }

    /** The engine moves me into the backstage: the meeting screen is covered and recreated; the new one. */
    private Activity moveToBackstage(ConfActivityNormal conf) {
        // The order mirrors a scene change: begin the join, start the transform activity over the
        // meeting, stop the meeting screen, end the join, then start and resume it again.
        CmmGREventSink.getInstance().beginJoinOrLeave(true);
        run.openStarted(conf, GreenRoomTransformActivity.class);
        run.conf.pause().stop();
        CmmGREventSink.getInstance().endJoinOrLeave(true);
        run.conf.start().resume();
        idle();
        // The meeting screen has been recreated, so the passed conf is stale. The current instance
        // is fetched from the lifecycle manager by class name.
        return ZmActivityLifecycleMgr.getInstance().getActivity(ConfActivityNormal.class.getName());
    }

    /** I am no longer host and wait on hold. */
    private static CmmUser putMeOnHold() {
        // Being marked silent without being host is the state the on-hold and no-host screens are
        // chosen from.
        CmmUser me = engine().getMyself();
        me.setHost(false);
        me.setSilentMode(true);
        return me;
    }

    private static Dialog rename(CmmUser user, String name) {
        user.setScreenName(name);
        // The screen name is set before the status change so that the dialog reads the new name.
        dispatcher().onUserStatusChanged(1, 46, user.getNodeId(), 0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search for an exact whole-text match. A null view is neither type, so a
        // missing panel returns false instead of throwing.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper's clock and runs the tasks that fall due, so delays are
        // measured without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T> void sendUICmd(ZmConfUICmdType type, T data) {
        // The command's data is wrapped with its key, and idle() lets the handlers run before the
        // caller asserts.
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1, type), data));
        idle();
    }
}
