/*
 * Checks that the meeting's audio leaves the loudspeaker when a wired headset is plugged in. The
 * meeting starts on the speaker. The test then makes a single wired-headset device the only entry
 * in the shadow AudioManager's output list and sends ACTION_HEADSET_PLUG, the broadcast the system
 * sends. It reads the new route back from the engine's audio object and from AudioStatusMgr.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.belrozo.videobox.conference.module.AudioStatusMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.util.Collections;

/** The meeting's audio route as headsets come and go (a class of its own: the program asks for it once per process). */
@RunWith(RobolectricTestRunner.class)
public class ConfAudioRouteTest {
    private final MeetingRun run = new MeetingRun();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @After
    public void tearDown() {
        run.finish();
    }

    @Test
    public void pluggingAHeadsetMovesTheAudioOffTheSpeaker() {
        run.startMeeting();
        // The speaker must be on before the headset arrives; otherwise the assertFalse further
        // down would prove nothing.
        assertTrue(engine().getAudioObj().getLoudSpeakerStatus());

        // The output list is replaced before the broadcast goes out, so the headset is already
        // listed when the plug event is handled.
        shadowOf(audioManager).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        idle();
        assertFalse(engine().getAudioObj().getLoudSpeakerStatus());
        assertEquals(2, AudioStatusMgr.getInstance().getAudioSourceType());
    }

}
