/*
 * Robolectric tests that check the shared cloud whiteboard on the meeting screen, driving a
 * meeting from MeetingRun and its engine's cloud-document manager. Each test calls
 * meetingWithWhiteboard first, which sets the conf field every helper reads. It then shares the
 * board by clicking Open on the share sheet, as a user would, and calls idle() before each check.
 * The checks cover view visibility, the manager's subscription, the annotation manager's sinks,
 * toasts and drawn pixels. Native graphics mode makes bitmaps hold real rendered pixels, which the
 * drawing tests need.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.newannoview.ZmAnnoCloudView;
import com.belrozo.annotate.newannoview.ZmNewAnnoCloudView;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative.CloudWhiteboard;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative.DrawnObject;
import com.belrozo.videobox.conference.ui.dialog.DashboardSharePreviewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import us.zoom.videomeetings.R;

/** The shared cloud whiteboard on the meeting screen: shown, failing and retried, drawn, its state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own
     * MeetingRun.
     */
    private final MeetingRun run = new MeetingRun();
    /**
     * Null until meetingWithWhiteboard runs, so every helper that reads it must come after that
     * call.
     */
    private ConfActivityNormal conf;

    @After
    public void tearDown() {
        // Runs after every test, including one whose assertion failed.
        run.finish();
    }

    /** A whiteboard shared in the meeting covers the videos, its content shown in the whiteboard view. */
    @Test
    public void aSharedWhiteboardIsShownOnTheMeetingScreen() {
        CloudWhiteboard board = meetingWithWhiteboard("Roadmap");
        share(board);

        assertEquals(View.VISIBLE, conf.findViewById(R.id.cloudDocumentScene).getVisibility());
        ZmNewAnnoCloudView view = conf.findViewById(R.id.panelCloudDocumentView);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Both the subscription and the active source must name this board, which shows the share
        // reached the document manager and not only the views.
        assertEquals(board.docId, cloud().getSubscribedDocId());
        assertEquals(board.docId, cloud().getCurActiveSource().getDocId());

        // The share is stopped from the engine side, not through the UI, so the screen must follow
        // the engine's change.
        cloud().stopAllCloudWhiteboard();
        idle();
        assertEquals(View.GONE, conf.findViewById(R.id.cloudDocumentScene).getVisibility());
        // Once no whiteboard is shared, the annotation manager singleton is gone.
        assertNull(ZmAnnotationMgr.getInstance());
    }

    /** The older UI: a ZmAnnoCloudView on the meeting screen follows the shared whiteboard through its own commands. */
    @Test
    public void theOlderWhiteboardViewFollowsTheSharedWhiteboard() {
        CloudWhiteboard board = meetingWithWhiteboard("Roadmap");
        // Built by hand and added hidden to the content root, so a later VISIBLE can only come
        // from the share.
        ZmAnnoCloudView older = new ZmAnnoCloudView(conf);
        older.setVisibility(View.GONE);
        ((ViewGroup) conf.findViewById(android.R.id.content)).addView(older);
        share(board);
        assertEquals(View.VISIBLE, older.getVisibility());

        cloud().stopAllCloudWhiteboard();
        idle();
        assertEquals(View.GONE, older.getVisibility());
    }

    /** The content fails to open: the failure dialog shows the code; a retry while down fails again, then opens it. */
    @Test
    public void aWhiteboardThatFailsToOpenIsRetriedUntilItOpens() {
        CloudWhiteboard board = meetingWithWhiteboard("Roadmap");
        shareWhileTheServiceGoesDown(board);
        // The outage is set between the Open click and idle(), so opening fails and the fail
        // dialog appears.
        AlertDialog dialog = failDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("error 6"));

        // Neutral is the retry button; with the service still unreachable, retrying must show the
        // dialog again and leave nothing subscribed.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertNotNull("still down: shown again", failDialog());
        assertNull(cloud().getSubscribedDocId());

        cloud().setServiceReachable(true);
        // The dialog is looked up again by tag rather than reusing the earlier reference, because
        // only a dialog that is showing counts.
        failDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // After a successful retry the fail dialog fragment is removed from the fragment manager.
        assertNull(failDialogFragment());
        assertEquals(board.docId, cloud().getSubscribedDocId());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.panelCloudDocumentView).getVisibility());
    }

    /** Cancel gives up: the share I started stops and the videos come back. */
    @Test
    public void cancellingTheFailureStopsMyShare() {
        CloudWhiteboard board = meetingWithWhiteboard("Roadmap");
        shareWhileTheServiceGoesDown(board);

        // Here the positive button gives up, which stops the share this user started.
        failDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, conf.findViewById(R.id.cloudDocumentScene).getVisibility());
        assertTrue(!cloud().isSharingDoc());
    }

    /** What the engine draws on the page (a red stroke) is in the whiteboard's content, where it was drawn. */
    @Test
    public void theEnginesDrawingIsRenderedIntoTheWhiteboard() {
        CloudWhiteboard board = meetingWithWhiteboard("Roadmap");
        // The pen ordinal and colour are what the engine's object stores; the colour value is
        // asserted back from the rendered pixels.
        DrawnObject stroke = new DrawnObject(AnnoToolType.ANNO_TOOL_TYPE_PEN.ordinal(), 0xFFE02828, 3);
        // Points are stored flat as x, y pairs: x runs 40, 60 … 240 (11 points), all at y 300, so
        // the line is horizontal.
        for (float x = 40; x <= 240; x += 20) {
            stroke.points.add(x);
            stroke.points.add(300f);
        }
        // The stroke goes on the first page before sharing, so it is already in the content when
        // the whiteboard opens.
        board.pages.values().iterator().next().add(stroke);
        share(board);

        Bitmap content = ZmAnnotationMgr.getInstance().getContentRenderEventSink().getLayerBitmap();
        // x 140 is one of the stroke's points at y 300; 100 pixels above it nothing was drawn, so
        // the pixel is transparent.
        assertEquals(0xFFE02828, content.getPixel(140, 300));
        assertEquals(Color.TRANSPARENT, content.getPixel(140, 200));
        // The whole panel is drawn to a bitmap to check that the content reaches the screen, not
        // only the layer bitmap.
        Bitmap screen = draw(conf.findViewById(R.id.panelCloudDocumentView));
        int[] at = new int[2];
        conf.findViewById(R.id.annoContentView).getLocationInWindow(at);
        int[] view = new int[2];
        conf.findViewById(R.id.panelCloudDocumentView).getLocationInWindow(view);
        // A content pixel is moved into panel coordinates by the difference of the two window
        // positions; for example, content at (0, 80) and panel at (0, 40) gives panel pixel (140,
        // 340).
        assertEquals(0xFFE02828, screen.getPixel(140 + at[0] - view[0], 300 + at[1] - view[1]));
    }

    /** Loading shows the cover; loaded, a phone shows "Viewing" with the title, view only, and says so once. */
    @Test
    public void loadTitleAndRoleAreShown() {
        CloudWhiteboard board = meetingWithWhiteboard("Roadmap");
        share(board);

        // With the default phone-sized configuration the state line joins "Viewing" and the title,
        // and the select tool is hidden because the user can only view.
        assertEquals("Viewing Roadmap", ((TextView) conf.findViewById(R.id.tvState)).getText().toString());
        assertEquals(View.GONE, conf.findViewById(R.id.flLoading).getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.selectBtn).getVisibility());
        assertEquals(conf.getString(R.string.zm_whiteboard_viewonly_tip_289013), ShadowToast.getTextOfLatestToast());

        // The sink is called directly to act as the engine reporting load start and end.
        ZmAnnotationMgr.getInstance().getUIControllerEventSink().loadingBegin();
        idle();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.flLoading).getVisibility());
        ZmAnnotationMgr.getInstance().getUIControllerEventSink().loadingEnd(5);
        idle();
        assertEquals(View.GONE, conf.findViewById(R.id.flLoading).getVisibility());
        // A result of 5 from loadingEnd hides the cover and shows the load-fail toast with the
        // code in brackets.
        assertEquals(conf.getString(R.string.zm_whiteboard_tip_load_fail_289013) + " [5]", ShadowToast.getTextOfLatestToast());
    }

    /** On a tablet the owner sees the title and the tools, and a stroke drawn with a finger is rendered. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void onATabletTheOwnerSeesTheTitleAndDrawsWithAFinger() {
        // The class-level default is replaced here by a 720dp-wide landscape tablet configuration.
        CloudWhiteboard board = meetingWithWhiteboard("Roadmap");
        share(board);
        assertEquals("Roadmap", ((TextView) conf.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.selectBtn).getVisibility());

        View input = conf.findViewById(R.id.annoInputView);
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one down time and form a single horizontal drag from (300, 400)
        // to (500, 400).
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 500, 400, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 500, 400, 0));
        idle();
        // The finger stroke is saved as one object on the first page.
        assertEquals(1, board.pages.values().iterator().next().size());
        Bitmap content = ZmAnnotationMgr.getInstance().getContentRenderEventSink().getLayerBitmap();
        // The pixel at (400, 400) is midway along the drag, so it must be covered by the drawn
        // stroke.
        assertEquals(0xFF252A30, content.getPixel(400, 400));
    }

    /**
     * Must be each test's first call: it starts the meeting and sets conf.
     */
    private CloudWhiteboard meetingWithWhiteboard(String name) {
        conf = run.startMeeting();
        return cloud().addCloudWhiteboard(name);
    }

    /**
     * Reads the engine on each call rather than caching the manager.
     */
    private static CmmCloudDocumentMgr cloud() {
        return engine().getCloudDocumentMgr();
    }

    /** As a user shares one from the whiteboards: its share sheet, then "Share". */
    private void share(CloudWhiteboard board) {
        DashboardSharePreviewFragment.show(conf.getSupportFragmentManager(), board.docId, board.name);
        idle();
        // The sheet is found by its tag; requireView throws if the sheet has no view yet.
        Fragment sheet = conf.getSupportFragmentManager().findFragmentByTag("ZmBaseDashboardSharePreviewFragment");
        sheet.requireView().findViewById(R.id.btnOpen).performClick();
        idle();
    }

    /**
     * Like share, except the service is made unreachable after the click and before idle(), so the
     * outage applies to the open work that runs while idling.
     */
    private void shareWhileTheServiceGoesDown(CloudWhiteboard board) {
        DashboardSharePreviewFragment.show(conf.getSupportFragmentManager(), board.docId, board.name);
        idle();
        Fragment sheet = conf.getSupportFragmentManager().findFragmentByTag("ZmBaseDashboardSharePreviewFragment");
        sheet.requireView().findViewById(R.id.btnOpen).performClick();
        cloud().setServiceReachable(false);
        idle();
    }

    /**
     * Null when no fail dialog fragment is attached.
     */
    private DialogFragment failDialogFragment() {
        return (DialogFragment) conf.getSupportFragmentManager().findFragmentByTag("ZmOpenWhiteboardFailDialog");
    }

    /**
     * Returns null both when there is no fragment and when its dialog exists but is not showing,
     * so a non-null result means a visible dialog.
     */
    private AlertDialog failDialog() {
        DialogFragment fragment = failDialogFragment();
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * The view must already be laid out: a zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
