/*
 * Rounds its corners by clipping the view to a rounded-rectangle outline, whatever image it shows;
 * until setRadius is called, this class adds no clipping.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture (a still or an animated one) with rounded corners.
 */
public class ZMGifView extends AppCompatImageView {
    private int radius;

    public ZMGifView(@NonNull Context context) {
        super(context);
    }

    public ZMGifView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds the corners by this many pixels. */
    public void setRadius(int radius) {
        this.radius = radius;
        // The provider reads the field each time the outline is built, so it uses the latest
        // radius and the view's size at that moment.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ZMGifView.this.radius);
            }
        });
        // A radius of 0 or less turns clipping off, so the outline is installed but has no effect
        // on drawing.
        setClipToOutline(radius > 0);
    }
}
