package com.belrozo.videobox.conference.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.conference.module.ConfUIStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmBaseConfActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.share.ShareManager;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ConfVisibilityListener;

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

    /**
     * The listener hears each time the activity is resumed and paused, from now until it is destroyed (if it is
     * already resumed, it hears so at once).
     */
    public static void addVisibilityListener(@NonNull LifecycleOwner activity, @NonNull final ConfVisibilityListener listener) {
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    listener.onResumed();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    listener.onPaused();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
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

    /**
     * Runs the task on the main thread once the meeting is ready: soon when it already is, otherwise when the
     * activity's view model says so (not at all if the activity is destroyed first).
     */
    public static void postOnConfReady(@NonNull FragmentActivity activity, @NonNull final Runnable task) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (ConfInstManager.getInstance().getDefaultConfInst().isConfConnected()) {
            handler.post(task);
            return;
        }
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (viewModel == null) {
            return;
        }
        final ZmMutableLiveData<Boolean> confReady = viewModel.getLiveDataStore().getOrCreateLiveData(ZmConfLiveDataType.CONF_READY);
        confReady.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                if (Boolean.TRUE.equals(ready)) {
                    confReady.removeObserver(this);
                    handler.post(task);
                }
            }
        });
    }

    /** I stop sharing. */
    public static void stopShare(@NonNull Context context) {
        ShareManager.getInstance().stopShare();
    }
}
