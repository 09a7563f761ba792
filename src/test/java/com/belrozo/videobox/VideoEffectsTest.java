/*
 * Opens the video effects activity from a running meeting with a chosen list of tabs, then checks
 * its pages, its buttons and its preview. open() starts the meeting, asks the activity to show
 * with those tabs, and builds the activity the meeting started. page() then finds the resumed
 * fragment, which is the page on show, and items() reads that page's grid. Effects picked on the
 * pages are read back from the native renderer record behind the preview view, and settings are
 * read from the engine's video session or from VideoAudioPolicy. The mainboard is initialized
 * again in tearDown because one test terminates it.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.confapp.meeting.videoeffects.VideoEffectsActivity;
import com.belrozo.videobox.confapp.meeting.videoeffects.VideoEffectsActivity.Tab;
import com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect.ZmStudioEffectFragment;
import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterFragmentImpl;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundFragment;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.VideoAudioPolicy;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.view.video.NativeRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.widget.ZMCheckedTextView;
import us.zoom.videomeetings.R;

/** The video effects screen opened from the meeting: tabs, preview, items, edit, apply to all, mirror. */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectsTest {
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // One test terminates the mainboard to check that the screen refuses to open without it;
        // initializing it here, before the run finishes, keeps later tests from starting without
        // an engine.
        Mainboard.getMainboard().initialize();
        run.finish();
    }

    private VideoEffectsActivity open(Tab... tabs) {
        ConfActivityNormal conf = run.startMeeting();
        // The order of the tabs passed here is the order the screen uses, and the first one
        // becomes the opening page.
        VideoEffectsActivity.show(conf, new ArrayList<>(Arrays.asList(tabs)));
        // openStarted builds the activity the meeting has just asked for, so the show call has to
        // come before it.
        return run.openStarted(conf, VideoEffectsActivity.class);
    }

    private static Fragment page(VideoEffectsActivity activity) {
        // Only the page on show is expected to be resumed; the result is null when no fragment is
        // resumed, as happens with no tab list.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isResumed).findFirst().orElse(null);
    }

    private static void click(VideoEffectsActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The first tab given is shown; a tab switches the page; my camera previews through the renderer. */
    @Test
    public void tabsSwitchPagesEditToggles_previewRendersMyCameraUntilClosed() {
        // Camera "1" is selected before the screen opens so that the preview's source can be
        // checked against it.
        engine().getVideoObj().switchToCamera("1");
        VideoEffectsActivity activity = open(Tab.Filters, Tab.Backgrounds);
        assertTrue(page(activity) instanceof ZmVideoFilterFragmentImpl);
        // Effects is not in the tab list, so its tab item is gone, while Edit is invisible on the
        // filters page and keeps its place in the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.tabItemEffects).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnEdit).getVisibility());

        ZmPreviewVideoView preview = activity.findViewById(R.id.previewVideoView);
        assertEquals("1", preview.getSource());
        NativeRenderer.RenderInfo info = NativeRenderer.getInstance().getRenderInfo(preview.getRenderInfo());
        // The preview's renderer is tied to the meeting's own video session, the same object the
        // engine hands out.
        assertSame(engine().getVideoObj(), info.getSession());

        click(activity, R.id.tabItemBackgrounds);
        assertTrue(page(activity) instanceof ZmVirtualBackgroundFragment);
        TextView edit = activity.findViewById(R.id.btnEdit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Each click on Edit flips its text between Done and Edit.
        click(activity, R.id.btnEdit);
        assertEquals("Done", edit.getText().toString());
        click(activity, R.id.btnEdit);
        assertEquals("Edit", edit.getText().toString());

        // Closing finishes the activity and releases the preview's renderer, so its record is no
        // longer found.
        click(activity, R.id.btnClose);
        assertTrue(activity.isFinishing());
        assertNull(NativeRenderer.getInstance().getRenderInfo(preview.getRenderInfo()));
    }

    /** Each page lists the engine's items of its kind; a tap puts one on my video, as the preview shows. */
    @Test
    @Config(qualifiers = "h640dp") // a phone's height: room for the grid under the preview
    public void aBackgroundAFilterAndAStudioEffectChosenShowInThePreview() {
        VideoEffectsActivity activity = open(Tab.Backgrounds, Tab.Filters, Tab.Effects);
        NativeRenderer.RenderInfo preview = NativeRenderer.getInstance().getRenderInfo(
                ((ZmPreviewVideoView) activity.findViewById(R.id.previewVideoView)).getRenderInfo());
        // The background page lists exactly the engine's background effects, in the engine's
        // order.
        assertEquals(engine().getVideoObj().getVideoEffects(VideoSessionMgr.VIDEO_EFFECT_BACKGROUND), items(activity));
        tapItem(activity, "Blur");
        // A tap goes to the page on show, so the tab is switched before each choice; all three
        // choices stay on the preview together, one for each kind of effect.
        click(activity, R.id.tabItemFilters);
        tapItem(activity, "Sepia");
        click(activity, R.id.tabItemEffects);
        assertEquals(engine().getVideoObj().getVideoEffects(VideoSessionMgr.VIDEO_EFFECT_STUDIO), items(activity));
        tapItem(activity, "Eyebrows");
        assertEquals("Blur", preview.getVideoEffect(VideoSessionMgr.VIDEO_EFFECT_BACKGROUND));
        assertEquals("Sepia", preview.getVideoEffect(VideoSessionMgr.VIDEO_EFFECT_FILTER));
        assertEquals("Eyebrows", preview.getVideoEffect(VideoSessionMgr.VIDEO_EFFECT_STUDIO));
        // Only the tapped item is selected in the studio grid, and None is not.
        assertTrue(item(activity, "Eyebrows").isSelected());
        assertFalse(item(activity, "None").isSelected());
    }

    /** On Backgrounds, Edit lets a background I added be removed; none and blur stay. */
    @Test
    @Config(qualifiers = "h640dp")
    public void editRemovesABackgroundIAdded() {
        // The background is added before the screen opens, so the list is built with it in it.
        engine().getVideoObj().addVirtualBackground("Beach");
        VideoEffectsActivity activity = open(Tab.Backgrounds);
        click(activity, R.id.btnEdit);
        assertEquals(List.of("None", "Blur", "Remove Beach"), items(activity));
        tapItem(activity, "Remove Beach");
        assertEquals(List.of("None", "Blur"), items(activity));
        // The removal reaches the engine's list, not just the grid.
        assertEquals(List.of("None", "Blur"), engine().getVideoObj().getVideoEffects(VideoSessionMgr.VIDEO_EFFECT_BACKGROUND));
        click(activity, R.id.btnClose);
    }

    /** The texts of the items on the page on show. */
    private static List<String> items(VideoEffectsActivity activity) {
        // The grid is the page's root view, and only items laid out as children are read, so tests
        // that need every item run on the taller screen.
        RecyclerView grid = (RecyclerView) page(activity).requireView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            items.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return items;
    }

    private static View item(VideoEffectsActivity activity, String text) {
        RecyclerView grid = (RecyclerView) page(activity).requireView();
        // A missing text gives index -1, and getChildAt returns null for it, so tapItem then fails
        // on null instead of tapping some other item.
        return grid.getChildAt(items(activity).indexOf(text));
    }

    private static void tapItem(VideoEffectsActivity activity, String text) {
        item(activity, text).performClick();
        idle();
    }

    /** "apply to all" stores each tab's choice: the background as 1/2, filter and effect in the engine. */
    @Test
    public void applyToAllIsStoredPerTab() {
        VideoEffectsActivity activity = open(Tab.Backgrounds, Tab.Filters, Tab.Effects);
        ZMCheckedTextView check = activity.findViewById(R.id.chkApplyToAll);
        // On the backgrounds tab apply-to-all is stored as a number: 1 after the first click and 2
        // after the second, with the box unchecked and its description saying so.
        click(activity, R.id.containerApplyToAll);
        assertEquals(1, VideoAudioPolicy.getVirtualBackgroundApplyToAll());
        click(activity, R.id.containerApplyToAll);
        assertEquals(2, VideoAudioPolicy.getVirtualBackgroundApplyToAll());
        assertFalse(check.isChecked());
        assertEquals("Apply to all future meetings, not checked",
                activity.findViewById(R.id.containerApplyToAll).getContentDescription().toString());

        click(activity, R.id.tabItemFilters);
        click(activity, R.id.containerApplyToAll);
        // On the filters tab the click makes the engine persist the filter setting and leaves the
        // studio effect setting unchanged.
        assertTrue(engine().getVideoObj().isVideoFilterSettingPersist());
        assertFalse(engine().getVideoObj().isStudioEffectSettingPersist());

        click(activity, R.id.tabItemEffects);
        assertTrue(page(activity) instanceof ZmStudioEffectFragment);
        // The checkbox shows the setting of the tab on show: unchecked on Effects before its
        // click, and unchecked again on Backgrounds, whose stored value is 2.
        assertFalse(check.isChecked());
        click(activity, R.id.containerApplyToAll);
        assertTrue(engine().getVideoObj().isStudioEffectSettingPersist());
        click(activity, R.id.tabItemBackgrounds);
        assertFalse(check.isChecked());
    }

    /** Mirroring is on until I turn it off; the preview's renderer follows my choice. */
    @Test
    public void mirrorMyVideoTogglesThePreview() {
        VideoEffectsActivity activity = open(Tab.Backgrounds);
        ZMCheckedTextView check = activity.findViewById(R.id.chkMirrorMyVideo);
        ZmPreviewVideoView preview = activity.findViewById(R.id.previewVideoView);
        assertTrue(check.isChecked());

        click(activity, R.id.containerMirrorMyVideo);
        assertFalse(check.isChecked());
        // With the box unchecked the preview's renderer reads mirror effect 3, and checked again
        // it reads 0.
        assertEquals(3, NativeRenderer.getInstance().getRenderInfo(preview.getRenderInfo()).getMirrorEffect());
        assertEquals("Mirror my video, not checked",
                activity.findViewById(R.id.containerMirrorMyVideo).getContentDescription().toString());

        click(activity, R.id.containerMirrorMyVideo);
        assertTrue(check.isChecked());
        assertEquals(0, NativeRenderer.getInstance().getRenderInfo(preview.getRenderInfo()).getMirrorEffect());
    }

    /** Rules: no engine, no screen; a swipe moves the tab; no tab list shows no tab. */
    @Test
    public void refusedWithoutEngine_swipeSelectsTab_noListNoTabs() {
        ConfActivityNormal conf = run.startMeeting();
        // With the mainboard terminated the activity still gets built but finishes at once.
        Mainboard.getMainboard().terminate();
        VideoEffectsActivity.show(conf, new ArrayList<>(Arrays.asList(Tab.Backgrounds)));
        assertTrue(run.openStarted(conf, VideoEffectsActivity.class).isFinishing());
        Mainboard.getMainboard().initialize();

        VideoEffectsActivity.show(conf, new ArrayList<>(Arrays.asList(Tab.Backgrounds, Tab.Effects)));
        VideoEffectsActivity activity = run.openStarted(conf, VideoEffectsActivity.class);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        assertEquals("Studio effects, selected", activity.findViewById(R.id.tabItemEffects).getContentDescription());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnEdit).getVisibility());

        // A null tab list hides every tab item and leaves no page resumed.
        VideoEffectsActivity.show(conf, null);
        activity = run.openStarted(conf, VideoEffectsActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.tabItemBackgrounds).getVisibility());
        assertNull(page(activity));
    }

    /** Stored audio and video preferences: the old auto-connect setting moves over; bad qualities reset. */
    @Test
    public void audioAndVideoPreferencesAreReadAndStored() {
        run.startMeeting();
        // The older auto-connect key is written straight into the stored preferences; reading it
        // twice checks that the carried-over value is still returned after the first read.
        VideoBoxApplication.getNonNullInstance().getSharedPreferences("zm_preferences", 0).edit()
                .putInt("conf_auto_connect_audio", VideoAudioPolicy.AUTO_CONNECT_VIDEO).commit();
        assertEquals(VideoAudioPolicy.AUTO_CONNECT_VIDEO, VideoAudioPolicy.getAudioAutoConnectType());
        assertEquals(VideoAudioPolicy.AUTO_CONNECT_VIDEO, VideoAudioPolicy.getAudioAutoConnectType());
        VideoAudioPolicy.setAudioAutoConnectType(VideoAudioPolicy.AUTO_CONNECT_AUDIO);
        // After the setter has stored a type, the policy value set here does not override it.
        ZMPolicyDataHelper.getInstance().setIntPolicy(339, VideoAudioPolicy.AUTO_CONNECT_NONE);
        assertEquals(VideoAudioPolicy.AUTO_CONNECT_AUDIO, VideoAudioPolicy.getAudioAutoConnectType());

        // 7 is not a quality the getter accepts, so reading it back gives QUALITY_LOW.
        VideoAudioPolicy.setPrimaryVideoQuality(7);
        assertEquals(VideoAudioPolicy.QUALITY_LOW, VideoAudioPolicy.getPrimaryVideoQuality());
    }
}
