/*
 * Static reads, and one write, of meeting-wide state held by MeetingUtil and ConfDataHelper; this
 * class holds nothing itself.
 */
package us.zoom.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

/**
 * The meeting screen's state as a whole: whether it shows the silent view (I am on hold), and a switch to another
 * call, which lasts until the new call's session is ready.
 */
public class ConfUiHelper {
    public static boolean isInSilentView() {
        return MeetingUtil.isSilentMode();
    }

    /** I switch to another call: the screen of this one closes, and the switch is on until the new one is ready. */
    public static void onSwitchCall(@NonNull ConfActivityHost host) {
        // The flag is set before the activity finishes, so it is already on while the closing
        // screen tears down. A host that is not an Activity only gets the flag set.
        ConfDataHelper.getInstance().setSwitchingCall(true);
        if (host instanceof Activity) {
            ((Activity) host).finish();
        }
    }

    public static boolean isSwitchingCall() {
        return ConfDataHelper.getInstance().isSwitchingCall();
    }
}
