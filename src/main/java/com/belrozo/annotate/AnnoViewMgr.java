/*
 * Links the input and content views to the session. onAnnoStart gives the content view its
 * background and hands this manager to the input view, which asks isDrawing on each touch. The
 * editable and capturing flags combine into isDrawing; capturing is also toggled on its own by the
 * start and stop calls. At each frame end from a renderer, the layer type chooses which view to
 * invalidate.
 */
package com.belrozo.annotate;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.enums.AnnoLayerType;
import com.belrozo.annotate.enums.AnnoToolType;

/**
 * The views of the open annotation session: the input view takes the touches that draw (while the board is
 * editable and the engine captures), the content view shows the board; both show what their layer rendered.
 */
public class AnnoViewMgr {
    /**
     * Either view may be null; every call checks before using it.
     */
    @Nullable
    private final AnnoInputView inputView;
    @Nullable
    private final AnnoContentView contentView;
    @Nullable
    private AnnoToolType toolType;
    /**
     * Both flags start false, so nothing can be drawn before setEditModel, or onStartCapture with
     * editable set.
     */
    private boolean editable;
    private boolean capturing;

    public AnnoViewMgr(@Nullable AnnoInputView inputView, @Nullable AnnoContentView contentView) {
        this.inputView = inputView;
        this.contentView = contentView;
    }

    /** Annotation starts: the content view shows this background under the board (none for a whiteboard). */
    public void onAnnoStart(@Nullable Bitmap background) {
        // Null clears any earlier background.
        if (contentView != null) {
            contentView.setBackgroundBitmap(background);
        }
        if (inputView != null) {
            // Until this runs, the input view consumes no touches.
            inputView.setViewMgr(this);
        }
    }

    /** Whether I may draw on the board; the second flag whether the engine captures my touches already. */
    public void setEditModel(boolean editable, boolean capturing) {
        this.editable = editable;
        this.capturing = capturing;
    }

    /** Touches reach the engine: the board is editable and the engine captures. */
    public boolean isDrawing() {
        return editable && capturing;
    }

    public void onStartCapture() {
        // Leaves editable as it is, so capture alone does not make the board drawable.
        capturing = true;
    }

    public void onStopCapture() {
        capturing = false;
    }

    /** The tool changed: the views draw with it from now on. */
    public void onToolChanged(@NonNull AnnoToolType toolType) {
        this.toolType = toolType;
    }

    /** A layer finished a frame: its view shows it. */
    public void onFrameEnd(@NonNull AnnoLayerType layerType) {
        // Any layer other than content, that is feedback, invalidates the input view.
        if (layerType == AnnoLayerType.ANNO_LAYER_CONTENT) {
            if (contentView != null) {
                contentView.invalidate();
            }
        } else if (inputView != null) {
            inputView.invalidate();
        }
    }
}
