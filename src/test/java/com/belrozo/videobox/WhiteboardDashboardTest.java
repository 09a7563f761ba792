/*
 * Exercises the whiteboard dashboard and its share flow on a running meeting. Each test opens the
 * dashboard from the toolbar button, reads rows straight from the list's adapter, and uses the
 * cloud document manager from docs() to add boards, cut off the service, or push status and
 * active-source events. The tag constants are how dialogs and the whiteboard scene are found in
 * the activity's fragment manager, and shown(...) from ConfSessionsTest reports whether a tagged
 * fragment is up. A second group covers the breakout room's save-annotations dialog: its countdown
 * on the paused main looper, and the permission it requests.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.ConfSessionsTest.shown;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrozo.videobox.confapp.CmmCloudDocumentEventSinkUI;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.conference.ui.dialog.BaseDashboardFragment;
import com.belrozo.videobox.conference.ui.dialog.SaveAnnotationsDialog;
import com.belrozo.videobox.view.ZMSearchBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.proguard.WhiteboardDocHelper;
import us.zoom.videomeetings.R;

/**
 * Cloud whiteboards from the meeting toolbar: the dashboard, sharing, the
 * active source on the meeting screen, and the breakout room's save-annotations prompt with its 30 s countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardDashboardTest {
    /**
     * Tags looked up in the activity's fragment manager; DASHBOARD is the fragment that the
     * toolbar button opens.
     */
    private static final String DASHBOARD = "ZmNewDashboardFragment";
    private static final String PREVIEW = "ZmBaseDashboardSharePreviewFragment";
    private static final String WHITEBOARD = "ZmCloudDocumentFragment";
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        // Runs before the helper reset and the end of the run, for tests that left the save prompt
        // open.
        SaveAnnotationsDialog.notifyDismissed();
        // The whiteboard session outlives the meeting screen (statics of the program); it ends with the share.
        WhiteboardDocHelper.reset();
        run.finish();
    }

    @Test
    public void dashboardListsPagesRefreshesAndSearchesTheWhiteboards() {
        // Fourteen boards, named Board 01 to Board 14 in the order they were added.
        ConfActivityNormal conf = meetingWithBoards(14);
        BaseDashboardFragment dashboard = openDashboard(conf);
        // The first load stops at twelve rows; scrolling to the last loaded row, index 11, loads
        // the remaining two.
        assertEquals(12, names(dashboard).size());
        list(dashboard).scrollToPosition(11);
        idle();
        assertEquals(14, names(dashboard).size());
        // Rows run newest first: the last board added is at the top and the first is at the
        // bottom, index 13.
        assertEquals("Board 14", names(dashboard).get(0));
        assertEquals("Board 01", names(dashboard).get(13));
        // A board added after the list has loaded appears only after a refresh; the fragment is
        // itself the swipe listener, so calling onRefresh directly acts as a pull-down.
        docs().addCloudWhiteboard("Board 15");
        ((SwipeRefreshLayout.OnRefreshListener) dashboard).onRefresh();
        idle();
        assertEquals("Board 15", names(dashboard).get(0));
        // The refresh spinner is turned off once the reload has finished.
        assertFalse(((SwipeRefreshLayout) dashboard.requireView().findViewById(R.id.mSwipeRefreshLayout)).isRefreshing());
        // Matching ignores case: "board 1" matches Board 10 to Board 15 but not Board 01, which
        // has a 0 after the space; the matches stay newest first.
        search(dashboard, "board 1");
        assertEquals(Arrays.asList("Board 15", "Board 14", "Board 13", "Board 12", "Board 11", "Board 10"), names(dashboard));
        search(dashboard, "nothing like it");
        // A search with no match leaves no rows and puts the not-found text in the list's empty
        // row.
        assertTrue(names(dashboard).isEmpty());
        assertEquals("No whiteboards found", emptyRow(dashboard).getText().toString());
    }

    @Test
    public void aFailedLoadOffersRetryAndAnUpdatedPreviewIsReloaded() {
        ConfActivityNormal conf = meetingWithBoards(2);
        // With the service unreachable, the first load fails before any row arrives.
        docs().setServiceReachable(false);
        BaseDashboardFragment dashboard = openDashboard(conf);
        assertTrue(names(dashboard).isEmpty());
        TextView status = emptyRow(dashboard);
        assertEquals("Unable to load whiteboards. Retry", status.getText().toString());
        docs().setServiceReachable(true);
        ((Spanned) status.getText()).getSpans(0, status.length(), ClickableSpan.class)[0].onClick(status);
        idle();
        assertEquals(Arrays.asList("Board 02", "Board 01"), names(dashboard));
        // The manager lists boards in the order they were added, so its index 0 is Board 01, which
        // the dashboard shows at row 1 because rows run newest first; the new path shows there
        // after the status event for that docId.
        docs().getCloudWhiteboards().get(0).previewPath = "preview/new.png";
        CmmCloudDocumentEventSinkUI.getInstance().notifyDocumentStatusChanged(docs().getCloudWhiteboards().get(0).docId, 7);
        idle();
        assertEquals("preview/new.png", item(dashboard, 1).getPreviewPath());
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-xxxhdpi")
    public void onATabletTheGridFitsAsManyCellsAsTheWidthTakes() {
        BaseDashboardFragment dashboard = openDashboard(meetingWithBoards(4));
        // The qualifiers give a 600dp-wide tablet screen, on which the grid lays out three
        // columns.
        assertEquals(3, ((GridLayoutManager) list(dashboard).getLayoutManager()).getSpanCount());
    }

    @Test
    public void aChosenWhiteboardIsSharedForViewingAndShownInTheMeeting() {
        ConfActivityNormal conf = meetingWithBoards(3);
        BaseDashboardFragment dashboard = openDashboard(conf);
        // Child 1 is the second of three rows, newest first, which is Board 02.
        list(dashboard).getChildAt(1).performClick();
        idle();
        View preview = fragmentView(conf, PREVIEW);
        assertEquals("Board 02", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        // After a click on the panel, the view mark shows and the edit mark hides, so the board is
        // shared for viewing only.
        preview.findViewById(R.id.panelView).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.imgViewType).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.imgEditType).getVisibility());
        preview.findViewById(R.id.btnOpen).performClick();
        idle();
        // Index 1 in the manager's list, which is in the order boards were added, is Board 02, the
        // board chosen above.
        String docId = docs().getCloudWhiteboards().get(1).docId;
        assertTrue(docs().isPresentingWhiteboard());
        assertEquals(docId, docs().getCurActiveSource().getDocId());
        // A successful share closes the preview and the dashboard.
        assertNull(conf.getSupportFragmentManager().findFragmentByTag(PREVIEW));
        assertFalse(shown(conf, DASHBOARD));
        // The meeting screen shows the whiteboard, and its view renders the shared document.
        assertTrue(conf.getSupportFragmentManager().findFragmentByTag(WHITEBOARD).isVisible());
        // The scene's view has subscribed to the same docId that became the active source.
        assertEquals(docId, docs().getSubscribedDocId());
    }

    @Test
    public void aNewWhiteboardIsMadeAndSharedAndAFailedShareSaysSo() {
        ConfActivityNormal conf = meetingWithBoards(1);
        BaseDashboardFragment dashboard = openDashboard(conf);
        // llCreate opens a preview for a new board titled "New whiteboard".
        dashboard.requireView().findViewById(R.id.llCreate).performClick();
        idle();
        View preview = fragmentView(conf, PREVIEW);
        assertEquals("New whiteboard", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        // While the service is unreachable the share fails: a connection error dialog appears and
        // the preview stays open so the user can try again.
        docs().setServiceReachable(false);
        preview.findViewById(R.id.btnOpen).performClick();
        idle();
        assertEquals("Connection error", title(ShadowDialog.getLatestDialog()));
        assertTrue(shown(conf, PREVIEW));
        ShadowDialog.getLatestDialog().dismiss();
        docs().setServiceReachable(true);
        preview.findViewById(R.id.btnOpen).performClick();
        idle();
        // Only the successful attempt made a board: the one from setup plus the new one at index
        // 1, which is now the active source.
        assertEquals(2, docs().getCloudWhiteboards().size());
        assertEquals(docs().getCloudWhiteboards().get(1).docId, docs().getCurActiveSource().getDocId());
        assertFalse(shown(conf, PREVIEW));
    }

    @Test
    public void theActiveSourceOfAnotherPresenterOpensAndClosesTheWhiteboardScene() {
        ConfActivityNormal conf = meetingWithBoards(1);
        String docId = docs().getCloudWhiteboards().get(0).docId;
        // An active source from another presenter, with sender node 42, opens the whiteboard scene
        // with no action taken here.
        CmmCloudDocumentEventSinkUI.getInstance().notifyActiveSourceChanged(docId, 42);
        idle();
        assertTrue(conf.getSupportFragmentManager().findFragmentByTag(WHITEBOARD).isVisible());
        assertEquals(42, docs().getCurActiveSource().getShareSender());
        // The second notification removes the whiteboard fragment entirely rather than just hiding
        // it.
        CmmCloudDocumentEventSinkUI.getInstance().notifyActiveSourceChanged("", 0);
        idle();
        assertNull(conf.getSupportFragmentManager().findFragmentByTag(WHITEBOARD));
    }

    @Test
    public void saveAnnotationsCountsDownThirtySecondsThenClosesItself() {
        ConfActivityNormal conf = run.startMeeting();
        engine().getShareObj().setPromptSaveAnnotationInBO(true);
        // showIfNeeded reports whether it showed the dialog; the flag set just above is what makes
        // it true here.
        assertTrue(SaveAnnotationsDialog.showIfNeeded(conf));
        assertEquals("Your share stops in 30 seconds", title(saveDialog(conf)));
        // Ten seconds of looper time take the title from 30 down to 19.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Your share stops in 19 seconds", title(saveDialog(conf)));
        // A further 21 seconds, 31 in total, passes the 30-second mark: the dialog closes by
        // itself and the share object's prompt flag is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(shown(conf, SaveAnnotationsDialog.class.getName()));
        assertFalse(engine().getShareObj().needPromptSaveAnnotationInBOWhenRecvShareFromMasterRoom());
    }

    @Test
    public void okOnSaveAnnotationsAsksForStorageFirst() {
        ConfActivityNormal conf = run.startMeeting();
        engine().getShareObj().setPromptSaveAnnotationInBO(true);
        SaveAnnotationsDialog.showIfNeeded(conf);
        ((ZMAlertDialog) saveDialog(conf)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(conf).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1026, shadowOf(conf).getLastRequestedPermission().requestCode);
    }

    private ConfActivityNormal meetingWithBoards(int count) {
        ConfActivityNormal conf = run.startMeeting();
        // Two-digit numbers keep Board 01 to Board 09 from matching a search for "board 1".
        for (int i = 1; i <= count; i++) docs().addCloudWhiteboard(String.format("Board %02d", i));
        return conf;
    }

    private static CmmCloudDocumentMgr docs() {
        return engine().getCloudDocumentMgr();
    }

    private static BaseDashboardFragment openDashboard(ConfActivityNormal conf) {
        // The assertion fails here if the toolbar button did not bring up the dashboard.
        conf.findViewById(R.id.btnWhiteboard).performClick();
        idle();
        assertTrue(shown(conf, DASHBOARD));
        return (BaseDashboardFragment) conf.getSupportFragmentManager().findFragmentByTag(DASHBOARD);
    }

    private static RecyclerView list(BaseDashboardFragment dashboard) {
        return dashboard.requireView().findViewById(R.id.mRecyclerView);
    }

    private static List<String> names(BaseDashboardFragment dashboard) {
        List<String> names = new ArrayList<>();
        // Walks adapter positions until getItem returns null, so the adapter must return null past
        // the end and not throw.
        for (int i = 0; item(dashboard, i) != null; i++) names.add(item(dashboard, i).getDocName());
        return names;
    }

    private static BaseDashboardFragment.DocumentItem item(BaseDashboardFragment dashboard, int position) {
        // Reads the adapter's data rather than the laid-out views, so rows that are off screen are
        // counted too.
        return (BaseDashboardFragment.DocumentItem) ((BaseQuickAdapter<?, ?>) list(dashboard).getAdapter()).getItem(position);
    }

    /** The text the list shows in place of rows. */
    private static TextView emptyRow(BaseDashboardFragment dashboard) {
        // With no rows, the list's first child holds the empty-row text as its own first child.
        return (TextView) ((ViewGroup) list(dashboard).getChildAt(0)).getChildAt(0);
    }

    private static void search(BaseDashboardFragment dashboard, String text) {
        ZMSearchBar bar = dashboard.requireView().findViewById(R.id.searchBar);
        bar.setText(text);
        // The search runs from the editor's search action, after the text has been set.
        bar.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static View fragmentView(ConfActivityNormal conf, String tag) {
        // The tag doubles as the failure message.
        assertTrue(tag, shown(conf, tag));
        return conf.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    private static Dialog saveDialog(ConfActivityNormal conf) {
        // The dialog fragment is tagged with SaveAnnotationsDialog's class name.
        return ((DialogFragment) conf.getSupportFragmentManager()
                .findFragmentByTag(SaveAnnotationsDialog.class.getName())).getDialog();
    }

    private static String title(Dialog dialog) {
        // Reads appcompat's alert title view, so this works for any dialog built on that layout.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }
}
