/*
 * Turns the engine's render commands, packed as a Message code plus a bundle of arguments, into
 * Canvas calls. sendEventSinkMessage runs each command on the main thread: directly when already
 * there, otherwise through a main-looper handler, so all drawing and bitmap state is touched from
 * one thread. Commands draw on mCanvas, which is the layer canvas reset to the board's zoom and
 * pan each time. Between a page begin (12) and a snapshot or export end (13, 14), mCanvas is
 * instead a white off-screen page canvas. A frame end (1) makes the view manager invalidate the
 * layer's view, and a page end hands the page bitmap to the whiteboard page manager.
 */
package com.belrozo.annotate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.enums.AnnoLayerType;
import com.belrozo.annotate.render.AnnoPath;

import java.util.List;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * Draws the engine's render commands of one layer into that layer's bitmap, the size of the board on screen,
 * which its view shows at each end of frame. Between a page begin and its snapshot or export end the commands
 * draw that page into a bitmap of its own, handed to the page list or to the export.
 */
public abstract class AnnoRenderImplement {
    /**
     * Decides which view a frame end invalidates.
     */
    @NonNull
    private final AnnoLayerType layerType;
    /**
     * Bound to the main looper, so posted commands run where the views read the bitmaps.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    /**
     * Bitmaps the engine creates and deletes under its own ids, kept apart from the layer bitmap.
     */
    @NonNull
    private final LongSparseArray<Bitmap> engineBitmaps = new LongSparseArray<>();
    /**
     * Replaced, not resized, when the board size changes; the views read it on each onDraw.
     */
    @Nullable
    private Bitmap layerBitmap;
    /**
     * Where the next command draws: the layer canvas, or the page canvas while a page is open.
     */
    @Nullable
    protected Canvas mCanvas;
    /** The page being drawn off screen since its page begin, and its bitmap; -1 when none. */
    private long offscreenPageId = -1;
    @Nullable
    private Bitmap offscreenBitmap;
    /**
     * Canvas over layerBitmap, rebuilt whenever that bitmap is.
     */
    @Nullable
    private Canvas layerCanvas;

    protected AnnoRenderImplement(@NonNull AnnoLayerType layerType) {
        this.layerType = layerType;
    }

    /** What this layer shows now; null before the first frame. */
    @Nullable
    public Bitmap getLayerBitmap() {
        return layerBitmap;
    }

    public void createBitmap(long bitmapId, int width, int height) {
        // Bitmap.createBitmap rejects zero sizes, so each side is at least 1; a 0 x 300 request
        // makes a 1 x 300 bitmap.
        engineBitmaps.put(bitmapId, Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
    }

    public void deleteBitmap(long bitmapId) {
        // An unknown id is ignored.
        Bitmap bitmap = engineBitmaps.get(bitmapId);
        if (bitmap != null) {
            bitmap.recycle();
            engineBitmaps.remove(bitmapId);
        }
    }

    /** The engine picked (selected) something or let it go; the layer draws no feedback of its own for it. */
    public void updatePickStatus(int status) {
    }

    /** Commands are drawn at once on the main thread, and posted to it from others. */
    protected void sendEventSinkMessage(@NonNull Message msg) {
        // A command sent from the main thread draws before any command still queued from other
        // threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handleMessage(msg);
        } else {
            // Message.obtain(msg) queues a new message with the same code and data, leaving the
            // caller's message itself unqueued.
            handler.sendMessage(Message.obtain(msg));
        }
    }

    protected void sendMessageToHandler(int what) {
        // Only the code is set, so unpackBundle yields an empty array; that is enough for frame
        // end, full clear and page end.
        Message msg = new Message();
        msg.what = what;
        sendEventSinkMessage(msg);
    }

    private boolean handleMessage(@NonNull Message msg) {
        // Arguments are read by position; an empty bundle gives an empty array, so codes that need
        // arguments must carry them.
        Object[] args = AnnoUtil.unpackBundle(msg.getData());
        // A frame end draws nothing and needs no canvas; it only makes the layer's view redraw.
        if (msg.what == 1) {
            AnnoViewMgr viewMgr = AnnoUtil.getAnnoViewMgr();
            if (viewMgr != null) {
                viewMgr.onFrameEnd(layerType);
            }
            return true;
        }
        if (msg.what == 12) {
            // args[0] is the page id, boxed as a Long.
            beginPage((Long) args[0]);
            return true;
        }
        if (msg.what == 13 || msg.what == 14) {
            // Code 14 ends an export; code 13 ends a page snapshot.
            endPage(msg.what == 14);
            return true;
        }
        // Every other code draws; with no open session there is no canvas, and the command is
        // dropped.
        Canvas canvas = obtainCanvas();
        if (canvas == null) {
            return true;
        }
        switch (msg.what) {
            case 2:
                // CLEAR mode sets the pixels to transparent instead of blending over them.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                break;
            case 3:
                // Clears only the rectangle in args[1..4], and args[0] is not read; save and
                // restore keep the clip from reaching later commands.
                canvas.save();
                canvas.clipRect((int) args[1], (int) args[2], (int) args[3], (int) args[4]);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.restore();
                break;
            case 4:
                canvas.drawLine((float) args[0], (float) args[1], (float) args[2], (float) args[3], (Paint) args[4]);
                break;
            case 5:
                canvas.drawOval(new RectF((float) args[0], (float) args[1], (float) args[2], (float) args[3]), (Paint) args[4]);
                break;
            case 6:
                canvas.drawRect((float) args[0], (float) args[1], (float) args[2], (float) args[3], (Paint) args[4]);
                break;
            case 7:
                // args[0] is the list of move, line and cubic steps, built into one Path.
                canvas.drawPath(toPath((List<AnnoPath>) args[0]), (Paint) args[1]);
                break;
            case 8:
                // Text arguments: args[0] is the string, args[1..3] are left, top and right,
                // args[5] is wrap, args[6] is the alignment index and args[8] is the paint.
                // args[4] and args[7] are not read here.
                drawText(canvas, (String) args[0], (float) args[1], (float) args[2], (float) args[3],
                        (boolean) args[5], (int) args[6], (TextPaint) args[8]);
                break;
            case 9:
                // Same layout as text, with args[7] being the paint of the box drawn behind the
                // text.
                canvas.drawRect((int) args[1], (int) args[2], (int) args[3], (int) args[4], (Paint) args[7]);
                drawText(canvas, (String) args[0], (int) args[1], (int) args[2], (int) args[3], (boolean) args[5],
                        (int) args[6], (TextPaint) args[8]);
                break;
            case 10:
                // A null bitmap draws nothing; otherwise the bitmap is scaled into the rect in
                // args[1..4].
                if (args[0] != null) {
                    canvas.drawBitmap((Bitmap) args[0], null,
                            new RectF((float) args[1], (float) args[2], (float) args[3], (float) args[4]), null);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void drawText(@NonNull Canvas canvas, @NonNull String text, float left, float top, float right,
            boolean wrap, int alignment, @NonNull TextPaint textPaint) {
        // With wrap, the text is laid out to the box width. Without it, the width is the measured
        // text width rounded up, so the text breaks only at its own line breaks. Either width is
        // at least 1.
        int width = wrap ? Math.max(1, (int) (right - left)) : Math.max(1, (int) Math.ceil(textPaint.measureText(text)));
        Layout.Alignment[] alignments = Layout.Alignment.values();
        // An index outside the enum, such as -1, falls back to ALIGN_NORMAL.
        Layout.Alignment align = alignment >= 0 && alignment < alignments.length ? alignments[alignment] : Layout.Alignment.ALIGN_NORMAL;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(align).build();
        canvas.save();
        // The layout draws from its own origin, so the canvas is moved to the box's top-left and
        // restored afterwards.
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    @NonNull
    private static Path toPath(@NonNull List<AnnoPath> steps) {
        Path path = new Path();
        // Steps are applied in order; a path that does not start with a move starts at the origin.
        for (AnnoPath step : steps) {
            float[] p = step.points;
            if (step.type == AnnoPath.MOVE_TO) {
                path.moveTo(p[0], p[1]);
            } else if (step.type == AnnoPath.LINE_TO) {
                path.lineTo(p[0], p[1]);
            } else {
                // Any type other than move or line is taken as a cubic and reads six coordinates.
                path.cubicTo(p[0], p[1], p[2], p[3], p[4], p[5]);
            }
        }
        return path;
    }

    /**
     * The layer's canvas, its bitmap the size of the board on screen (of the display until the board is laid
     * out); when the size changes, what was drawn is kept in the new bitmap.
     */
    @Nullable
    private Canvas obtainCanvas() {
        // While a page is open, commands go to its canvas and the layer keeps its pixels.
        if (offscreenBitmap != null) {
            return mCanvas;
        }
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (mgr == null) {
            return null;
        }
        Rect size = boardSize(mgr);
        // On a size change, the old pixels are copied to the top-left of the new bitmap without
        // rescaling.
        if (layerBitmap == null || layerBitmap.getWidth() != size.width() || layerBitmap.getHeight() != size.height()) {
            Bitmap old = layerBitmap;
            layerBitmap = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layerBitmap);
            if (old != null) {
                layerCanvas.drawBitmap(old, 0, 0, null);
            }
        }
        AnnoWindowInfo info = mgr.getAnnoDataMgr().getAnnoWindowInfo();
        // The matrix is reset on every call, so zoom and pan are set per command rather than
        // accumulated.
        layerCanvas.setMatrix(null);
        layerCanvas.scale(info.zoomFactor, info.zoomFactor);
        // Offsets are divided by the zoom because the translate is applied after the scale. With
        // zoom 2 and offset 100 the translate is 50, which the scale turns back into 100 pixels.
        layerCanvas.translate(info.offsetX / info.zoomFactor, info.offsetY / info.zoomFactor);
        mCanvas = layerCanvas;
        return mCanvas;
    }

    @NonNull
    private static Rect boardSize(@NonNull ZmAnnotationMgr mgr) {
        Rect screen = mgr.getAnnoDataMgr().getScreenRect();
        // Only the rect's width and height count; its position on screen is not used.
        if (!screen.isEmpty()) {
            return new Rect(0, 0, screen.width(), screen.height());
        }
        // Before the board is laid out, the display size is used.
        return new Rect(0, 0, ZmUIUtils.getDisplayWidth(mgr.getContext()), ZmUIUtils.getDisplayHeight(mgr.getContext()));
    }

    private void beginPage(long pageId) {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (mgr == null) {
            return;
        }
        Rect size = boardSize(mgr);
        // The page is drawn with no zoom or pan, at the board's size.
        offscreenPageId = pageId;
        offscreenBitmap = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
        // White under the page, so the listed or exported image has an opaque background.
        offscreenBitmap.eraseColor(Color.WHITE);
        mCanvas = new Canvas(offscreenBitmap);
    }

    /** The page drawn since its begin goes to the export (export end) or to the page list (snapshot end). */
    private void endPage(boolean export) {
        // The state is reset before the handover, so the next command draws on the layer again
        // even when no session remains.
        Bitmap bitmap = offscreenBitmap;
        long pageId = offscreenPageId;
        offscreenBitmap = null;
        offscreenPageId = -1;
        mCanvas = layerCanvas;
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        // An end without a matching begin hands nothing over.
        if (bitmap == null || mgr == null) {
            return;
        }
        if (export) {
            // The bitmap passes to the page manager; this object keeps no reference to it.
            mgr.getCloudWhiteboardPageMgr().onExportSingleDone(pageId, bitmap);
        } else {
            mgr.getCloudWhiteboardPageMgr().onPageSnapshotUpdate(pageId, bitmap);
        }
    }
}
