/*
 * Tests drive ZMMediaPlayerActivity under Robolectric. Each test writes a WAV clip or names an
 * absent path, then open() launches the screen through the same intent start() produces. waitFor()
 * advances the main looper until the player reaches a state, and the test then checks the player
 * and the controller's views. The field screen holds the one activity under test, so open() must
 * run before text() or click(), and tearDown can always close it.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.mediaplayer.ZMMediaPlayerActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import us.zoom.videomeetings.R;

/** The media player: a file plays, an absent file is reported. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    /**
     * Set by open() or directly by the start() test; it stays null in a test that never opens a
     * screen, which is why tearDown checks it.
     */
    private ActivityController<ZMMediaPlayerActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            // Takes the activity down in the order Android would: pause before stop before
            // destroy.
            screen.pause().stop().destroy();
        }
    }

    /** A 1-second sound file, opened through start(), plays to its end; the controller shows its length. */
    @Test
    public void aFileOpenedThroughStartPlaysToItsEnd() throws IOException {
        Player player = open(wav(1)).getPlayer();
        waitFor(player, Player.STATE_ENDED);
        assertNull(player.getPlayerError());
        // The header gives 1000 ms: 1 s at 8000 samples of 2 bytes is 16000 data bytes, read at a
        // byte rate of 16000 per second.
        assertEquals(1000, player.getDuration());
        assertEquals("00:01", text(R.id.exo_duration));
        // At STATE_ENDED the position has reached the end, so position and duration show the same
        // text.
        assertEquals("00:01", text(R.id.exo_position));
    }

    /** A path with no file behind it is reported by the player; the screen stays open. */
    @Test
    public void anAbsentFileIsReportedNotACrash() {
        File absent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "absent.wav");
        Player player = open(absent).getPlayer();
        // The player reports a source error by falling back to STATE_IDLE, after the retries that
        // the helper's note mentions.
        waitFor(player, Player.STATE_IDLE);
        // TYPE_SOURCE marks a failure while loading the media, as opposed to a renderer or
        // unexpected error.
        assertEquals(ExoPlaybackException.TYPE_SOURCE, ((ExoPlaybackException) player.getPlayerError()).type);
        assertFalse(screen.get().isFinishing());
    }

    /** The rewind button jumps 15 s back; stop and start build a new player at the same place, still paused. */
    @Test
    public void rewindJumps15SecondsAndThePlaceIsKeptAcrossStopAndStart() throws IOException {
        PlayerView view = open(wav(20));
        Player player = view.getPlayer();
        // The clip is played to its end first, so the rewind starts from a known position of 20 s.
        waitFor(player, Player.STATE_ENDED);
        // Pausing first sets playWhenReady to false, which must still hold after the restart
        // below.
        click(R.id.exo_pause);
        click(R.id.exo_rew);
        waitFor(player, Player.STATE_READY);
        // The 20 000 ms end minus the 15 000 ms rewind step gives 5 000 ms.
        assertEquals(5_000, player.getCurrentPosition());

        // A full stop and start cycle: the view stays the same but gets a new Player, which must
        // resume at the saved 5 s without playing.
        screen.pause().stop().start().resume();
        Player next = view.getPlayer();
        assertNotSame(player, next);
        assertEquals(5_000, next.getCurrentPosition());
        assertFalse(next.getPlayWhenReady());
    }

    /** The top panel shows and hides with the controller; the back button closes the screen. */
    @Test
    public void topPanelFollowsTheControllerAndBackCloses() throws IOException {
        PlayerView view = open(wav(1));
        View panel = screen.get().findViewById(R.id.panelTop);
        view.hideController();
        assertEquals(View.GONE, panel.getVisibility());
        view.showController();
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.btnBack);
        // isFinishing turns true as soon as finish() has been asked for, before the controller
        // drives any lifecycle step.
        assertTrue(screen.get().isFinishing());
    }

    /** start() opens nothing for an empty path; from an activity it starts in that task, otherwise in a new one. */
    @Test
    public void startOpensNothingForAnEmptyPathAndANewTaskOnlyWithoutAnActivity() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // An empty path must leave no started intent at all, so the next one is null.
        ZMMediaPlayerActivity.start(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());

        String path = wav(1).getPath();
        ZMMediaPlayerActivity.start(app, path);
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertEquals(path, fromApp.getStringExtra(ZMMediaPlayerActivity.EXTRA_VIDEO_PATH));
        // An Application context has no task to join, so its intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A real activity is needed as the caller; assigning it to screen lets tearDown close it.
        screen = Robolectric.buildActivity(ZMMediaPlayerActivity.class, fromApp).setup();
        ZMMediaPlayerActivity.start((Activity) screen.get(), path);
        Intent fromActivity = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(path, fromActivity.getStringExtra(ZMMediaPlayerActivity.EXTRA_VIDEO_PATH));
        assertEquals(0, fromActivity.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Launches through start() with the application context and builds the activity from the
     * intent start() produced, so tests see the program's own extras. setup() runs create, start
     * and resume, and the PlayerView is returned so the player can be read after setup.
     */
    private PlayerView open(File file) {
        Application app = RuntimeEnvironment.getApplication();
        ZMMediaPlayerActivity.start(app, file.getPath());
        Intent started = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(ZMMediaPlayerActivity.class, started).setup();
        return screen.get().findViewById(R.id.playerView);
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Idling the main looper lets the work the click posted run before the test asserts
        // anything.
        screen.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the player's threads work until it reaches the state (an absent file is retried for seconds first). */
    private static void waitFor(Player player, int state) {
        // Up to 1000 rounds, each 10 ms of looper time plus 1 ms of real sleep, which is about 10
        // s of virtual time. The real sleep gives the player's own thread time to post results,
        // and the loop stops as soon as the state matches.
        for (int i = 0; i < 1000 && player.getPlaybackState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
        // If the rounds run out first, this fails and shows the expected and the actual state.
        assertEquals(state, player.getPlaybackState());
    }

    /** Writes a silent mono 16-bit PCM WAV file of the given seconds at 8 kHz. */
    private static File wav(int seconds) throws IOException {
        int rate = 8000;
        // Each sample takes 2 bytes, so 1 s gives 16000 data bytes and 20 s gives 320000.
        int dataSize = rate * 2 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes());
        // The RIFF size is the whole file minus its 8-byte RIFF header: the 36 header bytes left
        // plus the data, so 16036 for 1 s.
        le(out, 36 + dataSize, 4);
        out.write("WAVEfmt ".getBytes());
        // The fmt chunk: size 16, format 1 for PCM, 1 channel, the rate, a byte rate of rate*2 =
        // 16000, a block align of 2 and 16 bits per sample.
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.write("data".getBytes());
        le(out, dataSize, 4);
        // Zero bytes are silence in signed 16-bit PCM.
        out.write(new byte[dataSize]);
        // Every call uses the same name, so a later clip replaces the earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.wav");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        }
        return file;
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Writes the value little-endian, lowest byte first. write(int) keeps only the low 8
            // bits, so shifting by 8*i picks byte i: 16036 = 0x3EA4 is written as A4 3E 00 00.
            out.write(value >> (8 * i));
        }
    }
}
