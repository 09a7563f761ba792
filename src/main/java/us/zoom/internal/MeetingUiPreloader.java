/*
 * Static helpers that report on the host app and hand work to the conference process. They check
 * whether the app's process is in the foreground, whether SDK custom meeting UI is on, and which
 * default UI flag is stored. handleUrlAction marks the conference UI as preloaded, passes the URL
 * to Mainboard, and then waits up to 2000 ms through runWhenConfReady. If the conference process
 * is not ready by then, the preloaded flag is cleared again.
 */
package us.zoom.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.belrozo.videobox.AppConfig;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.internal.jni.helper.ZoomMeetingSDKMemoryStorageHelper;
import us.zoom.sdk.InMeetingNotificationHandle;

public class MeetingUiPreloader {
    private static final String TAG = "d";
    /**
     * Created with the looper of the thread that loads this class; runWhenConfReady posts its
     * retries here.
     */
    private static Handler handler = new Handler();
    /**
     * A static holder that is only written and read through its two accessors.
     */
    private static InMeetingNotificationHandle notificationHandle;

    public static void preloadConfUi() {
        runWhenConfReady(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }

    public static boolean isAppInForeground() {
        VideoBoxApplication instance = VideoBoxApplication.getInstance();
        if (instance == null) {
            return false;
        }
        // The string "activity" is the value of Context.ACTIVITY_SERVICE.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) VideoBoxApplication.getInstance().getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo != null && runningAppProcessInfo.processName.equals(VideoBoxApplication.getInstance().getPackageName())) {
                // The value 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, so visible (200)
                // or service levels count as background. Only the first process named exactly like
                // the package is checked.
                return runningAppProcessInfo.importance == 100;
            }
        }
        return false;
    }

    public static boolean isSdkCustomUiEnabled() {
        VideoBoxApplication instance = VideoBoxApplication.getInstance();
        boolean enabled = false;
        if (instance == null) {
            return false;
        }
        VideoBoxApplication.getInstance();
        // All three conditions must hold: SDK mode, the default UI enabled, and the stored
        // preference, which defaults to false.
        if (AppConfig.isSDKMode() && isDefaultUiEnabled() && PreferenceUtil.readBooleanValue("sdk_use_customized_meeting_ui", false)) {
            enabled = true;
        }
        return enabled;
    }

    // Falls back to true when neither stored flag is set.
    public static boolean isDefaultUiEnabled() {
        boolean[] firstFlag = new boolean[1];
        boolean[] secondFlag = new boolean[1];
        ZoomMeetingSDKMemoryStorageHelper.getInstance().readBoolean(6002, firstFlag);
        ZoomMeetingSDKMemoryStorageHelper.getInstance().readBoolean(6003, secondFlag);
        // Worked cases: first false and second true gives false; both true gives true; both false
        // falls through to true.
        if (firstFlag[0] || secondFlag[0]) {
            return firstFlag[0];
        }
        return true;
    }

    public static void setNotificationHandle(InMeetingNotificationHandle inMeetingNotificationHandle) {
        notificationHandle = inMeetingNotificationHandle;
    }

    public static InMeetingNotificationHandle getNotificationHandle() {
        return notificationHandle;
    }

    /**
     * Always returns true, including when context is null or str is empty, in which case nothing
     * else happens.
     */
    public static boolean handleUrlAction(Context context, String str) {
        if (!(context == null || ZmStringUtils.isEmptyOrNull(str))) {
            // The flag is set before the handoff so that the timeout branch of runWhenConfReady
            // can reset it if the process never becomes ready.
            VideoBoxApplication.getInstance().setConfUIPreloaded(true);
            Mainboard.getMainboard().notifyUrlAction(str);
            runWhenConfReady(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000);
        }
        return true;
    }

    // Polls every 20 ms until the conference process is ready; gives up and clears the preload flag when time runs out.
    private static void runWhenConfReady(final Runnable runnable, final long timeoutMs) {
        // Each call spends 20 ms of the budget. Starting from 2000, calls run at 2000, 1980 and so
        // on down to 20, which is 100 reposts, and the call with 0 takes the else branch. The wait
        // is therefore at least 2000 ms, and preloadConfUi also clears the flag on timeout.
        if (VideoBoxApplication.getInstance().isConfProcessReady()) {
            runnable.run();
        } else if (timeoutMs > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MeetingUiPreloader.runWhenConfReady(runnable, timeoutMs - 20);
                }
            }, 20);
        } else {
            VideoBoxApplication.getInstance().setConfUIPreloaded(false);
        }
    }
}
