/*
 * Reads the audio status of the current conference instance and tests its audio type against the
 * no-audio value.
 */
package us.zoom.proguard;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

/**
 * Questions about my audio in the current meeting instance.
 */
public class AudioStateHelper {
    /** The audio type of a user who joined no audio (0 is computer audio, 1 phone). */
    private static final long AUDIO_TYPE_NONE = 2;

    /** I joined the meeting's audio, by computer or phone. */
    public static boolean isAudioConnected() {
        ConfAppProtos.CmmAudioStatus status = MeetingUtil.getAudioStatus(
                ConfInstManager.getInstance().getCurrentConfInst().getConfinstType());
        // A null status counts as not connected; types 0 and 1 both count as connected.
        return status != null && status.getAudiotype() != AUDIO_TYPE_NONE;
    }
}
