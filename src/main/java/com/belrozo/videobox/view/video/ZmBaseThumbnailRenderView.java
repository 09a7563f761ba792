/*
 * Renders one subscribed user in a floating thumbnail, either as video with a name label or as a
 * share. Every constructor installs the same click listener, which forwards taps to the single
 * EventListener if there is one. The share flag decides which unit createRenderingUnit builds.
 * Changing the flag after a unit exists releases the renderer and readies it again. adjustPosition
 * moves the view only through its translation, clamped so that its bounds stay inside the parent.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmLabelRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;

/**
 * The meeting screen's floating thumbnail: one user's video, with their name, or what they share. It floats
 * inside its parent and reports taps to its listener.
 */
public abstract class ZmBaseThumbnailRenderView extends ZmSingleUserSubscribingView {
    /** Hears taps on the thumbnail. */
    public interface EventListener {
        void onClick();
    }

    private boolean mShowShare;
    @Nullable
    private EventListener mEventListener;

    public ZmBaseThumbnailRenderView(@NonNull Context context) {
        super(context);
        // Taps reach the EventListener only through this listener; a later setOnClickListener on
        // the view would replace it.
        listenForClicks();
    }

    public ZmBaseThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        listenForClicks();
    }

    public ZmBaseThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listenForClicks();
    }

    private void listenForClicks() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one that is set or cleared later takes
                // effect at once.
                if (mEventListener != null) {
                    mEventListener.onClick();
                }
            }
        });
    }

    /** A later listener takes the place of the one before. */
    public void setEventListener(@Nullable EventListener listener) {
        mEventListener = listener;
    }

    /**
     * Whether the thumbnail shows a share rather than a video. A unit made before for the other kind is made
     * again for this one (a view may be set up before it is told what it shows).
     */
    public void setShowShare(boolean showShare) {
        // The same value rebuilds nothing.
        if (mShowShare == showShare) {
            return;
        }
        mShowShare = showShare;
        // Before any unit exists, the flag is only stored, and it takes effect when the first unit
        // is created.
        if (getRenderingUnit() != null) {
            // The old unit is released before the renderer is readied again, so the next unit
            // built follows the new flag.
            onReleaseRenderer();
            onRendererReady();
        }
    }

    public boolean isShowShare() {
        return mShowShare;
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderingUnit(int groupIndex, int width, int height) {
        if (mShowShare) {
            return new ZmUserShareRenderUnit(groupIndex, width, height);
        }
        ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(groupIndex, width, height);
        // Only video units get the label extension; share units are returned bare.
        unit.addExtension(new ZmLabelRenderUnitExtension(true, true, false, false));
        return unit;
    }

    /**
     * Moves the thumbnail by (deltaX, deltaY), kept inside its parent; (0, 0) fits it back in after the parent's
     * room changed (the toolbar shown or hidden, a fold).
     */
    public void adjustPosition(boolean animated, int deltaX, int deltaY) {
        // A view not attached to a ViewGroup has nothing to clamp against, so it does not move.
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        // The left edge may move back by getLeft(), and the right edge forward by the room left to
        // the parent's right. For example, with left 100 and right 300 in a parent 400 wide, x
        // stays within [-100, 100].
        float x = clamp(getTranslationX() + deltaX, -getLeft(), parent.getWidth() - getRight());
        float y = clamp(getTranslationY() + deltaY, -getTop(), parent.getHeight() - getBottom());
        if (animated) {
            animate().translationX(x).translationY(y).start();
        } else {
            setTranslationX(x);
            setTranslationY(y);
        }
    }

    private static float clamp(float value, float min, float max) {
        // When max is below min, because the view is wider than the room, max is raised to min and
        // the result is min. For example, clamp(50, -10, -30) gives -10.
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }
}
