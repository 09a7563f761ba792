package com.belrozo.videobox.conference.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.conference.module.ConfUIStatusMgr;
import com.belrozo.videobox.conference.ui.ZmBaseConfActivity;

/**
 * How the program reaches the meeting screen.
 */
public class ConfHelper {
    @NonNull
    public static Class<?> getConfActivityClass() {
        return ConfActivityNormal.class;
    }

    public static boolean isConfActivity(Activity activity) {
        return activity instanceof ZmBaseConfActivity;
    }

    /** Starts (or brings back) the meeting screen. */
    public static void startConfActivity(@NonNull Context context, int flags) {
        Intent intent = new Intent(context, getConfActivityClass());
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Brings the running meeting's screen to the front. */
    public static void moveToConf(@NonNull Context context) {
        startConfActivity(context, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * The user left the meeting screen (Home, another app): the meeting goes on in the background, in a
     * picture-in-picture window when asked and the screen can have one.
     */
    public static void handleUserLeaveHint(@NonNull Activity activity, boolean enterPip) {
        ConfUIStatusMgr.getInstance().setInBackground(true);
        if (enterPip && !activity.isInPictureInPictureMode()) {
            activity.enterPictureInPictureMode();
        }
    }
}
