/*
 * Lifecycle base for silent-mode screens: subclasses bind to a view, receive state changes, draw
 * in updateUI and release everything in onDestroy. Overrides of the CallSuper methods must call
 * super, or the stored view and state go stale. getZmActivity walks from the bound view's context
 * to its activity. currentState is only the last value onStateChanged received; it is not checked
 * against the view.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import us.zoom.androidlib.app.ZMActivity;

/**
 * A screen of the meeting's silent mode (no host, on hold), bound to its part of the silent-mode layout. Its state
 * is the visibility it has: 0 (View.VISIBLE) while it is the screen on show, View.GONE otherwise; it starts hidden.
 * It has its own leave container (leaveTipHelper) and a registrar for the commands it observes while shown.
 */
public abstract class BaseStateContainer {
    /** The leave panel of this screen, opened by its leave button. */
    @NonNull
    protected final ZmLeaveContainer leaveTipHelper = new ZmLeaveContainer();
    /** The observers of engine commands this screen registers while it is shown. */
    @NonNull
    protected final ConfLiveDataHolder cmdObserverHelper = new ConfLiveDataHolder();
    /** The screen is drawn under the system bars, so its top bar takes the window's insets as padding. */
    protected boolean paddingEnabled = true;
    /** The view this screen is bound to; null before bindViews and after onDestroy. */
    @Nullable
    protected View containerView;
    /**
     * Starts as GONE, so a screen that never got a state change reads as hidden.
     */
    private int currentState = View.GONE;

    @CallSuper
    public void bindViews(@NonNull ViewGroup root) {
        containerView = root;
    }

    @CallSuper
    public void onStateChanged(int newState) {
        currentState = newState;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** Shows the meeting's current facts on this screen. */
    public abstract void updateUI();

    @CallSuper
    public void onWindowInsetsChanged(@NonNull InsetsInfo insets) {
    }

    @MainThread
    @CallSuper
    public void onDestroy() {
        // Observers are removed first, so no command reaches the screen while it is torn down.
        // Then the leave panel is deactivated and the view dropped, after which getZmActivity
        // returns null.
        cmdObserverHelper.unregisterAll();
        leaveTipHelper.setActive(false);
        containerView = null;
    }

    /** The activity this screen is shown in, or null when it is not bound. */
    @Nullable
    protected ZMActivity getZmActivity() {
        Context context = containerView == null ? null : containerView.getContext();
        // A view's context may be a wrapper around the activity, so base contexts are unwrapped
        // until a ZMActivity is found or the chain ends at a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof ZMActivity) {
                return (ZMActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @NonNull
    protected abstract String getLogTag();
}
