/*
 * Starts a meeting and subscribes lists to slots in the screen's live data store. It then feeds
 * events through the dispatcher, the engine or the caption singleton, drains the looper, and
 * compares what each list got. Some tests instead read the end screen that a failed meeting opens.
 * Because observe records each value in order, the assertions check how many values came and in
 * what order, not only the last one. Each observer is tied to the conf activity it was registered
 * with.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.confapp.CmmConfLTTEventSinkUI;
import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.ConfEventDispatcher;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ui.ConfPopupOptions;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserUiEvent;
import com.belrozo.videobox.share.ShareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ConfLiveDataStore;
import us.zoom.proguard.HostChangeEvent;
import us.zoom.proguard.CaptionMessageInfo;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/**
 * The conference view models: what their models post for the engine's events, and what the screens observing
 * them then do.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfViewModelTest {
    /**
     * JUnit builds a new instance per test, so each test has its own run, which tearDown closes.
     */
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        run.finish();
    }

    @Test
    public void confReadySilentModeAndViewModeArePosted() {
        ConfActivityNormal conf = run.startMeeting();
        // All four slots are observed before any event is sent, so every value the events post
        // lands in its list. getOrCreateLiveData makes a slot that does not exist yet.
        List<Boolean> ready = observe(store(conf).getOrCreateLiveData(ZmConfLiveDataType.CONF_READY), conf);
        List<Integer> enterSilent = observe(store(conf).getOrCreateLiveData(ZmConfLiveDataType.CONF_ENTER_SILENT_MODE), conf);
        List<Boolean> silentChanged = observe(store(conf).getOrCreateLiveData(ZmConfLiveDataType.CONF_SILENT_MODE_CHANGED), conf);
        List<ZmConfViewMode> modes = observe(store(conf).getOrCreateLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED), conf);

        // This module-status event is expected to post CONF_READY as true and to fill the two
        // silent-mode slots.
        dispatcher().onConfModuleStatus(13, false);
        dispatcher().onConfStatusChanged(1, 43, 1); // not on hold: the meeting's view again
        dispatcher().onConfViewModeChanged(ZmConfViewMode.CALL_CONNECTING_VIEW);
        idle();
        assertEquals(Collections.singletonList(Boolean.TRUE), ready);
        // The enter-silent slot carries the share source that ShareManager reports at this moment.
        assertEquals(Collections.singletonList(ShareManager.getInstance().getShareSource()), enterSilent);
        assertEquals(Collections.singletonList(Boolean.TRUE), silentChanged);
        // The status change posts CONF_VIEW before the explicit mode change posts
        // CALL_CONNECTING_VIEW. The list keeps that order.
        assertEquals(Arrays.asList(ZmConfViewMode.CONF_VIEW, ZmConfViewMode.CALL_CONNECTING_VIEW), modes);
    }

    @Test
    public void anExpiredSignInClosesTheMeetingScreenWithItsMessage() {
        ConfActivityNormal conf = run.startMeeting();
        // This failure code must close the screen and open the end screen with the sign-in
        // message.
        engine().failConference(16);
        idle();
        assertTrue(conf.isFinishing());
        assertEquals("The meeting could not start because your sign-in has expired. Sign in again and try again.",
                endMessage(conf));
    }

    @Test
    public void aFailedMeetingIsLeftAndItsEndScreenTellsTheCode() {
        ConfActivityNormal conf = run.startMeeting();
        engine().failConference(8);
        idle();
        assertFalse(engine().isConfConnected());
        assertTrue(conf.isFinishing());
        // The code goes into the message twice. failConference(8) gives "(reason 8, error 8)".
        assertEquals("You have left the meeting (reason 8, error 8).", endMessage(conf));
    }

    @Test
    public void aFailureWhileNotSigningInLeavesWithoutItsCode() {
        ConfActivityNormal conf = run.startMeeting();
        // This code also disconnects, but the end screen shows the generic ended text with no code
        // in it.
        engine().failConference(23);
        idle();
        assertFalse(engine().isConfConnected());
        assertEquals("This meeting has ended.", endMessage(conf));
    }

    @Test
    public void aNewHostPostsMyNewRoles() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser bob = engine().joinUser("Bob", false);
        // The observer is added after the join. The assertion expects exactly one HOST_CHANGE,
        // carrying my new flags.
        List<HostChangeEvent> changes = observe(store(conf).getOrCreateLiveData(ZmConfLiveDataType.HOST_CHANGE), conf);
        engine().getMyself().setHost(false);
        engine().getMyself().setCoHost(true);
        bob.setHost(true);
        // The flags are set before the event, and the event is about the joined user. The posted
        // HostChangeEvent still reports my roles: host false, co-host true.
        dispatcher().onUserStatusChanged(1, 1, bob.getNodeId(), 0);
        idle();
        assertEquals(1, changes.size());
        assertFalse(changes.get(0).isHost());
        assertTrue(changes.get(0).isCoHost());
    }

    @Test
    public void userCommandsReachTheirObserversOnce() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser bob = engine().joinUser("Bob", false);
        // Each user-command slot is keyed by its command number. These four are observed
        // separately, so a misrouted event would leave one list empty and another with two.
        List<UserCmdEvent> hostChanged = observe(store(conf).getOrCreateUserCmdLiveData(1), conf);
        List<UserCmdEvent> renamed = observe(store(conf).getOrCreateUserCmdLiveData(46), conf);
        List<UserCmdEvent> nameChanged = observe(store(conf).getOrCreateUserCmdLiveData(91), conf);
        List<UserCmdEvent> coHostAssigned = observe(store(conf).getOrCreateUserCmdLiveData(50), conf);
        // The same user's node id is sent with each of the four commands, then everything is
        // drained once.
        for (int cmd : new int[] {1, 46, 91, 50}) {
            dispatcher().onUserStatusChanged(1, cmd, bob.getNodeId(), 0);
        }
        idle();
        for (List<UserCmdEvent> events : Arrays.asList(hostChanged, renamed, nameChanged, coHostAssigned)) {
            assertEquals(1, events.size());
            // Each list has exactly one event, and it names the user the command was sent for.
            assertEquals(bob.getNodeId(), events.get(0).getUserId());
        }
    }

    @Test
    public void aJoiningUserIsPostedWithIdAndName() {
        ConfActivityNormal conf = run.startMeeting();
        // The observer is added before the join, so the join's UI event is caught. It carries a
        // list of ids and one screen name.
        List<UserUiEvent> events = observe(store(conf).getOrCreateLiveData(ZmConfLiveDataType.ON_USER_UI_EVENTS), conf);
        CmmUser bob = engine().joinUser("Bob", false);
        idle();
        assertEquals(1, events.size());
        assertEquals(Collections.singletonList(bob.getNodeId()), events.get(0).getUserIds());
        assertEquals("Bob", events.get(0).getScreenName());
    }

    @Test
    public void theHostMutingMyVideoStopsItFromThePipWindow() {
        run.startMeeting();
        // My video is started first so the status event below has something to stop.
        engine().getVideoObj().startMyVideo();
        ActivityController<ZmConfPipActivity> pip = Robolectric.buildActivity(ZmConfPipActivity.class).setup();
        // The pip controller is added to the run's controllers, so run.finish() can tear it down
        // if the test stops early.
        run.controllers.add(pip);
        assertTrue(ConfEventDispatcher.getInstance().isInitialized());

        // This status command is aimed at my own node. With the pip activity set up, it must turn
        // my video off.
        dispatcher().onUserStatusChanged(1, 25, engine().getMyself().getNodeId(), 0);
        idle();
        assertFalse(engine().getVideoObj().isVideoStarted());

        run.conf.pause().stop().destroy();
        pip.pause().stop().destroy();
        // Only after both the meeting and pip screens are destroyed is the dispatcher expected to
        // be uninitialized.
        assertFalse(ConfEventDispatcher.getInstance().isInitialized());
    }

    @Test
    public void immersiveModeEnablePostsTrue() {
        ConfActivityNormal conf = run.startMeeting();
        List<Boolean> enabled = observe(store(conf).getOrCreateUICmdLiveData(ZmConfUICmdType.IMMERSE_MODE_ENABLE), conf);
        // The command carries no data. The slot still gets TRUE, so the value comes from the
        // command type and not from its payload.
        sendUICmd(ZmConfUICmdType.IMMERSE_MODE_ENABLE, null);
        assertEquals(Collections.singletonList(Boolean.TRUE), enabled);
    }

    @Test
    public void popupOptionsCarriedThroughABundleShowTheirTip() {
        ConfActivityNormal conf = run.startMeeting();
        ConfPopupOptions options = new ConfPopupOptions("tip_recording");
        options.setMessage("This meeting is being recorded.");
        // The options go through a Bundle and back with their owner id. The copy must keep the tip
        // key and message for the tip to show.
        ConfPopupOptions carried = ConfPopupOptions.fromBundle(options.toBundle(), options.getOwnerId());
        // Setting the dialog slot directly stands in for a model's post. The drain then lets the
        // screen show the tip under the "tip_recording" key.
        store(conf).getLiveData(ZmConfDialogLiveDataType.SHOW_NORMAL_MESSAGE_TIP).setValue(carried);
        idle();
        assertEquals("This meeting is being recorded.", ConfSessionsTest.tipText(conf, "tip_recording"));
    }

    @Test
    public void captionsAndTranscriptionStatusReachTheCaptionLiveData() {
        ConfActivityNormal conf = run.startMeeting();
        List<CaptionMessageInfo> captions = observe(store(conf).getOrCreateLiveData(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED), conf);
        List<Boolean> states = observe(store(conf).getOrCreateLiveData(ZmConfLiveDataType.CAPTION_STATE_CHANGED), conf);
        // The caption reaches the sink as the bytes of a CCMessage proto. The sink turns it back
        // into the CaptionMessageInfo that the assertion reads.
        CmmConfLTTEventSinkUI.getInstance().onLTTTextMessageReceived(new ConfAppProtos.CCMessage("Good morning").toByteArray(), 1);
        // The status update posts TRUE to CAPTION_STATE_CHANGED, separately from the text slot.
        CmmConfLTTEventSinkUI.getInstance().onStatusUpdated(1);
        idle();
        assertEquals(1, captions.size());
        assertEquals("Good morning", captions.get(0).getText());
        assertEquals(Collections.singletonList(Boolean.TRUE), states);
    }

    @Test
    public void translatedCaptionsShowInTheirLineAndAnUnsupportedOneItsTip() {
        ConfActivityNormal conf = run.startMeeting();
        CmmConfLTTMgr ltt = engine().getConfLTTMgr();
        ltt.addLanguage(0, "English");
        ltt.addLanguage(2, "German");
        // Translation into German is turned on after both languages are registered with the
        // manager.
        ltt.setTranslation(true, "German", false);
        CmmConfLTTEventSinkUI.getInstance().onLTTTextMessageReceived(
                new ConfAppProtos.CCMessage("Guten Morgen", 0, 0, 2).toByteArray(), 1);
        idle();
        // The translated text sits in the caption view's second child, at index 1.
        TextView translated = (TextView) ((ViewGroup) conf.findViewById(R.id.dynamicClosedCaption)).getChildAt(1);
        assertEquals("Guten Morgen", translated.getText().toString());

        // This message differs from the first only in its second argument. The same line then
        // shows the unsupported-pair text instead of a caption.
        CmmConfLTTEventSinkUI.getInstance().onLTTTextMessageReceived(
                new ConfAppProtos.CCMessage("Hi", 1, 0, 2).toByteArray(), 1);
        idle();
        assertEquals("Translation from English to German is not supported.", translated.getText().toString());
    }

    /** The text of the end screen opened last. */
    private String endMessage(ConfActivityNormal conf) {
        // openStarted returns the end screen the meeting screen started. Its message view holds
        // the text the tests compare.
        return ((TextView) run.openStarted(conf, MeetingEndMessageActivity.class).findViewById(R.id.txtMessage))
                .getText().toString();
    }

    private static ZmBaseConfViewModel viewModel(FragmentActivity activity) {
        // The provider hands out the view model tied to this activity, so the tests and the screen
        // use the same one.
        return ConfViewModelProvider.getInstance().getConfViewModel(activity);
    }

    private static ConfLiveDataStore store(FragmentActivity activity) {
        // This is the store whose slots the screen observes. Writing or observing here is the same
        // as what the screen's models do.
        return viewModel(activity).getLiveDataStore();
    }

    /** Observes the slot as a screen does; the values it then gets, in order. */
    private static <T> List<T> observe(ZmMutableLiveData<T> liveData, LifecycleOwner owner) {
        // The list grows on every delivery. Callers keep the returned reference and read it after
        // draining the looper.
        List<T> values = new ArrayList<>();
        liveData.observe(owner, values::add);
        return values;
    }

    private static <T> void sendUICmd(ZmConfUICmdType type, T data) {
        // The command is wrapped with the key ZmConfUICmdKey(1, type) and dispatched. It is then
        // drained so the posted value reaches the observer before the method returns.
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1, type), data));
        idle();
    }
}
