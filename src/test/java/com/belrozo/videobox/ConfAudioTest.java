/*
 * Checks how the meeting's audio reacts to its surroundings: a phone call taking the line,
 * volume-key broadcasts, an explicit pause and resume through AudioStatusMgr, and a change of my
 * audio type being passed on as a broadcast. Each test starts the meeting through MeetingRun and
 * drives the change through a Robolectric shadow or a dispatcher event. It calls idle() and then
 * reads state back from the engine's audio object and my CmmUser.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.AudioStatusMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The meeting's audio: phone calls, volume keys, pause and resume, my audio type. */
@RunWith(RobolectricTestRunner.class)
public class ConfAudioTest {
    private final MeetingRun run = new MeetingRun();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @After
    public void tearDown() {
        run.finish();
    }

    /**
     * Starts audio on top of the started meeting, so tests that expect an event to mute me begin
     * from a live microphone and the mute is a real change.
     */
    private CmmUser startMeetingUnmuted() {
        run.startMeeting();
        engine().getAudioObj().startAudio();
        return engine().getMyself();
    }

    @Test
    public void aPhoneCallStopsMyMicrophoneUntilItEnds() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CmmUser me = startMeetingUnmuted();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        AudioSessionMgr audio = engine().getAudioObj();

        // OFFHOOK, a call in progress, must mute me, stop playout and show the toast; IDLE
        // afterwards must undo both the mute and the stopped playout.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertTrue(me.getAudioStatusObj().getIsMuted());
        assertFalse(audio.isPlayoutStarted());
        assertEquals("Your meeting audio was stopped for a phone call.", ShadowToast.getTextOfLatestToast());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertFalse(me.getAudioStatusObj().getIsMuted());
        assertTrue(audio.isPlayoutStarted());
    }

    @Test
    public void volumeKeysReachTheMeetingOnceTheyStop() {
        run.startMeeting();
        // The engine's volume before the key press. It must still be this right after the
        // broadcast, because the new value is applied only later.
        int before = engine().getAudioObj().getLastVolume();
        Intent volume = new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_VOICE_CALL)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 3);
        app.sendBroadcast(volume);
        idle();
        assertEquals(before, engine().getAudioObj().getLastVolume());

        // Advancing the main looper's clock by one second runs the delayed work that hands the
        // volume to the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // The stream value 3 is scaled to 0..100 against the stream's maximum. For example, with a
        // maximum of 5 that is round(300 / 5) = 60.
        assertEquals(Math.round(300f / max), engine().getAudioObj().getLastVolume());
    }

    @Test
    public void pausedAudioComesBackLiveOnResume() {
        CmmUser me = startMeetingUnmuted();
        AudioStatusMgr.getInstance().pauseAudio(1);
        assertTrue(me.getAudioStatusObj().getIsMuted());
        assertFalse(engine().getAudioObj().isPlayoutStarted());
        // Pausing also takes the audio off the speaker; after resume only the microphone and
        // playout are checked.
        assertFalse(engine().getAudioObj().getLoudSpeakerStatus());

        AudioStatusMgr.getInstance().resumeAudio(1);
        assertFalse(me.getAudioStatusObj().getIsMuted());
        assertTrue(engine().getAudioObj().isPlayoutStarted());
    }

    @Test
    public void switchingMyAudioToThePhoneTellsTheMainSide() {
        run.startMeeting();
        CmmUser me = engine().getMyself();
        // The audio type is set on my user before the status event is dispatched for my node id,
        // so the handler finds the new type when it runs.
        me.setAudio(1, true);
        dispatcher().onConfStatusChanged(1, 23, me.getNodeId());
        idle();
        Intent last = null;
        // Earlier broadcasts of the same action may exist, so the loop keeps the last one. If none
        // matched, last stays null and the assert below throws.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ZmPtBroadCastReceiver.ACTION.equals(intent.getAction())) {
                last = intent;
            }
        }
        assertEquals(17, last.getIntExtra(ZmPtBroadCastReceiver.EXTRA_TYPE, -1));
    }
}
