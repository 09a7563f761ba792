package com.belrozo.videobox;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;

/**
 * The program's Application: sets up what every screen needs before the first one starts.
 */
public class VideoBoxApplication extends Application {
    @Nullable
    private static VideoBoxApplication sInstance;

    @Nullable
    public static VideoBoxApplication getInstance() {
        return sInstance;
    }

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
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
        sInstance = this;
        registerActivityLifecycleCallbacks(ZmActivityLifecycleMgr.getInstance());
    }
}
