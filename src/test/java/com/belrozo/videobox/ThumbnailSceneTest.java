/*
 * Drives a running meeting screen through the shared MeetingRun helpers and checks what the
 * floating thumbnail view and the active video view render. Screen commands reach the screen
 * through the dispatcher as UI commands keyed by the conference instance. Engine events such as
 * users joining, talking, sharing, leaving and status changes are raised on the engine, and after
 * each one idle() drains the main looper so the views catch up before the asserts. What a view
 * shows is read back from the native renderer's record for the view's rendering unit: its user id,
 * its share flag and its picture slots. Flags the tests set through the static engine and instance
 * accessors are put back in tearDown before the run is finished.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.conference.context.uisession.ZmMainThumbnailSession;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.view.video.ActiveVideoUnit;
import com.belrozo.videobox.view.video.ImmersiveVideoUnit;
import com.belrozo.videobox.view.video.NativeRenderer;
import com.belrozo.videobox.view.video.VideoUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import us.zoom.proguard.ThumbnailRunData;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's floating thumbnail (main thumbnail session, thumbnail fragment and its proxy), the watermark of
 * the older video units it follows, and the animations played on tiles; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailSceneTest {
    /** The meeting's conference instance; the renderer's picture slots of the watermark, reaction, "connecting". */
    private static final int CONF = 1, WATERMARK = 17, EMOJI = 18, CONNECTING = 19;

    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // The share, view-only and restricted flags sit on state reached through static accessors,
        // so they are cleared here before the run finishes; that keeps one test's settings out of
        // the next.
        engine().stopShare();
        engine().getConfStatus().setViewOnlyMeeting(false, 0);
        ConfInstManager.getInstance().setRestricted(false);
        run.finish();
    }

    @Test
    public void mainThumbnailRunsFollowsItsUnitOnATapAndStops() {
        View thumb = run.startMeeting().findViewById(R.id.thumbnailRenderView);
        CmmUser alice = engine().joinUser("Alice", false);
        idle();
        // Stopping first clears whatever the meeting put into the thumbnail by itself once Alice
        // joined, so the run below starts from an invisible view showing user 0.
        sendUICmd(ZmConfUICmdType.MAIN_THUMBNAIL_STOP, null);
        assertShows(thumb, View.INVISIBLE, 0);

        // The unit's id and size are arbitrary; setUser binds it to Alice in the same conference
        // instance that the run command carries.
        ActiveVideoUnit unit = new ActiveVideoUnit(1, 0, 160, 90);
        unit.setUser(CONF, alice.getNodeId());
        runThumbnail(unit, alice);
        assertShows(thumb, View.VISIBLE, alice.getNodeId());

        tap(thumb); // the unit shows me in place of the active video; MAIN_THUMBNAIL_UPDATE
        assertEquals(me(), shownUser(thumb));
    }

    @Test
    public void thumbnailUnitShowsTheMeetingsWatermarkWhileItIsOn() {
        View thumb = run.startMeeting().findViewById(R.id.thumbnailRenderView);
        CmmUser alice = engine().joinUser("Alice", false);
        engine().talkUser(alice);
        idle();
        // The renderer the engine hands the unit, of my meeting's video session.
        VideoSessionMgr video = engine().getVideoObj();
        // The renderer is created 160 by 90, the unit's size, which is why the watermark picture
        // is expected to be 160 wide below.
        long renderInfo = video.nativeCreateRendererInfo(false, 99, 160, 90, new ZmRenderUnitArea(0, 0, 160, 90), 99);
        video.nativePrepareRenderer(renderInfo);
        // The same record is read after every tap, so the watermark slot is seen being added and
        // then removed on one renderer.
        NativeRenderer.RenderInfo rendered = NativeRenderer.getInstance().getRenderInfo(renderInfo);
        runThumbnail(new ActiveVideoUnit(2, renderInfo, 160, 90), alice);
        tap(thumb); // the unit shows me
        // The watermark is still off here, so showing a unit places no watermark picture.
        assertFalse(rendered.getPictures().containsKey(WATERMARK));

        // The next tap makes the unit render again with the setting on, and the slot is only
        // checked after it.
        engine().getConfContext().setWatermarkOn(true);
        tap(thumb); // the active video: Alice
        NativeRenderer.Picture mark = rendered.getPictures().get(WATERMARK);
        assertEquals(160, mark.width);
        assertEquals(alice.getNodeId(), rendered.getUserId());

        engine().getConfContext().setWatermarkOn(false);
        tap(thumb); // me again
        assertFalse(rendered.getPictures().containsKey(WATERMARK));
    }

    @Test
    public void thumbnailFragmentShowsMeWhileOthersAreInAndStopsInTheBackground() {
        ConfActivityNormal conf = run.startMeeting();
        View thumb = conf.findViewById(R.id.thumbnailRenderView);
        assertEquals(View.INVISIBLE, thumb.getVisibility());
        CmmUser alice = engine().joinUser("Alice", false);
        idle();
        assertShows(thumb, View.VISIBLE, me());

        // The activity is walked through user leaving, pause and stop in lifecycle order, then
        // picture-in-picture is reported, which sends the meeting to the background; the thumbnail
        // must then show nothing.
        run.conf.userLeaving().pause().stop();
        conf.onPictureInPictureModeChanged(true, conf.getResources().getConfiguration());
        idle();
        assertShows(thumb, View.INVISIBLE, 0);
        // Restart then resume is the order in which a stopped activity comes back, and the
        // thumbnail returns to me.
        run.conf.restart().resume();
        idle();
        assertShows(thumb, View.VISIBLE, me());

        // With me alone again the thumbnail hides, as it did before Alice joined.
        engine().leaveUser(alice);
        idle();
        assertShows(thumb, View.INVISIBLE, 0);
    }

    @Test
    public void thumbnailShowsThePresentersShareWhileTheyShareThenMyVideo() {
        View thumb = run.startMeeting().findViewById(R.id.thumbnailRenderView);
        CmmUser alice = engine().joinUser("Alice", false);
        engine().startShare(alice);
        idle();
        // While Alice shares, the thumbnail's renderer is flagged as a share and its user is the
        // sharer.
        assertTrue(info(thumb).share);
        assertEquals(alice.getNodeId(), shownUser(thumb));

        engine().stopShare();
        idle();
        assertFalse(info(thumb).share);
        assertShows(thumb, View.VISIBLE, me());
    }

    @Test
    public void reactionAndAudioConnectingPlayOnTheActiveVideoUntilTheyEnd() {
        View active = run.startMeeting().findViewById(R.id.activeVideoView);
        // Reaction 1 with audio connecting means both the reaction slot and the connecting slot
        // get a picture.
        react(1, true);
        NativeRenderer.RenderInfo rendered = info(active);
        NativeRenderer.Picture emoji = rendered.getPictures().get(EMOJI);
        NativeRenderer.Picture connecting = rendered.getPictures().get(CONNECTING);
        assertNotNull(emoji);
        assertNotNull(connecting);

        // After 50 ms of looper time both animations have moved on a frame, which shows up as new
        // Picture objects in the same slots.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNotSame(emoji, rendered.getPictures().get(EMOJI));
        assertNotSame(connecting, rendered.getPictures().get(CONNECTING));

        // Clearing both and letting one more frame run empties the slots, so they read null rather
        // than a stale last frame.
        react(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNull(rendered.getPictures().get(EMOJI));
        assertNull(rendered.getPictures().get(CONNECTING));
    }

    // The rules they rest on.
    @Test
    public void viewOnlyMeetingRunsOnlyTheImmersiveUnitAndRestrictedModeNotEvenThat() {
        View thumb = run.startMeeting().findViewById(R.id.thumbnailRenderView);
        CmmUser me = engine().getMyself();
        // In a view-only meeting the active unit is refused and the thumbnail stays hidden.
        engine().getConfStatus().setViewOnlyMeeting(true, 0);
        runThumbnail(new ActiveVideoUnit(3, 0, 160, 90), me);
        assertEquals(View.INVISIBLE, thumb.getVisibility());

        ConfInstManager.getInstance().setRestricted(true);
        // Restricted mode on top of view-only refuses even the immersive unit; once it is lifted,
        // the immersive unit shows me.
        runThumbnail(new ImmersiveVideoUnit(4, 0, 160, 90), me);
        assertEquals(View.INVISIBLE, thumb.getVisibility());

        ConfInstManager.getInstance().setRestricted(false);
        runThumbnail(new ImmersiveVideoUnit(5, 0, 160, 90), me);
        assertShows(thumb, View.VISIBLE, me.getNodeId());
    }

    @Test
    public void silentViewDropsTheThumbnailsObserversUntilTheMeetingIsBack() {
        View thumb = run.startMeeting().findViewById(R.id.thumbnailRenderView);
        // While silent view lasts, Alice's join leaves the thumbnail empty; back in conference
        // view the thumbnail catches up and shows me.
        dispatcher().onConfViewModeChanged(ZmConfViewMode.SILENT_VIEW);
        idle();
        engine().joinUser("Alice", false);
        idle();
        assertShows(thumb, View.INVISIBLE, 0);

        dispatcher().onConfViewModeChanged(ZmConfViewMode.CONF_VIEW);
        idle();
        assertShows(thumb, View.VISIBLE, me());
    }

    /**
     * Packs the unit, the Video type, the conference instance and the user's node id into one run
     * command, so the same helper serves both the active and the immersive units.
     */
    private static void runThumbnail(VideoUnit unit, CmmUser user) {
        sendUICmd(ZmConfUICmdType.MAIN_THUMBNAIL_RUN,
                new ThumbnailRunData(unit, ZmMainThumbnailSession.Type.Video, CONF, user.getNodeId()));
    }

    /** My reaction (0 none) and whether my audio connects, as the engine reports them (roster, audio status). */
    private static void react(int reaction, boolean connecting) {
        // Each value is set on my user before the event that reports it, so the screen reads the
        // new value when it handles the event: the reaction through a conference status change,
        // the audio state through a users status change for me alone.
        engine().getMyself().setEmojiReaction(reaction);
        dispatcher().onConfStatusChanged(CONF, 114, 1);
        engine().getMyself().setAudioConnecting(connecting);
        dispatcher().onUsersStatusChanged(CONF, false, 10, Collections.singletonList(me()));
        idle();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static long me() {
        return engine().getMyself().getNodeId();
    }

    private static NativeRenderer.RenderInfo info(View view) {
        // Goes from the view's rendering unit to its render-info handle and looks that handle up
        // in the native renderer; this needs a unit to be set, which shownUser checks first.
        long renderInfo = ((ZmSingleRenderView) view).getRenderingUnit().getRenderInfo();
        return NativeRenderer.getInstance().getRenderInfo(renderInfo);
    }

    private static void assertShows(View thumb, int visibility, long user) {
        assertEquals(visibility, thumb.getVisibility());
        assertEquals(user, shownUser(thumb));
    }

    /** The user the view's renderer shows, 0 for none. */
    private static long shownUser(View view) {
        // A view with no rendering unit counts as showing user 0, which is how the hidden
        // thumbnail is asserted.
        return ((ZmSingleRenderView) view).getRenderingUnit() == null ? 0 : info(view).getUserId();
    }

    private static <T> void sendUICmd(ZmConfUICmdType type, T data) {
        // The command is keyed by CONF and its type, and the looper is drained afterwards so the
        // screen has acted before the caller asserts.
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(CONF, type), data));
        idle();
    }
}
