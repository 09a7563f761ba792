/*
 * Covers the two FrequentEmojiHandlers from EmojiManager, which share recent emoji codes through
 * preferences and application broadcasts. It also covers installing the emoji package.
 * PtEmojiDownloadHandler queues it with the shadowed DownloadManager, so finishDownload writes the
 * file and marks success itself. Upgrades go through the chat engine, which fetches from a local
 * HttpServer started by serve(), and the listener records each download's result. The last test
 * binds EmojiAdapter in a real activity and records its clicks, long clicks and touches. tearDown
 * removes the listener and stops the server, because both outlive the test otherwise.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.broadcast.ZmConfBroadCastReceiver;
import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.emoji.FrequentEmojiHandler;
import com.belrozo.videobox.emoji.conf.ConfFrequentEmojiHandler;
import com.belrozo.videobox.emoji.pt.PtEmojiDownloadHandler;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.emoji.EmojiAdapter;
import com.belrozo.videobox.view.emoji.EmojiAdapter.OnItemViewTouchListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/** Frequent emojis across the program's two sides, the emoji package download and upgrade, the grid. */
@RunWith(RobolectricTestRunner.class)
public class FrequentEmojiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's handler runs on its own threads while the test thread reads this list, so the
     * list is synchronized.
     */
    private final List<String> served = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> downloads = new ArrayList<>();
    /**
     * The listener keeps only each ended download's result, in order. It is a field so tearDown
     * can remove this same instance from the singleton.
     */
    private final ZoomMessengerUI.IZoomMessengerUIListener downloadEnds = (url, result) -> downloads.add(result);
    private HttpServer server;

    @After
    public void tearDown() {
        // One test sets a login type on the engine. It is set back to 0 so later tests read the
        // default.
        engine().setPTLoginType(0);
        ZoomMessengerUI.getInstance().removeListener(downloadEnds);
        // Only the upgrade test starts a server. stop(0) closes it without waiting for exchanges
        // to finish.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void anEmojiUsedOnOneSideIsSavedAndReadBackOnTheOther() {
        FrequentEmojiHandler pt = EmojiManager.getInstance().getPtFrequentEmojiHandler();
        FrequentEmojiHandler conf = EmojiManager.getInstance().getConfFrequentEmojiHandler();
        pt.getFrequentUsedEmojis(); // both sides have read their lists: only the broadcasts bring news
        conf.getFrequentUsedEmojis();
        // The conf side's add reaches the pt side only through a broadcast, which the drain
        // delivers.
        conf.addFrequentUsedEmoji("1f44d", true);
        idle();
        assertEquals("1f44d", firstCode(pt));
        pt.addFrequentUsedEmoji("1f389", true);
        idle();
        assertEquals("1f389", firstCode(conf));
        // Newest comes first in the stored JSON array. After "1f44d" and then "1f389", the array
        // starts ["1f389","1f44d".
        assertTrue(PreferenceUtil.readStringValue("FREQUENTLY_USED_EMOJI", "").startsWith("[\"1f389\",\"1f44d\""));
        // A new conf handler reads only what was stored, so this shows the list persisted and not
        // just the in-memory copy.
        assertEquals("1f389", firstCode(new ConfFrequentEmojiHandler()));
    }

    @Test
    public void theMeetingKeepsOnlyItsEmojisAndNothingIsSentBack() {
        EmojiManager.getInstance().getPtFrequentEmojiHandler().addFrequentUsedEmoji("1f600", true);
        idle();
        assertEquals("1f600", firstCode(EmojiManager.getInstance().getPtFrequentEmojiHandler()));
        // The pt side's add must not show up first in the meeting's list.
        assertFalse("1f600".equals(firstCode(EmojiManager.getInstance().getConfFrequentEmojiHandler())));
        EmojiManager.getInstance().getConfFrequentEmojiHandler().addFrequentUsedEmoji("1f44f", true);
        idle();
        int toMeeting = 0;
        // Every broadcast the application sent during the test is scanned, and those with the
        // meeting receiver's action are counted. Over both adds, the test expects one.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            toMeeting += ZmConfBroadCastReceiver.ACTION.equals(intent.getAction()) ? 1 : 0;
        }
        assertEquals(1, toMeeting);
        // Under this login type, a new conf handler writes its own key. That key holds only the
        // new code, so none of the earlier adds ended up in it.
        engine().setPTLoginType(102);
        new ConfFrequentEmojiHandler().addFrequentUsedEmoji("2764-fe0f", true);
        assertEquals("[\"2764-fe0f\"]", PreferenceUtil.readStringValue("FREQUENTLY_USED_EMOJI_CONF", null));
    }

    @Test
    public void thePackageDownloadsThroughTheDownloadManagerOnce() throws Exception {
        // The setting only shapes the request URL. The shadowed DownloadManager does not fetch it,
        // so nothing needs to listen on that port.
        PreferenceUtil.saveStringValue(PreferenceUtil.EMOJI_PACKAGE_SERVER, "http://127.0.0.1:8090");
        PtEmojiDownloadHandler handler = new PtEmojiDownloadHandler();
        handler.installEmoji(versionJson("5"));
        idle();
        // A second install of the same version while the first is queued must not queue another
        // request.
        handler.installEmoji(versionJson("5"));
        idle();
        assertEquals(1, dm().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = request();
        // The URL is the server setting, then "/emoji/", the version and "/emojione.zip". For
        // example, version "5" gives .../emoji/5/emojione.zip.
        assertEquals("http://127.0.0.1:8090/emoji/5/emojione.zip", request.getUri().toString());
        assertEquals("Emoji package", request.getTitle().toString());
        // Nothing counts as installed while the request is only queued, before its file exists.
        assertFalse(EmojiManager.getInstance().getCommonEmojiHelper().isEmojiInstalled());
        // Once the zip lands and the request succeeds, the version is saved and the appended
        // category shows up last.
        finishDownload(request, packageWith("1f680", ":rocket:"));
        assertTrue(EmojiManager.getInstance().getCommonEmojiHelper().isEmojiInstalled());
        assertEquals("5", PreferenceUtil.readStringValue("common_emoji_version", null));
        assertEquals(":rocket:", lastCategory().get(0).getShortName());
        // Installing the version already present queues nothing, so the count stays at 1.
        handler.installEmoji(versionJson("5"));
        idle();
        assertEquals(1, dm().getRequestCount());
    }

    @Test
    public void anInstalledPackageUpgradesThroughTheChatEngine() throws Exception {
        serve("/emoji/6/emojione.zip", packageWith("1f355", ":pizza:"));
        ZoomMessengerUI.getInstance().addListener(downloadEnds);
        PtEmojiDownloadHandler handler = new PtEmojiDownloadHandler();
        // The chat engine is told of version "6", which the local server serves.
        PTApp.getInstance().getZoomMessenger().setEmojiVersion("6");
        handler.checkUpgradePkg();
        // Before any package is installed, the upgrade check does not reach the server.
        assertTrue(served.isEmpty());
        handler.installEmoji(versionJson("5"));
        idle();
        finishDownload(request(), packageWith("1f680", ":rocket:"));
        // After version "5" is installed, the check fetches "6" through the chat engine. That
        // download runs off the main thread, hence the wait.
        handler.checkUpgradePkg();
        waitForDownloads(1);
        assertEquals("6", PreferenceUtil.readStringValue("common_emoji_version", null));
        assertEquals(":pizza:", lastCategory().get(0).getShortName());
        // Exactly one request hit the server, for the version "6" path.
        assertEquals(1, served.size());
        PTApp.getInstance().getZoomMessenger().setEmojiVersion("7");
        // Version "7" has no path on the server, which answers 404. The second recorded result is
        // 1, and the saved version stays "6".
        handler.checkUpgradePkg();
        waitForDownloads(2);
        assertEquals(Integer.valueOf(1), downloads.get(1));
        assertEquals("6", PreferenceUtil.readStringValue("common_emoji_version", null));
    }

    @Test
    public void theGridShowsTheCommonEmojisAndReportsThePickedOne() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(home);
        // A six-column grid lays out the cells by adapter position for the cell() lookups.
        grid.setLayoutManager(new GridLayoutManager(home, 6));
        EmojiAdapter adapter = new EmojiAdapter(home);
        // The first category is copied into a new list, so appending the extra entry leaves the
        // helper's own category unchanged.
        List<CommonEmoji> emojis = new ArrayList<>(
                EmojiManager.getInstance().getCommonEmojiHelper().getEmojiCategories().get(0).getEmojis());
        emojis.add(new CommonEmoji("", "", ""));
        adapter.setData(emojis);
        List<Object> picked = new ArrayList<>();
        // A click records the cell's tag. A long click records it too and returns add's result,
        // which is always true, so a long click reaching the listener returns true.
        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            public void onItemClick(View view, int position) {
                picked.add(view.getTag());
            }

            public boolean onItemLongClick(View view, int position) {
                return picked.add(view.getTag());
            }
        });
        List<View> touched = new ArrayList<>();
        adapter.setOnItemViewTouchListener((OnItemViewTouchListener) (v, event) -> touched.add(v));
        grid.setAdapter(adapter);
        home.setContentView(grid);
        // The drain lays out the grid, so view holders exist for the positions read below.
        idle();
        TextView first = cell(grid, 0).findViewById(R.id.emojiTextView);
        // The first cell shows the first common emoji's text and its "Add"-style content
        // description.
        assertEquals("\uD83D\uDE00", first.getText().toString());
        assertEquals("Add grinning", first.getContentDescription().toString());
        cell(grid, 3).performClick();
        // The tag holds the same CommonEmoji instance as the list, not a copy.
        assertSame(emojis.get(3), picked.get(0));
        cell(grid, 12).performClick();
        assertFalse(cell(grid, 12).performLongClick());
        // Neither the click nor the long click on cell 12 reaches the listener, so only the
        // earlier pick stays.
        assertEquals(1, picked.size());
        assertTrue(cell(grid, 6).performLongClick());
        assertEquals(":open_mouth:", ((CommonEmoji) picked.get(1)).getShortName());
        // A raw down event on cell 1 goes to the touch listener with the inner text view, not the
        // cell itself.
        cell(grid, 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.id.emojiTextView, touched.get(0).getId());
    }

    /** Until the chat engine told of this many ended downloads (10 s at most). */
    private void waitForDownloads(int count) throws InterruptedException {
        // The chat engine's download finishes on another thread, so real time must pass. Each turn
        // also drains the looper, where the result callbacks run.
        long end = System.currentTimeMillis() + 10_000;
        // On timeout the loop just ends, and the caller's next assertions fail instead.
        while (downloads.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    private static View cell(RecyclerView grid, int position) {
        // This only works for a position the grid has already laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String firstCode(FrequentEmojiHandler handler) {
        List<CommonEmoji> emojis = handler.getFrequentUsedEmojis();
        // An empty list gives null, so comparisons with a code fail rather than throw.
        return emojis.isEmpty() ? null : emojis.get(0).getCode();
    }

    private static String versionJson(String version) {
        // For example, versionJson("5") gives {"emojione":{"version":"5"}}.
        return "{\"emojione\":{\"version\":\"" + version + "\"}}";
    }

    private static List<CommonEmoji> lastCategory() {
        List<EmojiCategory> categories = EmojiManager.getInstance().getCommonEmojiHelper().getEmojiCategories();
        // packageWith appends its category at the end, so the last category holds that package's
        // emoji.
        return categories.get(categories.size() - 1).getEmojis();
    }

    private ShadowDownloadManager dm() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The download the program asked the system for (its id in the settings). */
    private ShadowDownloadManager.ShadowRequest request() {
        // The program stores its download id in preferences. -1 is the default when nothing has
        // been queued.
        return shadowOf(dm().getRequest(PreferenceUtil.readLongValue("common_emoji_download_id", -1)));
    }

    /** The system's download ends: the file is where it was asked for. */
    private static void finishDownload(ShadowDownloadManager.ShadowRequest request, byte[] zip) throws Exception {
        // The file is written where the request asked the system to put it, so the program finds
        // it by that path.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), zip);
        // The status is set after the file is written, so the program never sees success with no
        // file.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // One second of looper time lets the program's check of the download run and install the
        // package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The common set the program ships and one more category with this emoji, zipped as a package. */
    private byte[] packageWith(String code, String shortName) throws Exception {
        JSONObject list = new JSONObject(new String(
                app.getResources().openRawResource(R.raw.zm_common_emoji).readAllBytes(), StandardCharsets.UTF_8));
        list.getJSONArray("categories").put(new JSONObject().put("name", "new").put("emojis",
                new JSONArray().put(new JSONObject().put("code", code).put("shortName", shortName))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream finishes the zip. The bytes are read only after the try block, once
        // the archive is complete.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("emojione.json"));
            zip.write(list.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** This machine serves the package at the path; the setting points the program at it. */
    private void serve(String path, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back below for the
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every requested path is recorded, including the ones that miss, so the tests can
            // count all requests.
            served.add(exchange.getRequestURI().getPath());
            boolean found = path.equals(exchange.getRequestURI().getPath());
            // A match is sent with its exact length. Anything else gets 404 with length -1, which
            // means no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The setting gets the port the server actually bound, so the program's upgrade URLs reach
        // this server.
        PreferenceUtil.saveStringValue(PreferenceUtil.EMOJI_PACKAGE_SERVER,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }
}
