/*
 * Base for the meeting screen's control parts. init stores the root, calls initModel, binds the
 * status line, installs an insets listener and waits for the root's first layout. After that
 * layout it asks for the insets again, so onInsetsChanged runs once the root is laid out and again
 * on each later change. Subclasses extend the do-nothing hooks for results, keys and insets.
 * release undoes init: it empties both observer registries, drops the status line and the insets
 * listener, and resets the root and the layout flag.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.InsetsInfo;
import us.zoom.proguard.ToolbarState;

/**
 * A part of the meeting screen bound to its root view: it registers its observers of the meeting's live data in
 * liveDataRegistry and dialogLiveDataRegistry (dropped on release), is told the window's insets at the top (status
 * bar, cutout) once its root is laid out, and takes the activity's results, keys, touches and configuration changes it is handed. It also holds
 * the meeting's status line of the root.
 */
public abstract class ZmBaseControlContainer implements View.OnTouchListener {
    /** The view this part is bound to; null before init and after release. */
    @Nullable
    protected ViewGroup rootView;
    /** True once the root has been laid out; insets that come before are not applied. */
    protected boolean layoutReady;
    @NonNull
    protected final ConfLiveDataHolder liveDataRegistry = new ConfLiveDataHolder();
    @NonNull
    protected final ConfLiveDataHolder dialogLiveDataRegistry = new ConfLiveDataHolder();
    @NonNull
    private final MeetingStatusContainer meetingStatusContainer = new MeetingStatusContainer();

    @CallSuper
    public void init(@NonNull final ViewGroup rootView) {
        // The root is stored before initModel, so getActivity already works inside it.
        this.rootView = rootView;
        initModel();
        meetingStatusContainer.init(rootView);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // Only the status bar and display cutout insets are combined; other insets, such as
            // the navigation bar, are not reported.
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
            onInsetsChanged(new InsetsInfo(bars.left, bars.top, bars.right, bars.bottom));
            // The insets are returned unconsumed, so the root's children still receive them.
            return insets;
        });
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so this body runs once per
                // init. It uses the rootView parameter, which still holds the view after release
                // has cleared the field.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutReady = true;
                // Asking for the insets again makes the listener report them once more, now with
                // layoutReady true.
                ViewCompat.requestApplyInsets(rootView);
            }
        });
    }

    /** Gets the models this part works with; init calls it first. */
    public abstract void initModel();

    /** The activity this part is shown in, or null when it is not bound. */
    @Nullable
    protected ZMActivity getActivity() {
        Context context = rootView == null ? null : rootView.getContext();
        // Unwraps ContextWrapper layers until it finds a ZMActivity. A context that is not a
        // wrapper, or a null root, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof ZMActivity) {
                return (ZMActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The answer to a permission this part asked for; true when it took it. */
    public boolean handleRequestPermissionResult(int requestCode, @NonNull String permission, int grantResult) {
        return false;
    }

    /** The result of a screen this part started; true when it took it. */
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        return false;
    }

    /** A key pressed on the activity; true when this part took it. */
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        return false;
    }

    /** The activity's configuration changed (orientation, screen size): the status line is shown again. */
    @CallSuper
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // A subclass that overrides this must call through, or the status line is not refreshed
        // for the new configuration.
        meetingStatusContainer.refresh();
    }

    /** The toolbar offers other buttons now; needUpdate false asks it to hide meanwhile. */
    public abstract void onToolbarStateChanged(@NonNull Context context, @NonNull ToolbarState toolbarState,
            boolean needUpdate);

    /**
     * The window's insets that a bar at the top keeps clear of (status bar, display cutout), once the root is laid
     * out and each time they change.
     */
    public void onInsetsChanged(@NonNull InsetsInfo insets) {
    }

    /** The meeting's status line of this part; null after release. */
    @Nullable
    public MeetingStatusContainer getMeetingStatusContainer() {
        // The status container lives as long as this object; null here only means that no root is
        // bound.
        return rootView == null ? null : meetingStatusContainer;
    }

    /** This part goes with its activity: its observers are dropped and it lets go of its views. */
    @CallSuper
    public void release() {
        liveDataRegistry.unregisterAll();
        dialogLiveDataRegistry.unregisterAll();
        meetingStatusContainer.release();
        if (rootView != null) {
            // Removing the listener lets the root drop its reference to this part.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, null);
        }
        rootView = null;
        // Reset so that a later init waits for a new first layout.
        layoutReady = false;
    }

    @NonNull
    protected abstract String getTag();
}
