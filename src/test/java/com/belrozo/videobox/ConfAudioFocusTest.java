/*
 * Checks that a started meeting asks the system for audio focus with voice-communication usage,
 * and that AudioStatusMgr tracks whether the meeting still holds it. The shadow of the
 * application's AudioManager keeps the request together with the listener the meeting registered.
 * The test reads that request back and then calls the listener itself, playing the part of the
 * system.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;

import com.belrozo.videobox.conference.module.AudioStatusMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

/** The meeting's audio focus (a class of its own: the program asks for it once per process). */
@RunWith(RobolectricTestRunner.class)
public class ConfAudioFocusTest {
    private final MeetingRun run = new MeetingRun();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @After
    public void tearDown() {
        run.finish();
    }

    @Test
    public void theMeetingHoldsTheAudioFocusForVoiceUntilItLosesIt() {
        run.startMeeting();
        // The shadow keeps only the latest focus request, so it is read right after the meeting
        // starts, before anything else could ask for focus.
        ShadowAudioManager.AudioFocusRequest request = shadowOf(audioManager).getLastAudioFocusRequest();
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION, request.audioFocusRequest.getAudioAttributes().getUsage());
        assertTrue(AudioStatusMgr.getInstance().hasAudioFocus());

        // Calling the captured listener with AUDIOFOCUS_LOSS is how another app taking the focus
        // away is simulated; hasAudioFocus must then turn false.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(AudioStatusMgr.getInstance().hasAudioFocus());
    }

}
