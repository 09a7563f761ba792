/*
 * A frame layout that hosts a screen's tip views and can clear every tip at once. dismissAllTips
 * removes its child views, then unwraps its context to find the hosting FragmentActivity. It then
 * dismisses each ZMTipFragment among that activity's fragments.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;

/**
 * The layer of a screen that its tips lie on: the tip views laid in it, and the tip windows shown over the
 * activity it belongs to. It takes no touches itself.
 */
public class ZMTipLayer extends FrameLayout {
    public ZMTipLayer(@NonNull Context context) {
        super(context);
    }

    public ZMTipLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes every tip away: the views laid in the layer and the tip windows of its activity. */
    public void dismissAllTips() {
        removeAllViews();
        // The view's context may be a wrapper, so the activity is found by unwrapping rather than
        // by a plain cast; with no activity, only the views are removed.
        FragmentActivity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Only fragments held directly by the activity's manager are checked, not child fragments
        // nested inside them.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof ZMTipFragment) {
                ((ZMTipFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    @Nullable
    private static FragmentActivity findActivity(@Nullable Context context) {
        // Stops at the first context that is not a wrapper, so an application context, or an
        // activity that is not a FragmentActivity, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
