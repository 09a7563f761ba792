/*
 * Gives a view a press effect by fading it through a touch listener, which replaces any touch
 * listener the view had.
 */
package us.zoom.androidlib.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class ZmViewUtils {
    /** The opacity of a view while it is pressed. */
    private static final float PRESSED_ALPHA = 0.5f;

    /** The view fades while a finger is on it, so a tap on a plain image is seen; its clicks work as before. */
    @SuppressLint("ClickableViewAccessibility")
    public static void enableViewTouchAlphaEffect(@Nullable View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(PRESSED_ALPHA);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // CANCEL restores full opacity too, for when a parent takes over the gesture.
                    v.setAlpha(1f);
                }
                // Claiming DOWN only for a view that is neither clickable nor long-clickable keeps
                // it receiving the later UP. A clickable view gets false, so its own touch
                // handling still fires its clicks.
                return action == MotionEvent.ACTION_DOWN && !v.isClickable() && !v.isLongClickable();
            }
        });
    }
}
