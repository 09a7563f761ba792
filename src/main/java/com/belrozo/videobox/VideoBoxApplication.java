/*
 * Keeps the one Application object reachable from static code. On creation it wires the activity
 * lifecycle tracker, the process-state handler and the Mainboard before any screen starts. It also
 * answers questions the rest of the program asks about the meeting's side: whether that side's UI
 * was preloaded or a meeting is joined, and whether a screen other than the meeting's is in front.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.common.model.ConfProcessStateImpl;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.internal.SDKMeetingServiceProvider;
import us.zoom.proguard.in;

/**
 * The program's Application: sets up what every screen needs before the first one starts.
 */
public class VideoBoxApplication extends Application {
    private static final String TAG = "VideoBoxApplication";
    @Nullable
    private static VideoBoxApplication sInstance;
    /**
     * Set only through setConfUIPreloaded; read by isConfProcessReady.
     */
    private boolean confUIPreloaded;

    @Nullable
    public static VideoBoxApplication getInstance() {
        return sInstance;
    }

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        // For callers that cannot go on without the Application: this throws instead of returning
        // null as getInstance and getGlobalContext do.
        if (sInstance == null) {
            throw new IllegalStateException("VideoBoxApplication is not created yet");
        }
        return sInstance;
    }

    @Nullable
    public static Context getGlobalContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so code they reach can already use getInstance.
        sInstance = this;
        // Registering the shared lifecycle manager here lets it see every activity from the first
        // one, which isPTInFront relies on.
        registerActivityLifecycleCallbacks(ZmActivityLifecycleMgr.getInstance());
        ZmActivityLifecycleMgr.getInstance().setProcessStateImpl(new ConfProcessStateImpl());
        Mainboard.getMainboard().initialize();
        in.a().a(new SDKMeetingServiceProvider());
    }

    /** The meeting screen's layout was prepared ahead of the meeting. */
    public void setConfUIPreloaded(boolean preloaded) {
        confUIPreloaded = preloaded;
    }

    /** The meeting's side of the program is up: its screen was prepared or a meeting runs. */
    public boolean isConfProcessReady() {
        // True as soon as either condition holds; preloading alone counts even when no meeting is
        // joined.
        return confUIPreloaded || ConfInstManager.getInstance().isJoinedConf();
    }

    /** The meeting is over: nothing of it needs to keep running. */
    public void stopConfService() {
        ZMLog.i(TAG, "stopConfService");
    }

    /** True while one of the program's screens other than the meeting's is in front. */
    public boolean isPTInFront() {
        Activity top = ZmActivityLifecycleMgr.getInstance().getTopActivity();
        // False when no top activity is on record, when the app is not at front, or when
        // ConfHelper judges the top screen a meeting screen.
        return ZmActivityLifecycleMgr.getInstance().isAtFront() && top != null && !ConfHelper.isConfActivity(top);
    }
}
