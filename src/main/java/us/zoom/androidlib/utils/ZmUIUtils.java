/*
 * Static helpers for screen metrics, pixel conversion and views. Each call reads the given
 * context's current display metrics or configuration, so results follow rotation. The only state
 * kept here is the proximity wake lock field, which stopProximityScreenOffWakeLock releases and
 * clears. isFastClick keeps its state on each view as a tag. getTabletDisplayWidthSpec gets the
 * rail width through dip2px and returns the three widths in a TabletDisplaySpec value.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.ContextWrapper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

public class ZmUIUtils {
    /** Taps on one view closer together than this are one tap. */
    private static final long FAST_CLICK_INTERVAL_MS = 500;

    /** Held while the screen is turned off by the proximity sensor (phone at the ear). */
    @Nullable
    private static PowerManager.WakeLock proximityWakeLock;

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dip at
     * density 1.5 is 4.5, plus 0.5 gives 5 rather than 4. Negative values truncate toward zero
     * instead.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void stopProximityScreenOffWakeLock() {
        // release() on a lock that is not held throws, so isHeld is checked first; the field is
        // cleared in either case.
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
        proximityWakeLock = null;
    }

    /**
     * The lifecycle of the fragment's view (observers bound to it go with the view); a fragment without a view
     * (a dialog built in onCreateDialog) is its own lifecycle.
     */
    public static LifecycleOwner getFragmentViewLifecycleOwner(Fragment fragment) {
        // getViewLifecycleOwner throws when the fragment has no view, which is why the view is
        // checked first.
        return fragment.getView() != null ? fragment.getViewLifecycleOwner() : fragment;
    }

    /** The screen's smaller side, in pixels. */
    public static int getMinScreenSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** The screen's larger side, in pixels. */
    public static int getMaxScreenSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** A tablet-sized screen: its smaller side is at least 600 dp. */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The widest a window may be on a tablet: this share of the screen's smaller side, in pixels. */
    public static int getTabletMaxScreenWidth(Context context, float ratio) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1600 by 2560 screen with ratio 0.7 gives 1120 in either orientation, since
        // the smaller side is used.
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * ratio);
    }

    /** Clips the view (and what it draws) to a rectangle with corners of this radius, in pixels. */
    public static void setRoundCorner(View view, final float radius) {
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, android.graphics.Outline outline) {
                // The outline is computed from the view's current size each time it is asked for,
                // so the corners follow later resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * True when this tap comes too soon after the view's last one to count (a double tap opens nothing twice); the
     * view remembers when it was last tapped.
     */
    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(us.zoom.androidlib.R.id.zm_tag_last_click_time);
        // The time is stored before the check, so every tap, fast or not, restarts the window:
        // taps 300 ms apart keep returning true after the first.
        view.setTag(us.zoom.androidlib.R.id.zm_tag_last_click_time, now);
        // The first tap finds no Long tag and returns false. Taps at 1000 then 1300 ms differ by
        // 300, under 500, so the second returns true. elapsedRealtime is not moved by wall-clock
        // changes.
        return last instanceof Long && now - (Long) last < FAST_CLICK_INTERVAL_MS;
    }

    public static boolean isLandscapeMode(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * How a tablet's screen is shared: a navigation rail on the left, then (in landscape) the list pane, and the
     * rest for the content pane on the right.
     */
    public static TabletDisplaySpec getTabletDisplayWidthSpec(Context context, boolean isLandscape) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int navigationBarWidth = dip2px(context, 72);
        // Example at density 2, 2000 px wide: the rail is 144. Landscape gives (2000 - 144) / 3 =
        // 618 for the list and 1238 for the content, which takes the division's remainder;
        // portrait gives 0 and 1856. The isLandscape flag decides this, not the screen.
        int leftContainerWidth = isLandscape ? (screenWidth - navigationBarWidth) / 3 : 0;
        return new TabletDisplaySpec(navigationBarWidth, leftContainerWidth,
                screenWidth - navigationBarWidth - leftContainerWidth);
    }

    /** The widths in pixels of a tablet screen's navigation rail, list pane and content pane. */
    public static class TabletDisplaySpec {
        private final int navigationBarWidth;
        private final int leftContainerWidth;
        private final int rightContainerWidth;

        TabletDisplaySpec(int navigationBarWidth, int leftContainerWidth, int rightContainerWidth) {
            this.navigationBarWidth = navigationBarWidth;
            this.leftContainerWidth = leftContainerWidth;
            this.rightContainerWidth = rightContainerWidth;
        }

        public int getNavigationBarWidth() {
            return navigationBarWidth;
        }

        public int getLeftContainerWidth() {
            return leftContainerWidth;
        }

        public int getRightContainerWidth() {
            return rightContainerWidth;
        }
    }

    /** The activity this view is shown in, or null (a view not in an activity). */
    @Nullable
    public static FragmentActivity getActivityFromView(@Nullable View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Unwraps ContextWrapper layers such as a ContextThemeWrapper until a FragmentActivity
        // turns up or the context is no longer a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
