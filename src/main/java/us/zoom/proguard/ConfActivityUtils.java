/*
 * Static helper that turns a screen's leave into a request to the default conference instance.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * What a conference screen asks of the meeting.
 */
public class ConfActivityUtils {
    /**
     * I leave the meeting from this screen: the engine is asked to leave, and the screen closes when the engine
     * reports the leave complete. Any leave reason given to the engine before stays as it is.
     */
    public static void leaveConference(@NonNull ConfActivityHost host) {
        // The leaving flag goes on before the request is made, so it is already set when the
        // engine answers.
        ConfStatusMgr.getInstance().setConfLeaving(true);
        ConfInstManager.getInstance().getDefaultConfInst().leaveConference();
    }
}
