/*
 * Robolectric tests that drive a meeting through MeetingRun and check the layer beneath the
 * meeting screens. They cover service lookup through in.a(), a suspended camera restarted by
 * CameraResumeManager, disclaimers queued by MeetingDisclaimerManager until a conference activity
 * exists, URL actions and UI flags in MeetingUiPreloader, the MiniMeetingWindow overlay flow, and
 * raw video through RTCVideoSourceManager. Most of these are process-wide singletons, so tearDown
 * resets what the tests change. Posted and delayed work runs only when a test calls idle() or
 * idleFor, so each assert follows an explicit looper step.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.ConfSessionsTest.shown;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.belrozo.nydus.camera.AbsCameraCapture;
import com.belrozo.videobox.confapp.bo.ZmBOServiceImpl;
import com.belrozo.videobox.conference.service.ZmMeetingServiceImpl;
import com.belrozo.videobox.dialog.LiveStreamDisclaimerDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.mainboard.Mainboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.internal.CameraResumeManager;
import us.zoom.internal.MeetingDisclaimerManager;
import us.zoom.internal.MeetingUiPreloader;
import us.zoom.internal.MiniMeetingWindow;
import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCVideoSourceManager;
import us.zoom.internal.event.SDKCustomEventHandler;
import us.zoom.internal.jni.helper.ZoomMeetingSDKMemoryStorageHelper;
import us.zoom.module.api.bo.IZmBOService;
import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.module.api.polling.IZmPollingService;
import us.zoom.proguard.MeetingStateHelper;
import us.zoom.proguard.in;
import us.zoom.sdk.MinMeetingView;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.ZoomSDKPreProcessRawData;
import us.zoom.sdk.ZoomSDKVideoCapability;
import us.zoom.sdk.ZoomSDKVideoSender;
import us.zoom.sdk.ZoomSDKVideoSource;
import us.zoom.videomeetings.R;

/**
 * The SDK layer: the camera resumed after the background, disclaimers held until there is
 * a screen, URL actions and UI state, the mini meeting window, raw video in and out, service registration; then rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLayerTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own MeetingRun;
     * tearDown finishes it.
     */
    private final MeetingRun run = new MeetingRun();
    /**
     * The Robolectric application, used as the Context for the preloader and to reach the activity
     * and window manager services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The disclaimer manager and the prompt-suppression flag are static and outlive the test,
        // so they are reset before the run is finished for the next test.
        MeetingDisclaimerManager.getInstance().unregister();
        MeetingStateHelper.setPromptSuppressed(false);
        run.finish();
    }

    @Test
    public void theRegistryAnswersTheServicesFromTheProvidersRoutes() {
        // Asking twice for IZmPollingService must return the same object (assertSame), so the
        // registry hands out one cached instance per interface rather than a new one per lookup.
        IZmPollingService polling = in.a().a(IZmPollingService.class);
        assertTrue(polling instanceof ZmPollingServiceImpl);
        assertSame(polling, in.a().a(IZmPollingService.class));
        assertTrue(in.a().a(IZmMeetingService.class) instanceof ZmMeetingServiceImpl);
        assertTrue(in.a().a(IZmBOService.class) instanceof ZmBOServiceImpl);
        // An interface with no registered route comes back as null rather than throwing.
        assertNull(in.a().a(Runnable.class));
    }

    @Test
    public void aCameraSuspendedInTheBackgroundStartsAgainOnceTheMeetingIsBack() {
        // My video has to be on before the suspend, because the restart only happens while it is
        // on (see the next test).
        run.startMeeting();
        engine().getVideoObj().startMyVideo();
        Camera camera = new Camera();
        // suspendCapture stops the capture at once (stops is 1); the restart is left until the
        // conference activity is back.
        CameraResumeManager.getInstance().suspendCapture(camera);
        assertEquals(1, camera.stops);
        run.conf.pause().stop();
        // A full second of delayed work runs while the activity is stopped, and still no start:
        // leaving the background alone does not restart the camera.
        idleFor(1000);
        assertEquals(0, camera.starts);

        run.conf.start().resume();
        idleFor(1000);
        // Only after start and resume is the capture started, exactly once.
        assertEquals(1, camera.starts);
    }

    @Test
    public void aCameraIsNotStartedAgainWhenMyVideoIsOff() {
        run.startMeeting();
        // Same steps as the previous test with my video stopped, and starts stays 0 through the
        // background and return.
        engine().getVideoObj().stopMyVideo();
        Camera camera = new Camera();
        CameraResumeManager.getInstance().suspendCapture(camera);
        run.conf.pause().stop();
        idleFor(1000);
        run.conf.start().resume();
        idleFor(1000);
        assertEquals(0, camera.starts);
    }

    @Test
    public void disclaimersAskedForBeforeTheMeetingScreenShowOnIt() {
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        run.controllers.add(home);
        // Pressing New Meeting on the home screen starts the meeting flow before any conference
        // activity exists.
        home.get().findViewById(R.id.btnNewMeeting).performClick();
        // Both disclaimer events arrive while only the home screen is up, so the manager has no
        // meeting screen to show them on and must hold them.
        SDKCustomEventHandler.getInstance().onRecordingDisclaimer();
        SDKCustomEventHandler.getInstance().onLiveStreamDisclaimer();

        ConfActivityNormal conf = run.openStarted(home.get(), ConfActivityNormal.class);
        // Idling lets the held disclaimers be shown as dialogs once the conference activity is
        // started.
        idle();
        assertTrue(shown(conf, RecordingReminderDialog.class.getName()));
        assertTrue(shown(conf, LiveStreamDisclaimerDialog.class.getName()));
    }

    @Test
    public void suppressedPanelistPromptsAreDroppedAndUnmuteAsksShowNothingOutsideWebinars() {
        ConfActivityNormal conf = run.startMeeting();
        // With prompts suppressed, the panelist disclaimer raised next is dropped instead of
        // queued.
        MeetingStateHelper.setPromptSuppressed(true);
        SDKCustomEventHandler.getInstance().onJoinWebinarAsPanelistDisclaimer();
        // A host request to unmute myself in an ordinary meeting, not a webinar, must show no
        // dialog either.
        us.zoom.sdk.ZoomSDK.getInstance().getInMeetingService().onHostAskUnMute(engine().getMyself().getNodeId());
        // The context is set only after both events, so a queued prompt would surface on the idle
        // that follows; none may.
        MeetingDisclaimerManager.getInstance().setContext(conf);
        idle();
        assertTrue(conf.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof androidx.fragment.app.DialogFragment));
    }

    @Test
    public void aUrlActionIsHandedToTheMeetingSideAndTheUiStateIsReported() {
        // handleUrlAction returns true and the URL is recorded once on the Mainboard; the
        // conference process is reported ready afterwards.
        assertTrue(MeetingUiPreloader.handleUrlAction(app, "https://meet.example/j/123"));
        assertEquals(Collections.singletonList("https://meet.example/j/123"), Mainboard.getMainboard().getUrlActions());
        assertTrue(VideoBoxApplication.getNonNullInstance().isConfProcessReady());
        // An empty URL is still answered with true but not recorded: the list keeps its single
        // entry.
        assertTrue(MeetingUiPreloader.handleUrlAction(app, ""));
        assertEquals(1, Mainboard.getMainboard().getUrlActions().size());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The shadow ActivityManager reports one process named after this package with foreground
        // importance, which isAppInForeground reads.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        assertTrue(MeetingUiPreloader.isAppInForeground());
        // Only IMPORTANCE_FOREGROUND counts; a merely visible process is reported as not in the
        // foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        assertFalse(MeetingUiPreloader.isAppInForeground());

        assertTrue(MeetingUiPreloader.isDefaultUiEnabled());
        // Once true is stored under 6003, both the default UI and the custom UI report as
        // disabled.
        ZoomMeetingSDKMemoryStorageHelper.getInstance().writeBoolean(6003, true);
        assertFalse(MeetingUiPreloader.isDefaultUiEnabled());
        assertFalse(MeetingUiPreloader.isSdkCustomUiEnabled());
    }

    @Test
    public void theMiniWindowAsksForTheOverlayFirstAndATapOnItReturnsToTheMeeting() {
        ConfActivityNormal conf = run.startMeeting();
        // Without overlay permission the window cannot be shown directly, so requestOverlayAndShow
        // first asks for the permission screen for a result.
        ShadowSettings.setCanDrawOverlays(false);
        MiniMeetingWindow.getInstance().requestOverlayAndShow(conf);
        ShadowActivity.IntentForResult asked = shadowOf(conf).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // A cancelled result leaves no mini window in the window manager.
        shadowOf(conf).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertNull(miniWindow());

        MiniMeetingWindow.getInstance().requestOverlayAndShow(conf);
        asked = shadowOf(conf).getNextStartedActivityForResult();
        // On the second try the permission is granted while the activity is paused, and the result
        // is delivered before the resume, matching the order seen on a device.
        ShadowSettings.setCanDrawOverlays(true);
        run.conf.pause();
        shadowOf(conf).receiveResult(asked.intent, Activity.RESULT_OK, null);
        run.conf.resume();
        View window = miniWindow();
        assertNotNull(window);
        MinMeetingView video = window.findViewById(R.id.bigVideoView);
        // The mini window's video view holds a single unit for my own attendee, keyed as
        // "attendee:" plus my node id.
        assertEquals(Collections.singletonList("attendee:" + engine().getMyself().getNodeId()),
                video.getVideoViewMgr().getVideoUnits());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap; it starts the conference
        // activity from the application context and removes the window.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(ConfActivityNormal.class.getName(), back.getComponent().getClassName());
        assertNull(miniWindow());
    }

    @Test
    public void anExternalSourceSendsItsFramesAndAPreprocessorGetsTheCameraFrames() throws InterruptedException {
        run.startMeeting();
        Source source = new Source();
        // Setting an external source succeeds and initializes the source; the suggested capability
        // it keeps is 640 wide.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, RTCVideoSourceManager.getInstance().setVideoSource(source));
        assertEquals(640, source.capability.getWidth());
        // A 12-byte 4 × 2 frame is sent through the sender the source was given, and the engine
        // records one sent frame of 12 bytes.
        source.sender.sendVideoFrame(ByteBuffer.allocate(12), 4, 2, 12, 0);
        RTCConference.VideoRawDataHelper engineVideo = RTCConference.getInstance().getVideoRawDataHelper();
        assertEquals(Collections.singletonList(12), engineVideo.getSentFrameSizes());
        // Applying a preprocessor straight after the source is refused with SDKERR_WRONG_USEAGE,
        // because it comes within a second of the last apply.
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USEAGE, RTCVideoSourceManager.getInstance().setPreProcessor(data -> { }));

        Thread.sleep(1100); // a second apply within a second of the last one is refused (wall clock)
        List<ZoomSDKPreProcessRawData> frames = new ArrayList<>();
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, RTCVideoSourceManager.getInstance().setPreProcessor(frames::add));
        // After the switch the external source is detached: its handle becomes 0 and the source
        // receives onStopSend.
        idleFor(200);
        assertEquals(0, engineVideo.getExternalSourceHandle());
        assertTrue(source.stopped);
        // Camera frames now reach the preprocessor; one 1280 × 720 frame yields one captured entry
        // with width 1280.
        engineVideo.onCameraFrame(1280, 720);
        assertEquals(1, frames.size());
        assertEquals(1280, frames.get(0).getWidth());
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due,
        // including delayed posts such as the camera restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Finds the mini meeting window among all views added to the window manager by looking for one
     * that contains bigVideoView; returns null when none is attached.
     */
    private View miniWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.bigVideoView) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * A capture that only counts start and stop calls; startCapture reports success so the restart
     * path treats the camera as running.
     */
    private static class Camera extends AbsCameraCapture {
        int starts;
        int stops;

        @Override
        public boolean startCapture() {
            starts++;
            return true;
        }

        @Override
        public void stopCapture(boolean release) {
            stops++;
        }
    }

    /**
     * A video source that keeps the sender and suggested capability from onInitialize so the test
     * can send frames, and records whether sending was stopped.
     */
    private static class Source implements ZoomSDKVideoSource {
        ZoomSDKVideoSender sender;
        ZoomSDKVideoCapability capability;
        boolean stopped;

        @Override
        public void onInitialize(ZoomSDKVideoSender sender, List<ZoomSDKVideoCapability> capabilities, ZoomSDKVideoCapability suggested) {
            this.sender = sender;
            this.capability = suggested;
        }

        @Override
        public void onPropertyChange(List<ZoomSDKVideoCapability> capabilities, ZoomSDKVideoCapability suggested) { }

        @Override
        public void onStartSend() { }

        @Override
        public void onStopSend() {
            stopped = true;
        }

        @Override
        public void onUninitialized() { }
    }
}
