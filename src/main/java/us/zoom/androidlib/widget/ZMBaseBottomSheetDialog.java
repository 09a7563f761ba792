/*
 * Puts any content view into a FrameLayout sheet inside a full-window CoordinatorLayout, over a
 * transparent view that cancels on tap. Every setContentView overload routes through wrapInSheet,
 * which builds the container once and swaps the sheet's child. getBehavior goes through the same
 * lazy build, so the behavior can be configured before content is set. The outside-tap handler
 * reads the cancelable field, which also sets the behavior's hideable flag.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A dialog whose content is a sheet at the bottom of the window, moved by a ZMBaseBottomSheetBehavior: a tap
 * outside the sheet cancels it (when cancelable), and so does hiding the sheet.
 */
public class ZMBaseBottomSheetDialog extends AppCompatDialog {
    private CoordinatorLayout coordinator;
    private FrameLayout sheet;
    private ZMBaseBottomSheetBehavior<FrameLayout> behavior;
    private boolean cancelable = true;

    public ZMBaseBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        // A window feature must be requested before content is set, hence the constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // Inflating with a null parent drops the layout root's layout_ attributes; the root gets
        // FrameLayout's default parameters instead.
        super.setContentView(wrapInSheet(getLayoutInflater().inflate(layoutResId, null), null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(wrapInSheet(view, null));
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        super.setContentView(wrapInSheet(view, params));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The window fills the screen, so the coordinator and the outside-tap view with it
            // cover everything around the sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A sheet hidden before is brought back when the dialog shows again.
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            // A sheet left hidden would stay below the screen on the next show, so it is brought
            // back to collapsed.
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Kept in a field because the outside-tap handler reads it and the behavior may not exist
        // yet; ensureContainer copies it into hideable later.
        cancelable = flag;
        if (behavior != null) {
            behavior.setHideable(flag);
        }
    }

    @NonNull
    public ZMBaseBottomSheetBehavior<FrameLayout> getBehavior() {
        ensureContainer();
        return behavior;
    }

    private void ensureContainer() {
        // Later calls return at once, so content swaps reuse the same coordinator, sheet and
        // behavior.
        if (coordinator != null) {
            return;
        }
        Context context = getContext();
        coordinator = new CoordinatorLayout(context);
        View touchOutside = new View(context);
        touchOutside.setOnClickListener(v -> {
            if (cancelable && isShowing()) {
                cancel();
            }
        });
        // Added before the sheet, so the sheet draws above it and gets touches on itself first;
        // only taps outside the sheet reach this view.
        coordinator.addView(touchOutside, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sheet = new FrameLayout(context);
        behavior = new ZMBaseBottomSheetBehavior<>();
        behavior.setHideable(cancelable);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding by swipe or by setState cancels the dialog, which runs its cancel
                    // listener before dismissing.
                    cancel();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        CoordinatorLayout.LayoutParams sheetParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        sheetParams.setBehavior(behavior);
        coordinator.addView(sheet, sheetParams);
    }

    @NonNull
    private View wrapInSheet(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        ensureContainer();
        // Clearing first makes each setContentView replace the previous content rather than stack
        // on it.
        sheet.removeAllViews();
        if (params == null) {
            sheet.addView(view);
        } else {
            sheet.addView(view, params);
        }
        return coordinator;
    }
}
