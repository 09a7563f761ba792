/*
 * Paints the board in two passes. First comes the background bitmap set by the view manager,
 * stretched to fill the view. Then comes the content layer bitmap, which the open session's
 * content renderer fills from the engine's commands. The renderer invalidates this view through
 * the view manager at each frame end, so onDraw always reads the layer's latest pixels.
 */
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Shows the board: its background, then what the engine rendered into the content layer.
 */
public class AnnoContentView extends View {
    /**
     * Null until a background is set; with no background only the layer is drawn.
     */
    @Nullable
    private Bitmap backgroundBitmap;

    public AnnoContentView(Context context) {
        super(context);
    }

    public AnnoContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws at once, so the new background shows without waiting for the engine's next frame.
     */
    public void setBackgroundBitmap(@Nullable Bitmap background) {
        backgroundBitmap = background;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            // A null source rect means the whole bitmap, scaled to fill the view whatever its
            // aspect ratio.
            canvas.drawBitmap(backgroundBitmap, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
        }
        // With no open session, or before the layer's first frame, only the background is drawn.
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        Bitmap layer = mgr == null ? null : mgr.getContentRenderEventSink().getLayerBitmap();
        if (layer != null) {
            // Drawn unscaled at the top-left, because the layer already has the board's on-screen
            // size and transform.
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }
}
