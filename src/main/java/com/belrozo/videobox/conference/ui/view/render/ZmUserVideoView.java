/*
 * Shows one user's video through a single render unit that covers the whole view. The aspect mode
 * and background colour are kept in fields, so a unit made later starts with the values set before
 * it existed, while a unit already in place gets them at once. Rounded corners come from clipping
 * the view to an outline.
 */
package com.belrozo.videobox.conference.ui.view.render;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;

/**
 * A view showing one user's video in a single unit over its whole surface.
 */
public class ZmUserVideoView extends ZmSingleUserSubscribingView {
    private int mAspectMode;
    private int mRenderBackgroundColor;
    /**
     * Tells a colour never set apart from colour 0, so a unit made before any setBackgroundColor
     * call keeps its own default fill.
     */
    private boolean mHasRenderBackgroundColor;

    public ZmUserVideoView(@NonNull Context context) {
        super(context);
    }

    public ZmUserVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmUserVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds the video's corners by this radius (pixels); 0 keeps them square.
     */
    public void setRoundRadius(final int radius) {
        // A radius of 0 or less turns clipping off and puts the view back on its background's
        // outline.
        if (radius <= 0) {
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read each time the outline is asked for, so the rounding
                // follows later size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /**
     * How the renderer fits the video into the view (the renderer's aspect modes).
     */
    public void setAspectMode(int aspectMode) {
        mAspectMode = aspectMode;
        if (mRenderingUnit instanceof ZmUserVideoRenderUnit) {
            ((ZmUserVideoRenderUnit) mRenderingUnit).setAspectMode(aspectMode);
        }
    }

    /**
     * The colour the renderer fills the view with where it draws no video.
     */
    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so the view's own background stays as it is; only the renderer's
        // fill changes.
        mRenderBackgroundColor = color;
        mHasRenderBackgroundColor = true;
        if (mRenderingUnit instanceof ZmUserVideoRenderUnit) {
            ((ZmUserVideoRenderUnit) mRenderingUnit).setBackgroundColor(color);
        }
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderingUnit(int groupIndex, int width, int height) {
        ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(groupIndex, width, height);
        // Applies the values stored by the setters, which may have run before this unit existed.
        unit.setAspectMode(mAspectMode);
        if (mHasRenderBackgroundColor) {
            unit.setBackgroundColor(mRenderBackgroundColor);
        }
        return unit;
    }
}
