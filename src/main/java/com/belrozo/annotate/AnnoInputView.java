/*
 * Sits over the content view. It forwards touches to the engine's window only while the linked
 * view manager reports drawing. It also paints the feedback layer bitmap, which the feedback
 * renderer fills and invalidates this view for at each frame end. Until onAnnoStart links the
 * manager, the view consumes no touches.
 */
package com.belrozo.annotate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Takes the touches that draw on the board and hands them to the engine's window while the view manager lets
 * me draw; shows the stroke being drawn (the feedback layer).
 */
public class AnnoInputView extends View {
    /**
     * Set by AnnoViewMgr.onAnnoStart; while it is null, no touch is taken.
     */
    @Nullable
    private AnnoViewMgr viewMgr;

    public AnnoInputView(Context context) {
        super(context);
    }

    public AnnoInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    void setViewMgr(@Nullable AnnoViewMgr viewMgr) {
        this.viewMgr = viewMgr;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (viewMgr == null || !viewMgr.isDrawing() || mgr == null) {
            // Not consuming a down event lets the gesture reach the views below, and the rest of
            // that gesture is then not delivered here.
            return false;
        }
        // The masked action drops the pointer index bits; the coordinates are the first pointer's,
        // relative to this view.
        mgr.getAnnoWindow().onTouchEvent(event.getActionMasked(), event.getX(), event.getY());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        Bitmap layer = mgr == null ? null : mgr.getFeedbackRenderEventSink().getLayerBitmap();
        if (layer != null) {
            // Drawn at the origin, unscaled, since the layer is already board-sized.
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }
}
