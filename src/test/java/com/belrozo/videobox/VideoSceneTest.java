/*
 * Drives a running meeting through MeetingRun's engine and dispatcher, then checks what each
 * render unit on the meeting screen was asked to show by looking up its render-info handle in
 * NativeRenderer. Every test follows the same pattern: start the meeting; change users, talking,
 * sharing or settings through engine() or dispatcher(); then call idle() or settle() so queued
 * main-looper work runs before asserting. The private helpers find views by id, find a user's
 * gallery tile by matching the node id in its render info, and read the visible children of a
 * unit's cover as text. The MeetingRun field is finished after each test.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserNameTag;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBacksplashView;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.VideoMenuFragment;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.view.video.NativeRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.UserInstTypeListEvent;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's video scene: who the active speaker, gallery, share view and their tiles show, as the renderer
 * stand-in was asked; then the rules they rest on
 * (a leaver's slot, an empty cell, the stored aspect mode, extras in picture-in-picture).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSceneTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own MeetingRun
     * and no two tests share this field.
     */
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // @After runs even when an assertion failed, so the run is always finished.
        run.finish();
    }

    @Test
    public void aUsersVideoMyVideoAndAShareEachShowInARenderUnit() {
        ConfActivityNormal conf = run.startMeeting();
        // Before anyone joins, the active video unit renders my own node id.
        assertEquals(engine().getMyself().getNodeId(), shown(unit(conf, R.id.activeVideoView)).getUserId());
        CmmUser alice = join("Alice");
        // A camera user's gallery tile is bound to the video session, not the share session.
        assertTrue(shown(tile(conf, alice)).getSession() instanceof VideoSessionMgr);
        engine().startShare(alice);
        // idle() runs the pending main-looper work, so the share view has taken the share before
        // it is read.
        idle();
        NativeRenderer.RenderInfo share = shown(unit(conf, R.id.shareView));
        assertEquals(alice.getNodeId(), share.getUserId());
        // The share flag and the share session tell this unit apart from Alice's camera tile,
        // which also carries her node id.
        assertTrue(share.share && share.getSession() instanceof ShareSessionMgr);
    }

    @Test
    public void moreUsersThanAPageHoldsGiveASecondPageAndALeaversTileIsReleased() {
        ConfActivityNormal conf = run.startMeeting();
        // Me plus three users fill exactly the four cells of one page.
        join("Alice", "Bob", "Carol");
        engine().joinUser("Waiting", true); // on hold: not in the gallery
        settle();
        assertEquals(1, pages(conf)); // a full page is one page
        // Dave is the fifth gallery user, so his tile moves onto a second page.
        CmmUser dave = join("Dave");
        assertEquals(2, pages(conf));
        IZmUserSubscribingRenderUnit davesTile = tile(conf, dave);
        // Going by the ids asserted in this class, a tile id is gallery_ followed by page and
        // slot: Dave is page 1, slot 0, the first cell of the second page.
        assertEquals("gallery_1_0", davesTile.getId());
        // The handle is kept before Dave leaves, because afterwards no tile maps to him and this
        // handle is the only way to check that the renderer released his video.
        long renderInfo = davesTile.getRenderInfo();
        engine().leaveUser(dave);
        settle();
        // Back at four users the second page is dropped, the renderer no longer knows the old
        // handle, and the tile has no cover left.
        assertEquals(1, pages(conf));
        assertNull(NativeRenderer.getInstance().getRenderInfo(renderInfo));
        assertNull(davesTile.getCover());
    }

    @Test
    public void tilesShowNameMutedStateActiveSpeakerBorderAndNameTag() {
        ConfActivityNormal conf = run.startMeeting();
        // Both users join muted, so each tile starts with a label ending in "(muted)".
        CmmUser alice = join("Alice"), bob = join("Bob");
        assertEquals(List.of("Alice (muted)"), extras(tile(conf, alice)));
        // Changing the audio state on the user object is not enough; the status-changed callback
        // naming Alice's node id is what makes the scene read her again.
        alice.setAudio(0, false);
        dispatcher().onUsersStatusChanged(engine().getConfinstType(), false, 10, List.of(alice.getNodeId()));
        // The name tag is set on the user and then announced through the single-user status
        // callback; the tag appears as a second text with its two fields on separate lines.
        alice.setUserNameTag(new CmmUserNameTag("Ali", "Sales", null));
        dispatcher().onUserStatusChanged(engine().getConfinstType(), 97, alice.getNodeId(), 0);
        // Bob talking makes him the active speaker, so his tile gains the border, which comes
        // before his label in the cover's child order.
        engine().talkUser(bob);
        idle();
        assertEquals(List.of("Alice", "Ali\nSales"), extras(tile(conf, alice)));
        assertEquals(List.of("border", "Bob (muted)"), extras(tile(conf, bob)));
    }

    @Test
    public void theMeetingsBacksplashShowsBehindTheActiveVideo() throws Exception {
        ConfActivityNormal conf = run.startMeeting();
        File image = File.createTempFile("backsplash", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40x20 PNG is written so the loader has an image it can decode at the
            // configured path.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is set first so it is already in place when the download event is handled.
        engine().getConfContext().setBacksplashPath(image.getPath());
        engine().downloadBacksplash(0);
        idle();
        // The backsplash is child 0 of the active view and of the gallery, so it is drawn beneath
        // the children that follow it.
        ImageView backsplash = (ImageView) ((ZmSingleRenderView) conf.findViewById(R.id.activeVideoView)).getChildAt(0);
        ImageView galleryBacksplash = (ImageView) gallery(conf).getChildAt(0); // behind the gallery's pages
        // Polls at most 50 times at 100 ms each, about five seconds, and stops as soon as both
        // drawables are set; the idle() after each sleep delivers the result that was posted back
        // to the main thread.
        for (int i = 0; i < 50 && (backsplash.getDrawable() == null || galleryBacksplash.getDrawable() == null); i++) {
            Thread.sleep(100); // the image loads off the main thread
            idle();
        }
        assertTrue(backsplash instanceof ZmBacksplashView && galleryBacksplash instanceof ZmBacksplashView);
        assertNotNull(backsplash.getDrawable());
        assertNotNull(galleryBacksplash.getDrawable());
    }

    @Test
    public void aDoubleTapOrLongPressOnAnEmptyCellOpensNoMenu() {
        ConfActivityNormal conf = run.startMeeting();
        join("Alice", "Bob"); // me, Alice, Bob: the page's fourth cell is empty
        // The pager is the gallery's last child, after the backsplash, and its child 0 is the
        // first page.
        View page = ((ViewPager) gallery(conf).getChildAt(gallery(conf).getChildCount() - 1)).getChildAt(0);
        // Three quarters across and down lands in the bottom-right cell of the 2x2 page, which is
        // the empty fourth cell.
        float x = page.getWidth() * 0.75f, y = page.getHeight() * 0.75f;
        longPress(page, x, y);
        // Two down/up pairs at the same point, each held 50 ms and starting 100 ms apart, make a
        // double tap.
        long now = SystemClock.uptimeMillis();
        touch(page, now, now, MotionEvent.ACTION_DOWN, x, y);
        touch(page, now, now + 50, MotionEvent.ACTION_UP, x, y);
        touch(page, now + 100, now + 100, MotionEvent.ACTION_DOWN, x, y); // the second tap
        touch(page, now + 100, now + 150, MotionEvent.ACTION_UP, x, y);
        idle();
        // Neither the long press nor the double tap on the empty cell opened the video menu.
        assertNull(VideoMenuFragment.findFragment(conf.getSupportFragmentManager()));
        longPress(page, x, page.getHeight() * 0.25f); // a user's cell, top right
        assertNotNull(VideoMenuFragment.findFragment(conf.getSupportFragmentManager()));
    }

    @Test
    public void theStoredAspectModeReachesTheActiveVideoWhenTheSettingsChange() {
        ConfActivityNormal conf = run.startMeeting();
        ZMPolicyDataHelper.getInstance().setIntPolicy(342, 3); // the aspect mode kept in my settings
        // The setting change is announced as a PT common event wrapped in a UI command; the active
        // video picks up the stored value when it handles that command.
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(engine().getConfinstType(),
                ZmConfUICmdType.PT_COMMON_EVENT), new PtCommonEventParam(3, null)));
        idle();
        // The renderer received mode 3, the value stored in the policy.
        assertEquals(3, shown(unit(conf, R.id.activeVideoView)).getAspectMode());
    }

    @Test
    public void activeSpeakerViewFollowsWhoTalksAndFallsBackToMe() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser alice = join("Alice"), bob = join("Bob");
        // Each talk event moves the active video to the new speaker once idle() runs it.
        engine().talkUser(alice);
        idle();
        assertEquals(alice.getNodeId(), shown(unit(conf, R.id.activeVideoView)).getUserId());
        engine().talkUser(bob);
        idle();
        assertEquals(bob.getNodeId(), shown(unit(conf, R.id.activeVideoView)).getUserId());
        engine().leaveUser(bob); // the speaker gone, the view falls back to me
        // settle() and not idle(), because a leave also restarts gallery tiles on their timed
        // stagger.
        settle();
        assertEquals(engine().getMyself().getNodeId(), shown(unit(conf, R.id.activeVideoView)).getUserId());
    }

    @Test
    public void shareViewTakesTheSpeakersPlaceWhileSomeoneShares() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser alice = join("Alice"), bob = join("Bob");
        engine().talkUser(alice);
        // Alice talks and Bob shares in the same turn; the share takes over the main area.
        engine().startShare(bob);
        idle();
        // While a share is on, the speaker view is hidden (GONE), not just covered.
        assertEquals(View.GONE, conf.findViewById(R.id.activeVideoView).getVisibility());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.shareView).getVisibility());
        assertEquals(bob.getNodeId(), shown(unit(conf, R.id.shareView)).getUserId());
        // Alice's share replaces Bob's with no stop in between.
        engine().startShare(alice);
        idle();
        assertEquals(alice.getNodeId(), shown(unit(conf, R.id.shareView)).getUserId());
        engine().stopShare();
        idle();
        assertEquals(View.GONE, conf.findViewById(R.id.shareView).getVisibility());
        // After the stop, the share unit renders user id 0 rather than the last sharer.
        assertEquals(0, shown(unit(conf, R.id.shareView)).getUserId());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.activeVideoView).getVisibility());
        // The speaker view returns to Alice, the last one who talked, not to me.
        assertEquals(alice.getNodeId(), shown(unit(conf, R.id.activeVideoView)).getUserId());
    }

    @Test
    public void aUsersVideoTurnedOnOrOffReachesOnlyThatUsersTile() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser alice = join("Alice"), bob = join("Bob");
        // heard collects tile names in the order the tiles report video changes.
        List<String> heard = new ArrayList<>();
        listen(tile(conf, alice), "Alice", heard);
        listen(tile(conf, bob), "Bob", heard);
        // Two changes, both for Alice; Bob's tile must record none.
        engine().turnUserVideo(alice, true);
        engine().turnUserVideo(alice, false);
        idle();
        // the gallery's proxy and the page's own each pass the change on to the tile
        assertEquals(List.of("Alice", "Alice", "Alice", "Alice"), heard);
    }

    @Test
    public void aLeaversSlotGoesToTheNextUserAndAUserGoneBeforeTheirTileStartsGetsNone() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser alice = join("Alice"), bob = join("Bob");
        // Bob's handle is taken while he is in the third slot, so its release can be checked after
        // he moves up.
        long bobsRenderInfo = tile(conf, bob).getRenderInfo();
        engine().leaveUser(alice);
        settle();
        // Once Alice has left, Bob moves up from the third slot to the second.
        assertEquals("gallery_0_1", tile(conf, bob).getId());
        // Index 2 is the third slot, which is now empty and has handle 0.
        assertEquals(0, gallery(conf).getUnits().get(2).getRenderInfo());
        assertNull(NativeRenderer.getInstance().getRenderInfo(bobsRenderInfo));
        // Carol would take the free third slot. Only idle() runs here, not settle(), so her tile
        // has not started when she leaves.
        CmmUser carol = engine().joinUser("Carol", false);
        idle(); // her slot (the third) starts 200 ms later
        engine().leaveUser(carol);
        settle();
        // The slot stays empty because the delayed start for a user who has already left binds no
        // tile.
        assertEquals(0, gallery(conf).getUnits().get(2).getRenderInfo());
    }

    @Test
    public void tileExtrasStopInPictureInPictureAndComeBackAfter() {
        ConfActivityNormal conf = run.startMeeting();
        // join returns the last user it joined, so this is Bob.
        CmmUser bob = join("Alice", "Bob");
        // Picture-in-picture starts before Bob talks, so the border he would gain is never drawn.
        conf.onPictureInPictureModeChanged(true, conf.getResources().getConfiguration());
        engine().talkUser(bob);
        idle();
        // In picture-in-picture the cover shows nothing, not even the muted label.
        assertEquals(List.of(), extras(tile(conf, bob)));
        conf.onPictureInPictureModeChanged(false, conf.getResources().getConfiguration());
        idle();
        // Leaving picture-in-picture brings back both the speaker border and the label.
        assertEquals(List.of("border", "Bob (muted)"), extras(tile(conf, bob)));
    }

    /** These users join in turn and their tiles settle; the last of them. */
    private static CmmUser join(String... names) {
        // user stays null when no names are given, so join() with no arguments returns null.
        CmmUser user = null;
        for (String name : names) {
            // false joins the user directly, unlike the on-hold user that a test adds with true.
            user = engine().joinUser(name, false);
        }
        // One settle after all the joins is enough, because it covers a full second of looper
        // time.
        settle();
        return user;
    }

    /** Lets the gallery's staggered tile updates (one slot each 100 ms) run. */
    private static void settle() {
        // Advances the paused main looper's clock by one second and runs every task due in that
        // time, about ten staggered slots.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static IZmRenderUnit unit(ConfActivityNormal conf, int viewId) {
        // The cast fails if the id names a view that is not a single render view.
        return ((ZmSingleRenderView) conf.findViewById(viewId)).getRenderingUnit();
    }

    private static ZmUserVideoGalleryView gallery(ConfActivityNormal conf) {
        return conf.findViewById(R.id.galleryView);
    }

    /** The gallery's pages (its pager is its top child). */
    private static int pages(ConfActivityNormal conf) {
        return ((ViewPager) gallery(conf).getChildAt(gallery(conf).getChildCount() - 1)).getAdapter().getCount();
    }

    /** What the renderer stand-in was asked to show in the unit. */
    private static NativeRenderer.RenderInfo shown(IZmRenderUnit unit) {
        // Returns null when the renderer no longer knows the handle, as after a tile is released.
        return NativeRenderer.getInstance().getRenderInfo(unit.getRenderInfo());
    }

    private static IZmUserSubscribingRenderUnit tile(ConfActivityNormal conf, CmmUser user) {
        // Scans tiles in gallery order and returns the first whose rendered user matches; tiles
        // with no render info are skipped instead of throwing.
        for (IZmUserSubscribingRenderUnit unit : gallery(conf).getUnits()) {
            if (shown(unit) != null && shown(unit).getUserId() == user.getNodeId()) {
                return unit;
            }
        }
        // The failure message names the user, so a missing tile says whose it was.
        throw new AssertionError("no tile shows " + user.getScreenName());
    }

    /** The extras shown over the tile: "border" for the speaker's frame, and the texts (label, name tag). */
    private static List<String> extras(IZmRenderUnit unit) {
        List<String> extras = new ArrayList<>();
        // Reads the cover's children in child order, so the returned list keeps that order.
        for (int i = 0; i < unit.getCover().getChildCount(); i++) {
            View child = unit.getCover().getChildAt(i);
            // Hidden extras are left out, so an extra that is turned off reads the same as one
            // that was never made.
            if (child.getVisibility() == View.VISIBLE) {
                // Any visible child that is not a TextView is reported as the border.
                extras.add(child instanceof TextView ? ((TextView) child).getText().toString() : "border");
            }
        }
        return extras;
    }

    /** Holds the finger down on the view until it is a long press, then lifts it. */
    private static void longPress(View view, float x, float y) {
        // The same down time is used for both events, so the up belongs to the same gesture.
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        // A second of looper time passes with the finger down, longer than Android's long-press
        // timeout, so the press is recognised before the up.
        settle();
        touch(view, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        // metaState 0 means no modifier keys; the event goes straight to the view, so x and y are
        // in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    /** Notes in heard each video status change the tile passes on to its extras. */
    private static void listen(IZmRenderUnit tile, String name, List<String> heard) {
        ((ZmBaseRenderUnit) tile).addExtension(new ZmBaseRenderUnitExtension(9) {
            // Only the video-status hook is overridden; the extension's other callbacks keep their
            // base behaviour.
            @Override
            public void onVideoStatusChanged(UserInstTypeListEvent event) {
                // One entry per call, so a change passed on twice is counted twice.
                heard.add(name);
            }
        });
    }
}
