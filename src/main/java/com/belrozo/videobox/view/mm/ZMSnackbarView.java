/*
 * Content view for a snackbar that fades its alpha in step with the bar's own slide animations.
 * The snackbar calls the two callbacks with a delay and a duration, which are passed straight to
 * the view's alpha animation.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.ContentViewCallback;

/**
 * The content of a ZMSnackbar: fades in as the bar slides in, and out as it leaves.
 */
public class ZMSnackbarView extends FrameLayout implements ContentViewCallback {
    public ZMSnackbarView(@NonNull Context context) {
        super(context);
    }

    public ZMSnackbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        // Resetting alpha first makes the fade start from invisible even if an earlier animation
        // stopped midway.
        setAlpha(0f);
        animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        // Resetting alpha first makes the fade start from fully opaque whatever state the view was
        // left in.
        setAlpha(1f);
        animate().alpha(0f).setDuration(duration).setStartDelay(delay).start();
    }
}
