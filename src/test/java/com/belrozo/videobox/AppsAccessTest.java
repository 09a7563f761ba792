/*
 * Robolectric tests that start a meeting through MeetingRun, seed the engine's app manager with
 * three apps, and then drive the apps sheet and the per-app users sheet through clicks and
 * scripted engine replies. Each test finds sheets by fragment tag and reads their rows from the
 * RecyclerView. Row 0 is the header, and the apps follow in the order they were added. idle()
 * follows each engine reply before the UI is checked.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.conference.ui.dialog.NewAppsWithRealTimeAccessBottomSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import us.zoom.internal.view.AppsSignalingPanel;
import us.zoom.internal.view.AppsWithRealTimeAccessSheet;
import us.zoom.videomeetings.R;

/** The apps with real-time access to a meeting: the list, an app's users, learn more. */
@RunWith(RobolectricTestRunner.class)
public class AppsAccessTest {
    private static final String APPS_TAG = "ZmNewAppsWithRealTimeAccessBottomSheet";
    private static final String USERS_TAG = "ZmNewAppUsersBottomSheet";
    /**
     * Owns the meeting that is started before and finished after each test.
     */
    private final MeetingRun run = new MeetingRun();
    private ConfActivityNormal conf;
    private CmmConfAppMgr apps;

    @Before
    public void setUp() {
        conf = run.startMeeting();
        apps = engine().getConfAppMgr();
        apps.setDescription("Apps with access", "These apps can see the meeting.");
        // The arguments are the id, the name, the learn-more link (empty when the engine must be
        // asked), four flags, and then the app's users; Recorder alone has a link and two users.
        apps.addApp("notes", "Notes Bot", "", true, false, true, false, "Alice");
        apps.addApp("rec", "Recorder", "https://rec.example/learn", true, true, false, true, "Alice", "Bob");
        apps.addApp("sum", "Summary", "", false, false, true, false, "Bob");
    }

    @After
    public void tearDown() {
        // The panel is reached only through static calls, so it is released here before the
        // meeting ends.
        AppsSignalingPanel.release();
        run.finish();
    }

    /** Asking for the list waits, the engine's answer opens the sheet, an icon arriving later shows. */
    @Test
    public void theAppsPanelWaitsForTheListThenShowsTheSheetAndLaterIcons() throws IOException {
        // The request returns true at once; the list itself arrives only with the reply below.
        assertTrue(AppsSignalingPanel.requestAppList(conf));
        idle();
        assertTrue(apps.isConfAppListRequested());
        // Until the reply comes, only the waiting dialog is up.
        assertNotNull(fm().findFragmentByTag(AppsSignalingPanel.WAITING_DIALOG_TAG));

        // A successful reply removes the waiting dialog and opens the sheet built from the seeded
        // apps.
        apps.replyConfAppList(true);
        idle();
        assertNull(fm().findFragmentByTag(AppsSignalingPanel.WAITING_DIALOG_TAG));
        Fragment sheet = fm().findFragmentByTag(AppsWithRealTimeAccessSheet.TAG);
        assertEquals("Apps with access", text(row(sheet, 0), R.id.txtAppsTitle));
        assertEquals("Notes Bot", text(row(sheet, 1), R.id.txtAppName));
        // Row 2 is Recorder; its two users are joined with a comma and a space.
        assertEquals("Alice, Bob", text(row(sheet, 2), R.id.txtUsedBy));
        assertEquals(View.GONE, row(sheet, 2).findViewById(R.id.icChat).getVisibility());

        // The icon arrives after the sheet is shown and is matched by app id.
        apps.replyIconDownloaded("rec", icon());
        idle();
        assertTrue(((ImageView) row(sheet, 2).findViewById(R.id.imgAppIcon)).getDrawable() instanceof BitmapDrawable);
        // Notes Bot got no icon, so only Recorder's row changes.
        assertFalse(((ImageView) row(sheet, 1).findViewById(R.id.imgAppIcon)).getDrawable() instanceof BitmapDrawable);
    }

    /** When the list cannot be loaded, the waiting dialog goes and an alert says so; no sheet. */
    @Test
    public void aListThatFailsToLoadIsReported() {
        // The failing reply comes before any idle(), so the waiting dialog is checked as gone
        // after both have been processed.
        AppsSignalingPanel.requestAppList(conf);
        apps.replyConfAppList(false);
        idle();
        assertNull(fm().findFragmentByTag(AppsSignalingPanel.WAITING_DIALOG_TAG));
        assertNull(fm().findFragmentByTag(AppsWithRealTimeAccessSheet.TAG));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's text is read from the standard message view.
        assertEquals("The apps with access to this meeting could not be loaded.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** The meeting's apps sheet; a known learn-more page opens at once, a missing one is asked for first. */
    @Test
    public void learnMoreOpensTheAppsPageAskingTheEngineWhenItHasNoLink() {
        Fragment sheet = openAppsSheet();
        assertEquals("Recorder", text(row(sheet, 2), R.id.txtAppName));

        // Recorder has a link, so the open-url icon starts a VIEW intent at once.
        row(sheet, 2).findViewById(R.id.imgOpenUrl).performClick();
        assertView("https://rec.example/learn", shadowOf(application()).getNextStartedActivity());

        // Notes Bot has no link: a click on its row asks the engine by app id, shows the spinner,
        // and starts nothing yet.
        row(sheet, 1).performClick();
        assertEquals("notes", apps.getLearnMoreRequests().get(0));
        assertEquals(View.VISIBLE, row(sheet, 1).findViewById(R.id.processbar).getVisibility());
        // getNextStartedActivity removes the intent it returns, so null here means nothing new was
        // started.
        assertNull(shadowOf(application()).getNextStartedActivity());

        apps.replyLearnMoreLink("notes", "https://notes.example/about");
        idle();
        // The engine's reply opens the page and hides the spinner.
        assertView("https://notes.example/about", shadowOf(application()).getNextStartedActivity());
        assertEquals(View.GONE, row(sheet, 1).findViewById(R.id.processbar).getVisibility());

        // A later reply opens only its own page, not the earlier one again.
        row(sheet, 3).performClick();
        // Row 3 is Summary, which also has no link.
        apps.replyLearnMoreLink("sum", "https://sum.example");
        idle();
        assertView("https://sum.example", shadowOf(application()).getNextStartedActivity());
        // The queue is empty after this intent, so the notes page was not opened a second time.
        assertNull(shadowOf(application()).getNextStartedActivity());
    }

    /** An app used by several users lists them from its used-by line; icons update; back closes it. */
    @Test
    public void theUsedByLineOpensTheAppsUsers() throws IOException {
        Fragment sheet = openAppsSheet();
        // Recorder has two users, so its used-by panel opens the users sheet.
        row(sheet, 2).findViewById(R.id.panelUsedBy).performClick();
        idle();
        Fragment users = fm().findFragmentByTag(USERS_TAG);
        // In the users sheet, row 0 is the app header and the users follow in the order they were
        // given.
        assertEquals("People in this meeting using Recorder", text(row(users, 0), R.id.txtAppInfo));
        assertEquals("Alice", text(row(users, 1), R.id.txtUserName));
        assertEquals("Bob", text(row(users, 2), R.id.txtUserName));

        apps.replyIconDownloaded("rec", icon());
        idle();
        // The same icon reply also updates the header of the users sheet.
        assertTrue(((ImageView) row(users, 0).findViewById(R.id.imgAppIcon)).getDrawable() instanceof BitmapDrawable);

        // Back removes only the users sheet; the apps sheet stays under its own tag.
        users.getView().findViewById(R.id.btnBack).performClick();
        idle();
        assertNull(fm().findFragmentByTag(USERS_TAG));
        assertNotNull(fm().findFragmentByTag(APPS_TAG));
    }

    /** An app with one user names it on the used-by line, which then opens learn more instead of a list. */
    @Test
    public void theUsedByLineOfAnAppWithOneUserAsksForLearnMore() {
        Fragment sheet = openAppsSheet();
        // Notes Bot has one user, so its used-by panel acts like the learn-more click.
        row(sheet, 1).findViewById(R.id.panelUsedBy).performClick();
        idle();
        assertNull(fm().findFragmentByTag(USERS_TAG));
        assertEquals("notes", apps.getLearnMoreRequests().get(0));
    }

    /** The meeting screen opens the sheet, as its apps indicator would, over a list already fetched. */
    private Fragment openAppsSheet() {
        // The request and the reply come before show, so the sheet opens over a list the engine
        // already holds.
        apps.requestConfAppList();
        apps.replyConfAppList(true);
        NewAppsWithRealTimeAccessBottomSheet.show(fm());
        idle();
        return fm().findFragmentByTag(APPS_TAG);
    }

    private FragmentManager fm() {
        return conf.getSupportFragmentManager();
    }

    private static View row(Fragment sheet, int position) {
        // Picks the users list for the users sheet and the apps list otherwise.
        int listId = USERS_TAG.equals(sheet.getTag()) ? R.id.recyclerViewUsers : R.id.recyclerViewApps;
        RecyclerView list = sheet.getView().findViewById(listId);
        // The holder is null for a row that has not been laid out, and the call would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private static String icon() throws IOException {
        // Writes an 8 by 8 PNG into the cache directory and returns its path, since the icon reply
        // takes a file path.
        File file = new File(application().getCacheDir(), "app-icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
