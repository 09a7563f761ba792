/*
 * Both methods act only when the host is an Activity that is not already finishing, so repeated
 * calls finish it once.
 */
package us.zoom.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.module.ConfStatusMgr;

/**
 * Closes a conference screen: finishActivity only closes it; exitConf closes it because the meeting is over for
 * it, so the meeting is marked as leaving first.
 */
public class ActivityExitHelper {
    public static void exitConf(@NonNull ConfActivityHost host) {
        // The leaving flag is set before finishing, so code that reacts to the finish already sees
        // the meeting as being left.
        ConfStatusMgr.getInstance().setConfLeaving(true);
        finishActivity(host);
    }

    public static void finishActivity(@NonNull ConfActivityHost host) {
        if (host instanceof Activity) {
            Activity activity = (Activity) host;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
